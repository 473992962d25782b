package com.pelrara.sametime.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class PolicyCompTest
{
    /** Records the listener calls. */
    static class Recorder implements PolicyListener
    {
        final Vector m_events = new Vector();

        public void policyQueried(PolicyEvent e) { add(e); }
        public void policyQueryFailed(PolicyEvent e) { add(e); }
        public void serviceAvailable(PolicyEvent e) { add(e); }
        public void serviceUnavailable(PolicyEvent e) { add(e); }

        synchronized void add(PolicyEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        /** The next event, which must have the given id. */
        synchronized PolicyEvent next(int id) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no event " + id, !m_events.isEmpty());
            PolicyEvent e = (PolicyEvent) m_events.elementAt(0);
            m_events.removeElementAt(0);
            assertEquals(id, e.getId());
            return e;
        }
    }

    /** "id=value" of each policy, sorted. */
    private static String values(PolicyEvent e)
    {
        PolicyValue[] v = e.getPolicyValues();
        String[] s = new String[v.length];
        for (int i = 0; i < v.length; i++)
            s[i] = v[i].getAttrID() + "=" + v[i].getAttrValue();
        java.util.Arrays.sort(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++)
            sb.append(i > 0 ? "," : "").append(s[i]);
        return sb.toString();
    }

    @Test
    public void queriesPoliciesByIdsAndAll() throws Exception
    {
        CommunityServer server = new CommunityServer(0, UserTable.load(CommunityServer.DEFAULT_USERS_FILE));
        server.setVerbose(false);
        server.start();
        STSession session = new STSession("PolicyCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
                                                  "com.pelrara.sametime.policy.PolicyComp" });
            session.start();
            PolicyService service = (PolicyService) session.getCompApi("com.pelrara.sametime.policy.PolicyComp");
            Recorder recorder = new Recorder();
            service.addPolicyListener(recorder);
            CommunityService community =
                (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
            community.setConnectivity(new Connection[] { new SocketConnection(server.getPort(), 5000) });
            community.loginByPassword("127.0.0.1", "alice", "alice1");
            recorder.next(5);

            // alice's own line replaces the one for every user; an id she lacks is left out
            service.query(new String[] { "im.filetransfer.maxsize", "im.chat.allowed", "no.such" });
            assertEquals("im.chat.allowed=true,im.filetransfer.maxsize=10485760", values(recorder.next(1)));

            service.queryAll();
            assertEquals("im.awaymessage=I am away,im.chat.allowed=true,im.filetransfer.maxsize=10485760",
                         values(recorder.next(1)));

            // nothing found for an unknown id
            service.query(new String[] { "no.such" });
            recorder.next(2);
        }
        finally {
            session.stop();
            session.unloadSession();
            server.stop();
        }
    }
}
