package com.pelrara.sametime.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import org.junit.Rule;
import org.junit.Test;

/**
 * A post from alice to bob and carol through PostService (over instant messages), relayed by the
 * community server stand-in; both answer it.
 */
public class PostServiceTest
{
    private static final String POST = "com.pelrara.sametime.post.PostComp";
    private static final int NOTICE = 0x1234;

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();
    /** What the listeners were told, e.g. "bob got Lunch/at noon/5/map from alice". */
    private final EventLog m_told = new EventLog();

    private PostService login(String name, String password) throws Exception
    {
        // the order of the session's semantic component list: IM before post
        STSession session = m_support.session("PostServiceTest " + name, new String[] {
            StandInTestSupport.BASE, "com.pelrara.sametime.im.ImComp", POST });
        return (PostService) m_support.login(session, name, password).getCompApi(POST);
    }

    private void note(String what)
    {
        m_told.add(what);
    }

    private void waitFor(String what) throws InterruptedException
    {
        m_told.await(what);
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
