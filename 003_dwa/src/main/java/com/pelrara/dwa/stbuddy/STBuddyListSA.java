/*
 * Keeps a Sametime server-application login alive. The constructor builds an STSession, loads the
 * community, online directory and storage components, registers a login listener and then logs in.
 * The outcome is kept in m_loggedIn, which is null until the first attempt finishes. A successful
 * login and a login that fails by exception both call notifyAll on the session monitor, so threads
 * waiting on it can wake. Each logout event schedules a LoginThread on one shared daemon Timer,
 * which calls login again after m_timeToRelogin milliseconds. destroy logs out and tears the
 * session down.
 */
package com.pelrara.dwa.stbuddy;

import com.pelrara.dwa.util.cslog;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServerAppService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;
import com.pelrara.sametime.storagesa.SAppStorageService;

import java.util.Timer;
import java.util.TimerTask;

public class STBuddyListSA
{

    private STSession           m_session;          // Session context
    private ServerAppService    m_saService;        // Server app service
    private SAppStorageService  m_saStorage;        // Storage service
    /**
     * Null means no login outcome yet, true is set by the loggedIn event, and false is set by a
     * failed login or a logout; volatile makes the latest value visible to threads that read it
     * without a lock.
     */
    private volatile Boolean    m_loggedIn;         // Logged in boolean
    private String              m_server;           // Server id
    private String              m_port;             // port
    private int                 m_timeToRelogin;    // time to relogin

    /**
     * Holds the most recently scheduled relogin task; each logout event replaces it.
     */
    LoginThread                 m_loginThread;
    /**
     * Created lazily on the first logout; as a daemon timer it does not keep the JVM alive.
     */
    private Timer               m_reloginTimer;     // shared relogin timer
    /**
     * Only gates trace output: true at start and after a logout from a logged-in state, cleared by
     * the next loggedIn event.
     */
    boolean                     m_firstLogin;

    private static final String TRACE_CATEGORY = "dwabl";

    /***************************************************************************
     * CTOR.
     **************************************************************************/
    public STBuddyListSA(String server, String port, int timeToRelogin)
    {
        // The port may be null or empty, in which case login sets no explicit connectivity;
        // initSametime must run before login because login uses m_saService.
        m_server = server;
        m_port = port;
        m_timeToRelogin = timeToRelogin;
        m_firstLogin = true;

        // initialize the Sametime connection
        initSametime();

        // Login to sametime
        login(m_server, m_port);
    }

    /***************************************************************************
     * initSametime. Init session context.
     **************************************************************************/
    private void initSametime()
    {
        try
        {
            //  Create the ST session.
            m_session = new STSession("BLServerApp" + this);

            // Load the semantic components.
            m_session.loadSemanticComponents();

            // Load communtiy and storage componentes.
            String[] comps = { "com.pelrara.sametime.community.STBase",
                    "com.pelrara.sametime.onlinedirectory.OnlineDirectoryComp",
                    "com.pelrara.sametime.storagesa.SAppStorageComp" };

            // Load the components.
            m_session.loadComponents(comps);

            // The session is started only after all components are loaded, and before getCompApi
            // is asked for the service.
            m_session.start();

            // Get the Server Application Service.
            m_saService = (ServerAppService) m_session
                    .getCompApi("com.pelrara.sametime.community.STBase");

            // Register my LoginListener
            m_saService.addLoginListener(new LoginListener()
            {
                // The anonymous listener only forwards each event to the private handlers below,
                // which hold the state logic.
                public void loggedIn(LoginEvent ev)
                {
                    STBuddyListSA.this.loggedIn(ev);
                }

                public void loggedOut(LoginEvent ev)
                {
                    STBuddyListSA.this.loggedOut(ev);
                }
            });

        }
        catch (DuplicateObjectException e)
        {
            if (cslog.isLogging())
            {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY,
                        this.getClass(), "initSametime", e);
                e.printStackTrace();
            }
        }
    }

    /***************************************************************************
     * Login to sametime
     **************************************************************************/
    private void login(String serverId, String port)
    {
        try
        {
            // The trace is written only for a first login, not for timed relogins.
            if (m_firstLogin)
                if (cslog.isLogging())
                {
                    cslog.trace("Logging in to " + serverId, TRACE_CATEGORY,
                            this.getClass(), "login");
                }

            // Decide which flags to pass in.
            int flags = 8192;

            String empty = null;

            // With a blank port no connectivity is set and the service's own setting is used; a
            // non-numeric port makes parseInt throw, which the catch below treats as a failed
            // login.
            if (port != null && port.length() > 0)
            {
                int portNum = Integer.parseInt(port);

                Connection con = new SocketConnection(portNum, 17000L);
                // setConnectivity takes an array, here with the single socket connection.
                Connection conArray[] =
                    { con };
                m_saService.setConnectivity(conArray);
            }
            // Login to the server.
            m_saService.loginAsServerApp(serverId, (short) flags, "ST Buddylist App",
                    null);
        }
        catch (Exception e)
        {
            if (cslog.isLogging())
            {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY,
                        this.getClass(), "login", e);
                e.printStackTrace();
            }

            // Records failure and wakes waiters on the session monitor; unlike a logout, nothing
            // is rescheduled here.
            synchronized (m_session)
            {
                m_loggedIn = new Boolean(false);
                m_session.notifyAll();
            }
        }
    }

    /***************************************************************************
     * Destroy
     **************************************************************************/
    public void destroy()
    {
        // cleanup
        m_saService.logout();
        // The service is logged out first, then the session is stopped and unloaded, in that
        // order.
        m_session.stop();
        m_session.unloadSession();
    }

    /***************************************************************************
     * getStSession
     **************************************************************************/
    public STSession getStSession()
    {
        return m_session;
    }

    /***************************************************************************
     * return server name
     **************************************************************************/
    public String getSserverName()
    {
        return m_server;
    }

    /***************************************************************************
     * isLoggingIn
     **************************************************************************/
    public boolean isLoggingIn()
    {
        // Every write stores a non-null Boolean, so this is true only before the first outcome; a
        // relogin in progress after a logout reports false.
        return (m_loggedIn == null);
    }

    /***************************************************************************
     * isLoggedIn
     **************************************************************************/
    public synchronized boolean isLoggedIn()
    {
        // Null counts as not logged in, so this is true only when the last recorded outcome was a
        // successful login.
        return (m_loggedIn != null && m_loggedIn.booleanValue() == true);
    }

    /***************************************************************************
     * loggedIn. Called once logged in.
     **************************************************************************/
    private void loggedIn(LoginEvent evt)
    {
        // Traces only the first success after start or after a logout from a logged-in state, so
        // timed retries stay quiet.
        if (m_firstLogin)
        {
            if (cslog.isLogging())
            {
                cslog.trace("Logged in.", TRACE_CATEGORY, this.getClass(),
                        "login");
            }

            m_firstLogin = false;
        }

        // Remember we've logged in.
        synchronized (m_session)
        {
            // A new Boolean is stored rather than mutated; notifyAll releases any thread waiting
            // on the session for the result.
            m_loggedIn = new Boolean(true);
            m_session.notifyAll();
        }
    }

    /***************************************************************************
     * loggedOut. Called once logged out. This will reconnect to sametime after
     * timeout
     **************************************************************************/
    private void loggedOut(LoginEvent ev)
    {
        // Checked before m_loggedIn is overwritten, this separates a logout after a real login
        // from an event arriving while not logged in; only the former resets m_firstLogin.
        if (isLoggedIn())
        {
            if (cslog.isLogging())
            {
                cslog.trace("Logged out, reason = " + ev.getReason(),
                        TRACE_CATEGORY, this.getClass(), "loggedOut");
            }

            m_firstLogin = true;
        }
        else
        {
            if (cslog.isLogging())
            {
                cslog.trace("Got logged out event before login, reason = " +
                        ev.getReason(), TRACE_CATEGORY, this.getClass(),
                        "loggedOut");
            }
        }

        // Set without notifyAll, so waiters on the session are not woken by a logout.
        m_loggedIn = new Boolean(false);

        try
        {
            if (cslog.isLogging())
            {
                cslog.trace("Try to relogin", TRACE_CATEGORY, this.getClass(),
                        "loggedOut");
            }

            // A relogin is scheduled on every logout event, including one that comes before a
            // login. A login that fails by exception schedules nothing, because no event follows
            // it. All logouts share one daemon Timer.
            if (m_reloginTimer == null)
                m_reloginTimer = new Timer(true);

            // A new task is made each time because a TimerTask instance can be scheduled only
            // once.
            m_loginThread = new LoginThread();
            // For example, with m_timeToRelogin at 30000 the login runs 30 seconds later on the
            // timer's background thread.
            m_reloginTimer.schedule(m_loginThread, m_timeToRelogin);
        }
        catch (Throwable e)
        {
            if (cslog.isLogging())
            {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY,
                        this.getClass(), "loggedOut");
                e.printStackTrace();
            }
        }
    }

    //---------------------------------------------------------------------------
    private class LoginThread extends TimerTask
    {
        /**
         * Runs on the Timer thread and retries with the stored server and port; if that login
         * throws, no further retry follows.
         */
        public void run()
        {
            login(m_server, m_port);
        }
    }
}
