package com.pelrara.sametime.token;

import static com.pelrara.sametime.StandInTestSupport.community;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServerAppService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import org.junit.Rule;
import org.junit.Test;

public class TokenServiceTest
{
    /** Records login and token events (all but serviceAvailable), in order. */
    static class Recorder extends EventLog implements TokenServiceListener, LoginListener
    {
        public void tokenGenerated(TokenEvent e) { add(e); }
        public void generateTokenFailed(TokenEvent e) { add(e); }
        /**
         * Ignoring this callback keeps the log to login and token events only. That lets loggedIn
         * and nextToken cast and check each next event in turn.
         */
        public void serviceAvailable(TokenEvent e) { }
        public void loggedIn(LoginEvent e) { add(e); }
        public void loggedOut(LoginEvent e) { add(e); }

        /**
         * Takes the next event as a token event and fails unless its id equals id, naming the
         * event's reason in hex so a failed generation shows why. For example,
         * nextToken(0x80000001) returns the token only when the event id is 0x80000001.
         */
        Token nextToken(int id) throws InterruptedException
        {
            TokenEvent e = (TokenEvent) next();
            assertEquals("reason 0x" + Integer.toHexString(e.getReason()), id, e.getId());
            return e.getToken();
        }

        void loggedIn() throws InterruptedException
        {
            // A token event or logout that arrives first fails here, by a cast error or an id
            // mismatch.
            assertEquals(LoginEvent.LOGGED_IN, ((LoginEvent) next()).getId());
        }
    }

    /**
     * As a JUnit rule, a fresh support object surrounds each test method, because JUnit builds a
     * new test instance for each method.
     */
    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    /** A started session with the community component and the given one, listened to. */
    private STSession session(String comp, Recorder recorder) throws Exception
    {
        STSession session = m_support.session("TokenServiceTest", new String[] { StandInTestSupport.BASE, comp });
        community(session).addLoginListener(recorder);
        return session;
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
        // A second request on the same token service is answered too, and its token string differs
        // from the first one.
        Token second = recorder.nextToken(0x80000001);
        assertEquals("alice", second.getLoginId());
        assertTrue(!first.getTokenString().equals(second.getTokenString()));

        Recorder other = new Recorder();
        CommunityService byToken = community(session("com.pelrara.sametime.community.STBase", other));
        // The second token, not the password, logs alice in from a separate session that loads no
        // token component.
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
            // The check is for identity, not equality: the event carries the very STUser that was
            // passed in. The answers come back bob first, then dave, in request order.
            assertTrue(e.getUser() == expected);
            assertEquals(expected.getId().getId(), e.getToken().getLoginId());
            assertNotNull(e.getToken().getTokenString());
        }

        // two requests for one user before the first reply: both are answered
        tokens.generateToken(bob);
        tokens.generateToken(bob);
        for (int i = 0; i < 2; i++) {
            TokenEvent e = (TokenEvent) recorder.next();
            assertEquals(0x80000002, e.getId());
            assertTrue(e.getUser() == bob);
        }
    }
}
