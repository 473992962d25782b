/*
 * Runs the buddy-list servlet through ServletManager against a CommunityServer listening on a free
 * port. start writes a user table and a servlet config into a temporary folder, starts the server,
 * sets the host variables to that folder and initialises the manager, and stop ends both. Every
 * test sends XML through post, which opens a Host exchange, runs service and ends the exchange.
 * Each test logs in as its own user, because the lists that earlier requests save stay on the
 * server for the whole class run.
 */
package com.pelrara.dwa.stbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.pelrara.go.internal.ServletManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import standin.community.CommunityServer;
import standin.community.UserTable;
import standin.webserver.Exchange;
import standin.webserver.Host;

/**
 * The buddy-list servlet as the engine runs it (ServletManager, the web server's requests through
 * the JNI shim), against the community server stand-in on a free port: one test per kind of
 * request, each on its own user, so the lists kept in the stand-in's storage do not meet.
 */
public class DWABuddyListTest
{
    /**
     * Every answer starts with PI. SAVED is the whole answer to a change that succeeded.
     */
    private static final String PI = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    private static final String SAVED = PI + "<response>\n<noerror/>\n</response>";

    /**
     * A class rule, so the folder lasts as long as the server and manager started once in start,
     * which read their files from it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** A job that breaks fails here, not after the servlet's own waits (120 s each). */
    @Rule
    public Timeout timeout = new Timeout(20, TimeUnit.SECONDS);

    /**
     * Static and shared by all tests. Both are set once in start and released in stop.
     */
    private static CommunityServer server;
    private static ServletManager manager;

    @BeforeClass
    public static void start() throws Exception
    {
        // One user per line with semicolon-separated fields. The expected answers show the first
        // field as the user id and the second as the display name. The last two users leave the
        // final field empty.
        File users = tmp.newFile("users.txt");
        FileWriter w = new FileWriter(users);
        w.write("ann;Ann Archer;;a;Sales\nben;Ben Archer;;b;Sales\ncy;Cy Cooper;;c;Support\n"
                + "dee;Dee Dyer;;d;\neve;Eve Early;;e;\n");
        w.close();
        // Port 0 leaves the choice of port to the server, and getPort reads the port it actually
        // took.
        server = new CommunityServer(0, UserTable.load(users.getPath()));
        server.setVerbose(false);
        server.start();

        File conf = tmp.newFile("servlet.conf");
        w = new FileWriter(conf);
        // Declares servlet dwabl with its class and the stserver and stport parameters that point
        // at the local server, then maps /servlet/dwabl to it. The file is written after
        // server.start so that getPort gives the real port.
        w.write("SERVLET dwabl com.pelrara.dwa.stbuddy.DWABuddyList {\nstserver=127.0.0.1\nstport="
                + server.getPort() + "\n}\nSERVICE dwabl /servlet/dwabl\n");
        w.close();
        // Set before the manager is built, and serverInit must then answer 200.
        Host.setServerVariable("SERVER_ROOT", tmp.getRoot().getPath());
        Host.setServerVariable("CONFIG_PATH", tmp.getRoot().getPath() + "/");
        Host.setServerVariable("INIT_STRING", "servlet.conf");
        manager = new ServletManager();
        assertEquals(200, manager.serverInit());
    }

    @AfterClass
    public static void stop()
    {
        // Both are checked for null because start may have failed before it set one of them. The
        // manager is ended before the server stops.
        if (manager != null)
            manager.serverTerm();
        if (server != null)
            server.stop();
    }

    /** POSTs the body to the servlet; answers the response body. */
    private static String post(String xml) throws Exception
    {
        // The content length is the count of UTF-8 bytes, not of characters, so it still matches
        // the body when the text is not ASCII.
        byte[] body = xml.getBytes("UTF-8");
        Hashtable vars = new Hashtable();
        vars.put("SCRIPT_NAME", "/servlet/dwabl");
        vars.put("URI", "/servlet/dwabl");
        vars.put("REQUEST_METHOD", "POST");
        vars.put("REQUEST_CONTENT_TYPE", "text/xml");
        vars.put("REQUEST_CONTENT_LENGTH", String.valueOf(body.length));
        // Host.end runs in finally, so a failed assertion does not leave the exchange open for the
        // next request.
        Exchange ex = Host.begin(vars, body);
        try
        {
            // Every request must get status 200 and text/xml. This includes the error answers in
            // the last test.
            assertEquals(200, manager.service());
            assertEquals("text/xml", ex.getSet("CONTENT_TYPE"));
            return new String(ex.getOutput(), "UTF-8");
        }
        finally
        {
            Host.end();
        }
    }

    private static String request(String user, String action) throws Exception
    {
        // The user and the action are pasted in without escaping, so callers pass plain ids and a
        // well-formed action element.
        return post("<?xml version=\"1.0\"?><request loginname=\"" + user + "\">" + action + "</request>");
    }

    private static String list(String groups)
    {
        // Each group string passed in must end with its own newline, because the envelope adds
        // none before the closing buddylist tag.
        return PI + "<response>\n<buddylist>\n" + groups + "</buddylist>\n</response>";
    }

    @Test
    public void userWithoutStoredListGetsTheDefaultGroup() throws Exception
    {
        // This user has no stored list, so the answer is the default list: one open private group
        // Work that holds only the user, with an empty nickname.
        assertEquals(list("<group expand=\"1\" type=\"private\" name=\"Work\">\n"
                          + "<user id=\"dee\" name=\"Dee Dyer\" nickname=\"\"/>\n</group>\n"),
                     request("dee", "<getbuddylist/>"));
    }

    @Test
    public void addedUserIsThereInTheNextRequest() throws Exception
    {
        // Adding to Friends, which does not exist yet, creates that group after Work, and the next
        // getbuddylist shows the user with the given nickname.
        assertEquals(SAVED, request("ann", "<adduser name=\"cy\" group=\"Friends\" nickname=\"Cee\"/>"));
        assertEquals(list("<group expand=\"1\" type=\"private\" name=\"Work\">\n"
                          + "<user id=\"ann\" name=\"Ann Archer\" nickname=\"\"/>\n</group>\n"
                          + "<group expand=\"1\" type=\"private\" name=\"Friends\">\n"
                          + "<user id=\"cy\" name=\"Cy Cooper\" nickname=\"Cee\"/>\n</group>\n"),
                     request("ann", "<getbuddylist/>"));
    }

    @Test
    public void searchUserWithSeveralMatchesAnswersTheCandidates() throws Exception
    {
        // The lowercase search text matches the two display names that contain it in capitals.
        // Several matches give a candidates element with no response wrapper.
        assertEquals(PI + "<candidates>\n<user id=\"ann\" name=\"Ann Archer\"/>\n"
                     + "<user id=\"ben\" name=\"Ben Archer\"/>\n</candidates>\n",
                     request("dee", "<searchuser name=\"archer\"/>"));
    }

    @Test
    public void privateGroupsAreAddedRenamedAndRemoved() throws Exception
    {
        // The default group this user starts with, which stays first through every step.
        String work = "<group expand=\"1\" type=\"private\" name=\"Work\">\n"
            + "<user id=\"cy\" name=\"Cy Cooper\" nickname=\"\"/>\n</group>\n";
        // An empty private group is written with open and close tags, while the public group in a
        // later test is a single self-closed tag.
        assertEquals(SAVED, request("cy", "<addprivategroup name=\"Team\"/>"));
        assertEquals(list(work + "<group expand=\"1\" type=\"private\" name=\"Team\">\n</group>\n"),
                     request("cy", "<getbuddylist/>"));
        assertEquals(SAVED, request("cy", "<renameprivategroup name=\"Team\" newname=\"Crew\"/>"));
        assertEquals(list(work + "<group expand=\"1\" type=\"private\" name=\"Crew\">\n</group>\n"),
                     request("cy", "<getbuddylist/>"));
        assertEquals(SAVED, request("cy", "<removeprivategroup name=\"Crew\"/>"));
        assertEquals(list(work), request("cy", "<getbuddylist/>"));
    }

    @Test
    public void nicknameIsSetAndUserRemoved() throws Exception
    {
        // The user is added with no nickname, and setnickname then fills it in.
        assertEquals(SAVED, request("ben", "<adduser name=\"eve\" group=\"Work\"/>"));
        assertEquals(SAVED, request("ben", "<setnickname name=\"eve\" nickname=\"Evie\"/>"));
        String ben = "<user id=\"ben\" name=\"Ben Archer\" nickname=\"\"/>\n";
        assertEquals(list("<group expand=\"1\" type=\"private\" name=\"Work\">\n" + ben
                          + "<user id=\"eve\" name=\"Eve Early\" nickname=\"Evie\"/>\n</group>\n"),
                     request("ben", "<getbuddylist/>"));
        // Removing the added user from Work leaves the list owner in that group.
        assertEquals(SAVED, request("ben", "<removeuser name=\"eve\" group=\"Work\"/>"));
        assertEquals(list("<group expand=\"1\" type=\"private\" name=\"Work\">\n" + ben + "</group>\n"),
                     request("ben", "<getbuddylist/>"));
    }

    @Test
    public void publicGroupIsAddedAndRemoved() throws Exception
    {
        String work = "<group expand=\"1\" type=\"private\" name=\"Work\">\n"
            + "<user id=\"eve\" name=\"Eve Early\" nickname=\"\"/>\n</group>\n";
        // A public group is listed as a self-closed tag of type public, with no members written
        // out.
        assertEquals(SAVED, request("eve", "<addpublicgroup name=\"Support\"/>"));
        assertEquals(list(work + "<group expand=\"1\" type=\"public\" name=\"Support\"/>\n"),
                     request("eve", "<getbuddylist/>"));
        assertEquals(SAVED, request("eve", "<removepublicgroup name=\"Support\"/>"));
        assertEquals(list(work), request("eve", "<getbuddylist/>"));
    }

    @Test
    public void unparsableBodyAndUnknownUserAreErrors() throws Exception
    {
        // A body that does not parse gives error status 1 with its message, and the HTTP status is
        // still 200.
        assertEquals(PI + "<response>\n<error>\n<status>\n1</status>\n<string>\nCould not parse request.</string>\n"
                     + "</error>\n</response>", post("not xml"));
        // no user of that name: the lookup fails (error 5, resolve failed on the server)
        String answer = request("nobody", "<getbuddylist/>");
        // Only the start, up to status 5, is compared. The text after it is not fixed here.
        assertTrue(answer, answer.startsWith(PI + "<response>\n<error>\n<status>\n5</status>\n"));
    }
}
