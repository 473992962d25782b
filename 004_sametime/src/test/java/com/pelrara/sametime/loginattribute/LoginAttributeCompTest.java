/*
 * Publishes and removes login attributes through LoginAttributeService for one logged-in session,
 * and checks that each response carries the caller's request id with status 0. The support is
 * started and stopped by hand, with stop in a finally block so the server goes down even when an
 * assertion fails. The last request is made after earlier ones are answered, which covers a
 * request sent after the channel has closed.
 */
package com.pelrara.sametime.loginattribute;

import static org.junit.Assert.assertEquals;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;

import org.junit.Test;

public class LoginAttributeCompTest
{
    /** Records the listener calls. */
    static class Recorder extends EventLog implements LoginAttributeServiceListener
    {

        public void publishLoginAttributeResponse(LoginAttributeEvent e) { add(e); }
        public void removeLoginAttributeResponse(LoginAttributeEvent e) { add(e); }
        public void serviceAvailable(LoginAttributeEvent e) { add(e); }
        public void serviceUnavailable(LoginAttributeEvent e) { add(e); }
    }

    @Test
    public void publishesAndRemovesALoginAttribute() throws Exception
    {
        StandInTestSupport support = new StandInTestSupport().start();
        try {
            STSession session = support.session("LoginAttributeCompTest", new String[] { StandInTestSupport.BASE, "com.pelrara.sametime.loginattribute.LoginAttributeComp" });
            LoginAttributeService service = (LoginAttributeService)
                session.getCompApi("com.pelrara.sametime.loginattribute.LoginAttributeComp");
            Recorder recorder = new Recorder();
            // The listener is added before login so the availability event is recorded and
            // consumed before any request is made.
            service.addLoginAttrServiceListener(recorder);
            support.login(session, "alice", "alice1");
            recorder.next(50);

            // two requests queued on one channel open, answered in order with their request ids
            service.publishLoginAttribute(7, 0x1500, "on".getBytes("UTF-8"));
            service.removeLoginAttribute(8, 0x1500);
            LoginAttributeEvent e = (LoginAttributeEvent) recorder.next(0);
            assertEquals(7, e.getRequestId());
            assertEquals(0, e.getStatus());
            e = (LoginAttributeEvent) recorder.next(1);
            assertEquals(8, e.getRequestId());
            assertEquals(0, e.getStatus());

            // the channel closed when nothing was outstanding; the next request opens it again
            service.publishLoginAttribute(9, 0x1501, new byte[] { 1 });
            assertEquals(9, ((LoginAttributeEvent) recorder.next(0)).getRequestId());
        }
        finally {
            support.stop();
        }
    }
}
