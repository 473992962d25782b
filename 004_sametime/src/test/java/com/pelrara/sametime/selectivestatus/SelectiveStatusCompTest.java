package com.pelrara.sametime.selectivestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

import org.junit.Test;

public class SelectiveStatusCompTest
{
    /** Records the listener calls. */
    static class Recorder extends EventLog implements SelectiveStatusListener
    {

        /**
         * Every callback, including the failure ones, goes to add. A failed update or remove is
         * therefore recorded too and reaches the test as an event with its own id.
         */
        public void serviceAvailable(SelectiveStatusEvent e) { add(e); }
        public void serviceUnavailable(SelectiveStatusEvent e) { add(e); }
        public void statusListUpdated(SelectiveStatusEvent e) { add(e); }
        public void statusListUpdatedFailed(SelectiveStatusEvent e) { add(e); }
        public void statusListRemoved(SelectiveStatusEvent e) { add(e); }
        public void statusListRemovedFailed(SelectiveStatusEvent e) { add(e); }
    }

    /**
     * The display and trigger statuses differ, so a lookup by display status with the trigger
     * value finds nothing.
     */
    private static final short DISPLAY = STUserStatus.ST_USER_STATUS_ACTIVE;
    private static final short TRIGGER = STUserStatus.ST_USER_STATUS_DND;

    @Test
    public void keepsAListOnTheServer() throws Exception
    {
        StandInTestSupport support = new StandInTestSupport().start();
        try {
            STSession session = support.session("SelectiveStatusCompTest", new String[] { StandInTestSupport.BASE, "com.pelrara.sametime.selectivestatus.SelectiveStatusComp" });
            SelectiveStatusService service = (SelectiveStatusService)
                session.getCompApi("com.pelrara.sametime.selectivestatus.SelectiveStatusComp");
            Recorder recorder = new Recorder();
            service.addSelectiveStatusListener(recorder);
            // The login comes only after the listener is added, so the events it causes are
            // recorded.
            support.login(session, "alice", "alice1");
            recorder.next(81);

            // bob sees alice as active while she is in do-not-disturb
            STUser bob = new STUser(new STId("bob", ""), "Bob Baker", "");
            SelectiveStatusList list = service.createList(true, false, DISPLAY, TRIGGER, new STUser[] { bob });
            service.update(list);
            assertEquals(list.getListId(), ((SelectiveStatusEvent) recorder.next(-32766)).getList().getListId());
            SelectiveStatusList[] byTrigger = service.getByTrigger(TRIGGER);
            assertEquals(1, byTrigger.length);
            assertEquals(DISPLAY, byTrigger[0].getDisplayStatus());
            // createList was given true and then false, and these come back as persistent and as
            // not privacy-overridden.
            assertTrue(byTrigger[0].isPersistent());
            assertTrue(!byTrigger[0].isPrivacyOverridden());
            assertEquals(1, service.getByDisplay(DISPLAY).length);
            assertEquals(0, service.getByDisplay(TRIGGER).length);

            // a cached list is updated, not created again
            byTrigger[0].addUser(new STUser(new STId("carol", ""), "Carol Cooper", ""));
            service.update(byTrigger[0]);
            assertEquals(2, ((SelectiveStatusEvent) recorder.next(-32766)).getList().getCount());
            assertEquals(2, service.getByDisplayAndTrigger(DISPLAY, TRIGGER)[0].getCount());

            service.remove(list);
            assertEquals(list.getListId(), ((SelectiveStatusEvent) recorder.next(-32765)).getListId());
            assertEquals(0, service.getAll().length);

            // a list no longer cached is not sent
            service.remove(list);
            assertEquals(list.getListId(), ((SelectiveStatusEvent) recorder.next(-32749)).getListId());
        }
        finally {
            support.stop();
        }
    }
}
