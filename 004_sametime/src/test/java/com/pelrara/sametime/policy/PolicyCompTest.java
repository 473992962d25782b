/*
 * Queries policies through PolicyService for alice, first by a list of ids and then all at once.
 * Each answer is turned into a sorted "id=value" string, so the comparison does not depend on the
 * order the service returns values in. The support is started by hand and stopped in a finally
 * block, and the listener is added before login so the availability event is consumed first.
 */
package com.pelrara.sametime.policy;

import static org.junit.Assert.assertEquals;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;

import org.junit.Test;

public class PolicyCompTest
{
    /** Records the listener calls. */
    static class Recorder extends EventLog implements PolicyListener
    {

        public void policyQueried(PolicyEvent e) { add(e); }
        public void policyQueryFailed(PolicyEvent e) { add(e); }
        public void serviceAvailable(PolicyEvent e) { add(e); }
        public void serviceUnavailable(PolicyEvent e) { add(e); }
    }

    /** "id=value" of each policy, sorted. */
    private static String values(PolicyEvent e)
    {
        PolicyValue[] v = e.getPolicyValues();
        String[] s = new String[v.length];
        for (int i = 0; i < v.length; i++)
            s[i] = v[i].getAttrID() + "=" + v[i].getAttrValue();
        // Sorting makes the result independent of the order the service returns values in.
        java.util.Arrays.sort(s);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++)
            sb.append(i > 0 ? "," : "").append(s[i]);
        return sb.toString();
    }

    @Test
    public void queriesPoliciesByIdsAndAll() throws Exception
    {
        StandInTestSupport support = new StandInTestSupport().start();
        try {
            STSession session = support.session("PolicyCompTest", new String[] { StandInTestSupport.BASE,
                                                                                 "com.pelrara.sametime.policy.PolicyComp" });
            PolicyService service = (PolicyService) session.getCompApi("com.pelrara.sametime.policy.PolicyComp");
            Recorder recorder = new Recorder();
            // Added before login so the availability event is recorded and then consumed by the
            // next call.
            service.addPolicyListener(recorder);
            support.login(session, "alice", "alice1");
            recorder.next(5);

            // alice's own line replaces the one for every user; an id she lacks is left out
            service.query(new String[] { "im.filetransfer.maxsize", "im.chat.allowed", "no.such" });
            assertEquals("im.chat.allowed=true,im.filetransfer.maxsize=10485760", values((PolicyEvent) recorder.next(1)));

            // Three policies come back, including im.awaymessage, which the query by ids did not
            // ask for.
            service.queryAll();
            assertEquals("im.awaymessage=I am away,im.chat.allowed=true,im.filetransfer.maxsize=10485760",
                         values((PolicyEvent) recorder.next(1)));

            // nothing found for an unknown id
            service.query(new String[] { "no.such" });
            recorder.next(2);
        }
        finally {
            // Runs even when an assertion fails, so the server is always stopped.
            support.stop();
        }
    }
}
