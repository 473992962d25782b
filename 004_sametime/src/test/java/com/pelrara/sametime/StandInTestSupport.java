package com.pelrara.sametime;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.rules.ExternalResource;

import standin.community.CommunityServer;
import standin.community.UserTable;

/**
 * The toolkit tests' scaffolding: the community server stand-in on a free loopback port, started
 * sessions connected to it, logins waited for; stop() logs out, ends the sessions and the server.
 * As a test's @Rule it starts before each test and stops after it.
 */
public class StandInTestSupport extends ExternalResource
{
    public static final String BASE = "com.pelrara.sametime.community.STBase";
    private static int s_sessions = 0;

    public CommunityServer server;
    private final String m_usersFile;
    private final Vector m_sessions = new Vector();

    public StandInTestSupport()
    {
        this(CommunityServer.DEFAULT_USERS_FILE);
    }

    public StandInTestSupport(String usersFile)
    {
        m_usersFile = usersFile;
    }

    public StandInTestSupport start() throws Exception
    {
        server = new CommunityServer(0, UserTable.load(m_usersFile));
        server.setVerbose(false);
        server.start();
        return this;
    }

    protected void before() throws Exception
    {
        start();
    }

    protected void after()
    {
        stop();
    }

    /** A started session with the components (null: the semantic ones) and the connection. */
    public STSession session(String name, String[] components, Connection connection) throws Exception
    {
        STSession session = new STSession(name + " " + (++s_sessions));
        m_sessions.addElement(session);
        if (components == null)
            session.loadSemanticComponents();
        else
            session.loadComponents(components);
        session.start();
        community(session).setConnectivity(new Connection[] { connection });
        return session;
    }

    /** A started session connected to the stand-in by TCP. */
    public STSession session(String name, String[] components) throws Exception
    {
        return session(name, components, new SocketConnection(server.getPort(), 5000));
    }

    public static CommunityService community(STSession session)
    {
        return (CommunityService) session.getCompApi(BASE);
    }

    /** Logs the user in by password and waits until the login listeners are told. */
    public STSession login(STSession session, String user, String password) throws Exception
    {
        final EventLog told = new EventLog();
        community(session).addLoginListener(new LoginListener() {
            public void loggedIn(LoginEvent e) { told.add("loggedIn", e); }
            public void loggedOut(LoginEvent e) { told.add("loggedOut", e); }
        });
        community(session).loginByPassword("127.0.0.1", user, password);
        told.await("loggedIn");
        return session;
    }

    /** Logs out and ends every session made so far. */
    public void closeSessions()
    {
        for (int i = 0; i < m_sessions.size(); i++) {
            STSession session = (STSession) m_sessions.elementAt(i);
            if (community(session).isLoggedIn())
                community(session).logout();
            session.stop();
            session.unloadSession();
        }
        m_sessions.removeAllElements();
    }

    public void stop()
    {
        closeSessions();
        if (server != null)
            server.stop();
    }
}
