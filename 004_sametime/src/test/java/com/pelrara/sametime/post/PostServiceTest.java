package com.pelrara.sametime.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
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

/**
 * A post from alice to bob and carol through PostService (over instant messages), relayed by the
 * community server stand-in; both answer it.
 */
public class PostServiceTest
{
    private static final String POST = "com.pelrara.sametime.post.PostComp";
    private static final String BASE = "com.pelrara.sametime.community.STBase";
    private static final int NOTICE = 0x1234;

    private CommunityServer m_server;
    private Vector m_sessions = new Vector();
    /** What the listeners were told, e.g. "bob got Lunch/at noon/5/map from alice". */
    private final Vector m_told = new Vector();

    @Before
    public void setUp() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        m_server.setVerbose(false);
        m_server.start();
    }

    @After
    public void tearDown()
    {
        for (int i = 0; i < m_sessions.size(); i++) {
            STSession session = (STSession) m_sessions.elementAt(i);
            ((CommunityService) session.getCompApi(BASE)).logout();
            session.stop();
            session.unloadSession();
        }
        m_server.stop();
    }

    private PostService login(String name, String password) throws Exception
    {
        STSession session = new STSession("PostServiceTest " + name);
        m_sessions.addElement(session);
        // the order of the session's semantic component list: IM before post
        session.loadComponents(new String[] { BASE, "com.pelrara.sametime.im.ImComp", POST });
        session.start();
        CommunityService community = (CommunityService) session.getCompApi(BASE);
        community.addLoginListener(new LoginListener() {
            public void loggedIn(LoginEvent event) { note("in"); }
            public void loggedOut(LoginEvent event) { }
        });
        community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), 5000) });
        community.loginByPassword("127.0.0.1", name, password);
        waitFor("in");
        m_told.removeElement("in");
        return (PostService) session.getCompApi(POST);
    }

    private void note(String what)
    {
        synchronized (m_told) {
            m_told.addElement(what);
            m_told.notifyAll();
        }
    }

    private void waitFor(String what) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        synchronized (m_told) {
            while (!m_told.contains(what) && System.currentTimeMillis() < end)
                m_told.wait(100);
        }
        assertTrue("waited for " + what + " in " + m_told, m_told.contains(what));
    }

    /** A recipient: notes each post it gets and answers it with its name. */
    private void receives(final String name, PostService service)
    {
        assertEquals(0, service.registerPostType(NOTICE));
        service.addPostServiceListener(new PostServiceListener() {
            public void posted(PostEvent e) {
                Post p = e.getPost();
                note(name + " got " + p.getCaption() + "/" + p.getText() + "/" + p.getType() + "/"
                     + new String(p.getData()) + " from " + p.getSender().getId().getId());
                p.respond("ok from " + name);
            }
        });
    }

    @Test
    public void postReachesBothRecipientsAndTheirResponsesComeBack() throws Exception
    {
        PostService alice = login("alice", "alice1");
        receives("bob", login("bob", "bob1"));
        receives("carol", login("carol", "carol1"));

        assertNull(alice.createPost(NOTICE));   // not registered by alice
        assertEquals(0, alice.registerPostType(NOTICE));
        Post post = alice.createPost(NOTICE, "Lunch", "at noon", 5, "map".getBytes(),
                                     new STUser[] { new STUser(new STId("bob", ""), "Bob", ""),
                                                    new STUser(new STId("carol", ""), "Carol", "") });
        post.addPostListener(new PostListener() {
            public void userResponded(PostEvent e) {
                note("response " + e.getUser().getId().getId() + ": " + e.getText());
            }
        });
        post.send();

        waitFor("bob got Lunch/at noon/5/map from alice");
        waitFor("carol got Lunch/at noon/5/map from alice");
        waitFor("response bob: ok from bob");
        waitFor("response carol: ok from carol");
    }
}
