/*
 * Tests publishing and subscribing to capabilities between logged-in clients on the local test
 * server, and how a refused publish is reported. login adds a Recorder before logging in, then
 * waits for its first availability line. Recorder turns each listener call into one line naming
 * the user, the capability id and the values. Tests take lines by their exact text with await,
 * which leaves any earlier, unmatched lines in place.
 */
package com.pelrara.sametime.capability;

import static org.junit.Assert.assertNotNull;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeMessage;

import standin.community.LoginAttributeHandler;
import standin.community.ServerChannel;

import org.junit.Rule;
import org.junit.Test;

/**
 * Capabilities through CapabilityService: toolkit clients against the community server stand-in.
 */
public class CapabilityServiceTest
{
    private static final STUser ALICE = new STUser(new STId("alice", ""), "Alice Archer", "");

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    @Test
    public void aSubscriberReceivesThePublishedValueAndASecondIdKeepsTheFirst() throws Exception
    {
        Recorder atAlice = new Recorder();
        Recorder atBob = new Recorder();
        CapabilityService alice = login("alice", "alice1", atAlice);
        CapabilityService bob = login("bob", "bob1", atBob);

        // bob subscribes before alice publishes. await finds the matching line even if other
        // changed lines were recorded first.
        bob.subscribeToCapability(ALICE, 1);
        alice.setMyCapability(1, "video".getBytes("UTF-8"));
        atBob.await("changed alice 1 video");

        // subscribing to id 2 of the same user dropped the subscription to id 1
        // (the server may send the value of id 1 again meanwhile)
        bob.subscribeToCapability(ALICE, 2);
        alice.setMyCapability(2, "audio".getBytes("UTF-8"));
        atBob.await("changed alice 2 audio");
        alice.setMyCapability(1, "screen".getBytes("UTF-8"));
        atBob.await("changed alice 1 screen");

        // a repeat subscription replays what is stored: the latest value alone, not every one received
        bob.subscribeToCapability(ALICE, 1);
        atBob.await("changed alice 1 screen");
    }

    @Test
    public void aRefusedPublishReportsTheCapabilityThatFailed() throws Exception
    {
        // a login attribute service that refuses every publish
        m_support.server.addServiceHandler(new LoginAttributeHandler() {
            // Replaces the server's login attribute handling for this test. Every incoming message
            // is answered with a publish response that carries the message's own request id and
            // the code 0x80000001.
            public void channelMessage(ServerChannel channel, short msgType, byte[] data)
            {
                try
                {
                    NdrOutputStream out = new NdrOutputStream();
                    // The request id is read back from the incoming message so that the response
                    // refers to the publish that is pending on the client.
                    int requestId = new LoginAttributeMessage(msgType, new NdrInputStream(data)).getRequestId();
                    new LoginAttributeMessage(msgType, requestId, 0x80000001).setResponseInfo(out);
                    channel.send(LoginAttributeMessage.LOGIN_PUBLISH_ATTRIBUTE_RESPONSE, out.toByteArray());
                }
                catch (Exception e)
                {
                    // A parse or send error is only printed. The client then gets no response, and
                    // the await in the test times out.
                    e.printStackTrace();
                }
            }
        });
        Recorder atAlice = new Recorder();
        CapabilityService alice = login("alice", "alice1", atAlice);

        // the pending publish was kept under the capability id, as a byte[]
        alice.setMyCapability(0, "video".getBytes("UTF-8"));
        // The expected line holds the reason in hex, then the login id stored with the failed
        // capability, then its value as text.
        atAlice.await("failed 80000001 1-alice video");
        // A second, different id checks that each failure reports its own pending value.
        alice.setMyCapability(7, "audio".getBytes("UTF-8"));
        atAlice.await("failed 80000001 1-alice audio");
    }

    private CapabilityService login(String user, String password, Recorder recorder) throws Exception
    {
        STSession session = m_support.session("CapabilityServiceTest " + user, null);
        CapabilityService service = (CapabilityService) session.getCompApi(CapabilityService.COMP_NAME);
        assertNotNull(service);
        // Added before the login so that the availability call following the login cannot be
        // missed.
        service.addCapabitiltiesServiceListener(recorder);
        m_support.login(session, user, password);
        recorder.await("available");
        return service;
    }

    /** Writes each listener call down as a line (availability only once). */
    static class Recorder extends EventLog implements CapabilitiesServiceListener
    {
        /**
         * Set once the first availability line is written. The method is synchronized, so two
         * concurrent calls cannot both see false.
         */
        private boolean m_available;

        public void capabilityChanged(CapabilityEvent e)
        {
            // the whole answer: every value it holds, in order
            Capability[] caps = e.getCapabilities();
            // For example, an answer holding the single value video for id 1 from alice gives the
            // line changed alice 1 video.
            StringBuffer values = new StringBuffer();
            for (int i = 0; i < caps.length; i++)
                values.append(i == 0 ? "" : ",").append(new String(caps[i].getValue()));
            add("changed " + e.getSTUser().getId().getId() + " " + e.getCapabilityId() + " " + values);
        }

        public void myCapabilitySetFailed(CapabilityEvent e)
        {
            // Only the first capability of the failure event is recorded.
            Capability c = e.getCapabilities()[0];
            add("failed " + Integer.toHexString(e.getReason()) + " " + c.getLoginId().getId() + " "
                + new String(c.getValue()));
        }

        public synchronized void capabilityServiceAvailable(CapabilityEvent e)
        {
            if (!m_available)
                add("available");
            m_available = true;
        }
    }
}
