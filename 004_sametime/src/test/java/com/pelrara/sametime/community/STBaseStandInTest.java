package com.pelrara.sametime.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.ServerLogin;
import standin.community.UserTable;

/**
 * The community component (STBase in an STSession) against the community server stand-in on a
 * free loopback port: logins, logout, a channel between two clients, sense service, status.
 */
public class STBaseStandInTest
{
    private static final long TIMEOUT = 10000;
    private static int s_sessions = 0;

    private CommunityServer m_server;
    private Vector          m_clients = new Vector();

    @Before
    public void startServer() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        m_server.start();
    }

    @After
    public void stop()
    {
        for (int i = 0; i < m_clients.size(); i++)
            ((Client) m_clients.elementAt(i)).close();
        m_server.stop();
    }

    @Test
    public void loginByPasswordAndLogout() throws Exception
    {
        Client a = new Client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        assertEquals("alice", a.base.getLogin().getMyUserInstance().getId().getId());
        assertEquals(1, m_server.getLogins().size());

        a.base.logout();
        LoginEvent out = (LoginEvent) a.await("loggedOut");
        assertEquals(0, out.getReason());
        assertFalse(a.base.isLoggedIn());
        long end = System.currentTimeMillis() + TIMEOUT;
        while (m_server.getLogins().size() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(0, m_server.getLogins().size());
    }

    @Test
    public void wrongPasswordIsRefusedWithReason() throws Exception
    {
        Client a = new Client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "not-her-password");
        LoginEvent out = (LoginEvent) a.await("loggedOut");
        assertEquals(CommunityServer.REASON_NOT_AUTHORIZED, out.getReason());
        assertFalse(a.base.isLoggedIn());
        assertEquals(0, m_server.getLogins().size());
    }

    @Test
    public void serverApplicationLoginServesSensedType() throws Exception
    {
        Client app = new Client("app");
        app.base.loginAsServerApp("127.0.0.1", (short) 0, "Test application", new int[] { 0x7777 });
        app.await("loggedIn");
        assertTrue((app.base.getLogin().getMyUserInstance().getLoginType() & 0x2000) != 0);

        Client b = new Client("bob");
        b.base.loginByPassword("127.0.0.1", "bob", "bob1");
        b.await("loggedIn");
        b.base.senseService(0x7777);
        ServiceEvent sensed = (ServiceEvent) b.await("service");
        assertEquals(0x7777, sensed.getServiceType());
    }

    @Test
    public void channelBetweenTwoClients() throws Exception
    {
        Client a = new Client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        Client b = new Client("bob");
        b.base.loginByPassword("127.0.0.1", "bob", "bob1");
        b.await("loggedIn");

        Channel ch = a.base.createChannel(0x1000, 1, 1, EncLevel.ENC_LEVEL_NONE, "hello".getBytes(), new STId("bob", ""));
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
        Client a = new Client("alice");
        a.base.loginByPassword("127.0.0.1", "alice", "alice1");
        a.await("loggedIn");
        Login login = a.base.getLogin();
        login.changeMyStatus(new STUserStatus(STUserStatus.ST_USER_STATUS_AWAY, 0, "lunch"));
        long end = System.currentTimeMillis() + TIMEOUT;
        while (login.getMyStatus().getStatusType() != STUserStatus.ST_USER_STATUS_AWAY && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(STUserStatus.ST_USER_STATUS_AWAY, login.getMyStatus().getStatusType());
        assertEquals("lunch", login.getMyStatus().getStatusDescription());
        ServerLogin onServer = (ServerLogin) m_server.getLogins().elementAt(0);
        assertEquals(STUserStatus.ST_USER_STATUS_AWAY, onServer.getStatus().getStatusType());
    }

    /** One session with STBase; records the events its listeners get. */
    private class Client implements LoginListener, ServiceListener, ChannelServiceListener, ChannelListener
    {
        STSession session;
        STBase    base;
        Vector    events = new Vector();    // { String what, Object event }

        Client(String name) throws Exception
        {
            session = new STSession("STBaseStandInTest " + name + " " + (++s_sessions));
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase" });
            session.start();
            m_clients.addElement(this);
            base = (STBase) session.getCompApi("com.pelrara.sametime.community.STBase");
            base.addLoginListener(this);
            base.addServiceListener(this);
            base.addChannelServiceListener(this);
            base.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), 5000) });
        }

        synchronized void add(String what, Object event)
        {
            events.addElement(new Object[] { what, event });
            notifyAll();
        }

        synchronized Object await(String what) throws InterruptedException
        {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (true) {
                for (int i = 0; i < events.size(); i++) {
                    Object[] e = (Object[]) events.elementAt(i);
                    if (e[0].equals(what)) {
                        events.removeElementAt(i);
                        return e[1];
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    fail("no " + what + " event; got " + events.size() + " others");
                wait(left);
            }
        }

        void close()
        {
            if (base.isLoggedIn())
                base.logout();
            session.stop();
            session.unloadSession();
        }

        public void loggedIn(LoginEvent e)              { add("loggedIn", e); }
        public void loggedOut(LoginEvent e)             { add("loggedOut", e); }
        public void serviceAvailable(ServiceEvent e)    { add("service", e); }
        public void channelOpened(ChannelEvent e)       { add("opened", e); }
        public void channelOpenFailed(ChannelEvent e)   { add("openFailed", e); }
        public void channelClosed(ChannelEvent e)       { add("closed", e); }
        public void channelMsgReceived(ChannelEvent e)  { add("msg", e); }

        public void channelReceived(ChannelEvent e)
        {
            e.getChannel().addChannelListener(this);
            e.getChannel().accept(EncLevel.ENC_LEVEL_NONE, null);
            add("received", e);
        }
    }
}
