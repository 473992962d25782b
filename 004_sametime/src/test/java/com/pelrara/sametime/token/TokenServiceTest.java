package com.pelrara.sametime.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServerAppService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class TokenServiceTest
{
    /** Records login and token events (all but serviceAvailable), in order. */
    static class Recorder implements TokenServiceListener, LoginListener
    {
        private final Vector m_events = new Vector();

        public void tokenGenerated(TokenEvent e) { add(e); }
        public void generateTokenFailed(TokenEvent e) { add(e); }
        public void serviceAvailable(TokenEvent e) { }
        public void loggedIn(LoginEvent e) { add(e); }
        public void loggedOut(LoginEvent e) { add(e); }

        synchronized void add(Object e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        synchronized Object next() throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no event", !m_events.isEmpty());
            Object e = m_events.elementAt(0);
            m_events.removeElementAt(0);
            return e;
        }

        Token nextToken(int id) throws InterruptedException
        {
            TokenEvent e = (TokenEvent) next();
            assertEquals("reason 0x" + Integer.toHexString(e.getReason()), id, e.getId());
            return e.getToken();
        }

        void loggedIn() throws InterruptedException
        {
            assertEquals(LoginEvent.LOGGED_IN, ((LoginEvent) next()).getId());
        }
    }

    private CommunityServer m_server;
    private Vector m_sessions = new Vector();

    @Before
    public void startServer() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        m_server.setVerbose(false);
        m_server.start();
    }

    @After
    public void stop()
    {
        for (int i = 0; i < m_sessions.size(); i++) {
            STSession s = (STSession) m_sessions.elementAt(i);
            s.stop();
            s.unloadSession();
        }
        m_server.stop();
    }

    /** A started session with the community component and the given one, listened to. */
    private STSession session(String comp, Recorder recorder) throws Exception
    {
        STSession session = new STSession("TokenServiceTest " + m_sessions.size());
        m_sessions.addElement(session);
        session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase", comp });
        session.start();
        community(session).addLoginListener(recorder);
        community(session).setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), 5000) });
        return session;
    }

    private static CommunityService community(STSession session)
    {
        return (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
    }

    @Test
    public void twoTokensInARowAndALoginByOne() throws Exception
    {
        Recorder recorder = new Recorder();
        STSession session = session("com.pelrara.sametime.token.TokenComp", recorder);
        TokenService tokens = (TokenService) session.getCompApi("com.pelrara.sametime.token.TokenComp");
        tokens.addTokenServiceListener(recorder);
        community(session).loginByPassword("127.0.0.1", "alice", "alice1");
        recorder.loggedIn();

        tokens.generateToken();
        Token first = recorder.nextToken(0x80000001);
        // the same channel answers a second request
        tokens.generateToken();
        Token second = recorder.nextToken(0x80000001);
        assertEquals("alice", second.getLoginId());
        assertTrue(!first.getTokenString().equals(second.getTokenString()));

        Recorder other = new Recorder();
        CommunityService byToken = community(session("com.pelrara.sametime.community.STBase", other));
        byToken.loginByToken("127.0.0.1", "alice", second.getTokenString());
        other.loggedIn();
        assertEquals("alice", byToken.getLogin().getMyUserInstance().getId().getId());
    }

    @Test
    public void serverApplicationTokensForTwoUsers() throws Exception
    {
        Recorder recorder = new Recorder();
        STSession session = session("com.pelrara.sametime.token.SATokenComp", recorder);
        SATokenService tokens = (SATokenService) session.getCompApi("com.pelrara.sametime.token.SATokenComp");
        tokens.addTokenServiceListener(recorder);
        ((ServerAppService) community(session)).loginAsServerApp("127.0.0.1", (short) 0x1001, "TokenServiceTest", null);
        recorder.loggedIn();

        // both asked before the channel is open: queued, then sent together
        STUser bob = new STUser(new STId("bob", ""), "Bob Baker", "");
        STUser dave = new STUser(new STId("dave", "partners"), "Dave Dyer", "");
        tokens.generateToken(bob);
        tokens.generateToken(dave);
        for (int i = 0; i < 2; i++) {
            TokenEvent e = (TokenEvent) recorder.next();
            assertEquals(0x80000002, e.getId());
            STUser expected = (i == 0) ? bob : dave;
            assertTrue(e.getUser() == expected);
            assertEquals(expected.getId().getId(), e.getToken().getLoginId());
            assertNotNull(e.getToken().getTokenString());
        }
    }
}
