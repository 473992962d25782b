/*
 * Runs one password login against a community server from the command line and turns the outcome
 * into the exit code: 0 when login and logout both get answers, 1 when either gets none or login
 * fails, 2 on a wrong argument count. The main thread sends each request and then blocks in
 * waitForEvent. The toolkit delivers the login and logout events to loggedIn and loggedOut, which
 * hand them over through m_event under this object's monitor. Every wait and the status poll are
 * bounded by TIMEOUT.
 */
package com.pelrara.sametime.example;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

/**
 * Example of the toolkit: creates a session, loads the components, logs in to a community
 * server by password, sets a status and logs out, printing each step.
 *
 * Usage: LoginExample host port user password
 */
public class LoginExample implements LoginListener
{
    /**
     * In milliseconds for the deadlines in run and waitForEvent (20 s), and also passed to
     * SocketConnection.
     */
    private static final long TIMEOUT = 20000;

    /**
     * waitForEvent resets it to null after reading, so the logout wait cannot pick up the login
     * event again.
     */
    private LoginEvent m_event;     // the last login event, null while waiting

    public static void main(String[] args) throws Exception
    {
        // Exit code 2 tells a usage error apart from code 1, which means a failed login or logout.
        if (args.length != 4) {
            System.out.println("Usage: LoginExample host port user password");
            System.exit(2);
        }
        System.exit(new LoginExample().run(args[0], Integer.parseInt(args[1]), args[2], args[3]));
    }

    int run(String host, int port, String user, String password) throws Exception
    {
        STSession session = new STSession("LoginExample " + System.currentTimeMillis());
        session.loadSemanticComponents();
        session.start();
        System.out.println("Session started, components loaded");

        CommunityService community =
            (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        // Registered before loginByPassword so that an answer arriving quickly still reaches this
        // listener.
        community.addLoginListener(this);
        community.setConnectivity(new Connection[] { new SocketConnection(port, TIMEOUT) });

        System.out.println("Logging in to " + host + ":" + port + " as " + user);
        community.loginByPassword(host, user, password);
        LoginEvent evt = waitForEvent();
        // A null event means TIMEOUT passed with no answer. Any id other than LOGGED_IN counts as
        // a failure, and its reason is printed in hex.
        if (evt == null || evt.getId() != LoginEvent.LOGGED_IN) {
            System.out.println(evt == null ? "No answer from the server"
                               : "Login failed, reason 0x" + Integer.toHexString(evt.getReason()));
            end(session);
            return 1;
        }
        Login login = community.getLogin();
        STUserInstance me = login.getMyUserInstance();
        System.out.println("Logged in as " + me.getId().getId() + " (" + me.getName() + "), login id "
                           + me.getLoginId().getId() + ", server version 0x"
                           + Integer.toHexString(login.getServerVersion()));

        // The status time is in seconds, hence the division by 1000.
        STUserStatus away = new STUserStatus(STUserStatus.ST_USER_STATUS_AWAY,
                                             (int) (System.currentTimeMillis() / 1000), "Out for lunch");
        System.out.println("Setting status: away, \"" + away.getStatusDescription() + "\"");
        login.changeMyStatus(away);
        // the toolkit applies a status when the server confirms it
        long end = System.currentTimeMillis() + TIMEOUT;
        // Polls every 50 ms. After 20 s it goes on anyway and prints whatever status is current.
        while (login.getMyStatus().getStatusType() != away.getStatusType() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        STUserStatus now = login.getMyStatus();
        System.out.println("Status is now 0x" + Integer.toHexString(now.getStatusType())
                           + ", \"" + now.getStatusDescription() + "\"");

        System.out.println("Logging out");
        community.logout();
        // Any logout event gives exit code 0; its reason is printed but not checked.
        evt = waitForEvent();
        if (evt == null) {
            System.out.println("No logout event");
            end(session);
            return 1;
        }
        System.out.println("Logged out, reason 0x" + Integer.toHexString(evt.getReason()));
        end(session);
        return 0;
    }

    /**
     * The session is stopped before it is unloaded.
     */
    private void end(STSession session)
    {
        session.stop();
        session.unloadSession();
    }

    /**
     * Synchronized because it sets m_event under the same monitor that waitForEvent waits on;
     * notifyAll then wakes that thread.
     */
    public synchronized void loggedIn(LoginEvent e)
    {
        m_event = e;
        notifyAll();
    }

    public synchronized void loggedOut(LoginEvent e)
    {
        m_event = e;
        notifyAll();
    }

    /**
     * The loop rechecks after each wake-up and recomputes the remaining time from a fixed
     * deadline. It returns the event and clears it, or returns null once the deadline passes.
     */
    private synchronized LoginEvent waitForEvent() throws InterruptedException
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (m_event == null && System.currentTimeMillis() < end)
            wait(end - System.currentTimeMillis());
        LoginEvent e = m_event;
        m_event = null;
        return e;
    }
}
