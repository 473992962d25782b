/*
 * Checks an STSession's component life cycle with RecordingComp, a component that records start,
 * stop and its own test event into a list. The session loads components by class name and skips
 * one that does not exist. After that, start, one event and stop must reach the component in that
 * order. The calls arrive on another thread, so the test waits on the component's monitor for the
 * list to grow before it asserts.
 */
package com.pelrara.sametime.core.comparch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class STSessionTest
{
    static final int PING = 42;

    /** A component as the toolkit's components are written: protected overrides, self-registering. */
    public static class RecordingComp extends STComp
    {
        /**
         * Guarded by the component's monitor, through record and waitFor.
         */
        final Vector m_calls = new Vector();

        public RecordingComp(STSession session) throws DuplicateObjectException
        {
            super(RecordingComp.class.getName(), session);
            // Registering under getName lets getCompApi find the component by its class name.
            session.registerComponent(getName(), this);
        }

        protected void start()
        {
            record("start");
        }

        protected void stop()
        {
            record("stop");
        }

        protected void processSTEvent(STEvent e)
        {
            // Only a plain STEvent with id PING is recorded, and STCompEvent and any other id go
            // to STComp's own handling.
            if (e.getId() == PING && !(e instanceof STCompEvent))
                record("ping");
            else
                super.processSTEvent(e);
        }

        private synchronized void record(String call)
        {
            m_calls.addElement(call);
            notifyAll();
        }

        synchronized void waitFor(int count) throws InterruptedException
        {
            // Waits at most 5 seconds and returns without failing on timeout, leaving it to the
            // final list comparison to report what is missing.
            long end = System.currentTimeMillis() + 5000;
            while (m_calls.size() < count && System.currentTimeMillis() < end)
                wait(100);
        }
    }

    @Test
    public void loadsStartsDispatchesAndStops() throws Exception
    {
        STSession session = new STSession("STSessionTest");
        try {
            session.loadComponents(new String[] { "no.such.Comp", RecordingComp.class.getName() });
            RecordingComp comp = (RecordingComp) session.getCompApi(RecordingComp.class.getName());
            assertTrue(comp != null);
            assertSame(session, comp.getSession());

            session.start();
            comp.sendEvent(new STEvent(this, PING));
            // 2 means start and ping have been recorded, and 3 below adds stop.
            comp.waitFor(2);
            session.stop();
            comp.waitFor(3);
            assertEquals("[start, ping, stop]", comp.m_calls.toString());
        }
        finally {
            session.unloadSession();
        }
    }
}
