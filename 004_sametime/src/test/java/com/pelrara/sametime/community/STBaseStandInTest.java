/*
 * Drives the community component through ChannelClient sessions against a CommunityServer that the
 * StandInTestSupport rule provides, checking both the client's state and the server's list of
 * logins. Each test gets its clients from client(), which connects a new SocketConnection to the
 * server's port. It then logs in and blocks on named events with await before asserting. Effects
 * on the server arrive asynchronously, so checks of its logins or of a user's status poll until
 * TIMEOUT instead of reading once.
 */
package com.pelrara.sametime.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.ServerLogin;

/**
 * The community component (STBase in an STSession) against the community server stand-in on a
 * free loopback port: logins, logout, a channel between two clients, sense service, status.
 */
public class STBaseStandInTest
{
    /**
     * Milliseconds that each await and each polling loop allows before giving up: 10000 gives ten
     * seconds.
     */
    private static final long TIMEOUT = 10000;

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();
    private CommunityServer   m_server;

    @Before
    public void startServer()
    {
        m_server = m_support.server;
    }

    private ChannelClient client(String name) throws Exception
    {
        // Each call opens its own connection, so two clients in one test are two separate logins
        // on the server.
        return new ChannelClient(m_support, "STBaseStandInTest " + name,
                                 new SocketConnection(m_server.getPort(), 5000), TIMEOUT);
    }

    @Test
    public void loginByPasswordAndLogout() throws Exception
    {
        ChannelClient a = client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        assertEquals("alice", a.base.getLogin().getMyUserInstance().getId().getId());
        // The server keeps one entry per login, so a size of exactly 1 shows that this login
        // reached it.
        assertEquals(1, m_server.getLogins().size());

        a.base.logout();
        LoginEvent out = (LoginEvent) a.await("loggedOut");
        // Reason 0 marks the logout the client asked for, unlike the refusal code checked in
        // wrongPasswordIsRefusedWithReason.
        assertEquals(0, out.getReason());
        assertFalse(a.base.isLoggedIn());
        // The server may drop the login after the client already reports itself logged out, so the
        // count is polled until it reaches zero or TIMEOUT passes.
        long end = System.currentTimeMillis() + TIMEOUT;
        while (m_server.getLogins().size() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(0, m_server.getLogins().size());
    }

    @Test
    public void wrongPasswordIsRefusedWithReason() throws Exception
    {
        ChannelClient a = client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "not-her-password");
        // A refused login arrives as a loggedOut event, and its reason carries the server's
        // refusal code.
        LoginEvent out = (LoginEvent) a.await("loggedOut");
        assertEquals(CommunityServer.REASON_NOT_AUTHORIZED, out.getReason());
        assertFalse(a.base.isLoggedIn());
        assertEquals(0, m_server.getLogins().size());
    }

    @Test
    public void serverApplicationLoginServesSensedType() throws Exception
    {
        ChannelClient app = client("app");
        // Logs in as a server application offering service type 0x7777, the same type bob senses
        // below.
        app.base.loginAsServerApp("127.0.0.1", (short) 0, "Test application", new int[] { 0x7777 });
        app.await("loggedIn");
        // Checks only the 0x2000 bit of the login type, not the rest of its value.
        assertTrue((app.base.getLogin().getMyUserInstance().getLoginType() & 0x2000) != 0);

        ChannelClient b = client("bob");
        b.base.loginByPassword("127.0.0.1", "bob", "bob1");
        b.await("loggedIn");
        // Bob asks for service type 0x7777, and the answer comes back as a service event that
        // carries the type.
        b.base.senseService(0x7777);
        ServiceEvent sensed = (ServiceEvent) b.await("service");
        assertEquals(0x7777, sensed.getServiceType());
    }

    @Test
    public void channelBetweenTwoClients() throws Exception
    {
        ChannelClient a = client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        ChannelClient b = client("bob");
        b.base.loginByPassword("127.0.0.1", "bob", "bob1");
        b.await("loggedIn");

        // The creation data "hello" travels with the request, and bob sees it in his received
        // event together with alice as the remote user.
        Channel ch = a.base.createChannel(0x1000, 1, 1, EncLevel.ENC_LEVEL_NONE, "hello".getBytes(), new STId("bob", ""));
        // Adding a as listener before open lets alice's opened event reach her client.
        ch.addChannelListener(a);
        ch.open();
        ChannelEvent received = (ChannelEvent) b.await("received");
        assertEquals("hello", new String(received.getData()));
        assertEquals("alice", received.getRemoteInfo().getId().getId());
        a.await("opened");
        b.await("opened");

        ch.sendMsg((short) 1, "ping".getBytes(), false);
        ChannelEvent msg = (ChannelEvent) b.await("msg");
        assertEquals(1, msg.getMessageType());
        assertEquals("ping", new String(msg.getData()));
        // Bob answers on the Channel carried by his received event, which is his end of the same
        // channel.
        received.getChannel().sendMsg((short) 2, "pong".getBytes(), false);
        msg = (ChannelEvent) a.await("msg");
        assertEquals(2, msg.getMessageType());
        assertEquals("pong", new String(msg.getData()));

        ch.close(0, null);
        b.await("closed");
    }

    @Test
    public void setStatusIsAppliedOnTheServersEcho() throws Exception
    {
        ChannelClient a = client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        Login login = a.base.getLogin();
        login.changeMyStatus(new STUserStatus(STUserStatus.ST_USER_STATUS_AWAY, 0, "lunch"));
        long end = System.currentTimeMillis() + TIMEOUT;
        // The new status counts on the client only once the server echoes it, so it is polled
        // rather than read straight after changeMyStatus.
        while (login.getMyStatus().getStatusType() != STUserStatus.ST_USER_STATUS_AWAY && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(STUserStatus.ST_USER_STATUS_AWAY, login.getMyStatus().getStatusType());
        assertEquals("lunch", login.getMyStatus().getStatusDescription());
        // elementAt(0) relies on alice being the only login on the server.
        ServerLogin onServer = (ServerLogin) m_server.getLogins().elementAt(0);
        assertEquals(STUserStatus.ST_USER_STATUS_AWAY, onServer.getStatus().getStatusType());
    }
}
