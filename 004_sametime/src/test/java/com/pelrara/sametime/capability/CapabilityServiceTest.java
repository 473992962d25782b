package com.pelrara.sametime.capability;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeMessage;

import java.util.Vector;

import standin.community.CommunityServer;
import standin.community.LoginAttributeHandler;
import standin.community.ServerChannel;
import standin.community.UserTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Capabilities through CapabilityService: toolkit clients against the community server stand-in.
 */
public class CapabilityServiceTest
{
    private static final long TIMEOUT = 10000;
    private static final STUser ALICE = new STUser(new STId("alice", ""), "Alice Archer", "");

    private CommunityServer m_server;
    private Vector m_sessions = new Vector();

    @Before
    public void startServer() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load(CommunityServer.DEFAULT_USERS_FILE));
        m_server.setVerbose(false);
        m_server.start();
    }

    @After
    public void stop()
    {
        for (int i = 0; i < m_sessions.size(); i++)
        {
            STSession s = (STSession) m_sessions.elementAt(i);
            s.stop();
            s.unloadSession();
        }
        m_server.stop();
    }

    @Test
    public void aSubscriberReceivesThePublishedValueAndASecondIdKeepsTheFirst() throws Exception
    {
        Recorder atAlice = new Recorder();
        Recorder atBob = new Recorder();
        CapabilityService alice = login("alice", "alice1", atAlice);
        CapabilityService bob = login("bob", "bob1", atBob);

        bob.subscribeToCapability(ALICE, 1);
        alice.setMyCapability(1, "video".getBytes("UTF-8"));
        atBob.expect("changed alice 1 video");

        // slip C.4 2: subscribing to id 2 of the same user dropped the subscription to id 1
        // (the server may send the value of id 1 again meanwhile)
        bob.subscribeToCapability(ALICE, 2);
        alice.setMyCapability(2, "audio".getBytes("UTF-8"));
        atBob.expect("changed alice 2 audio");
        alice.setMyCapability(1, "screen".getBytes("UTF-8"));
        atBob.expect("changed alice 1 screen");
    }

    @Test
    public void aRefusedPublishReportsTheCapabilityThatFailed() throws Exception
    {
        // a login attribute service that refuses every publish
        m_server.addServiceHandler(new LoginAttributeHandler() {
            public void channelMessage(ServerChannel channel, short msgType, byte[] data)
            {
                try
                {
                    NdrOutputStream out = new NdrOutputStream();
                    int requestId = new LoginAttributeMessage(msgType, new NdrInputStream(data)).getRequestId();
                    new LoginAttributeMessage(msgType, requestId, 0x80000001).setResponseInfo(out);
                    channel.send(LoginAttributeMessage.LOGIN_PUBLISH_ATTRIBUTE_RESPONSE, out.toByteArray());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        Recorder atAlice = new Recorder();
        CapabilityService alice = login("alice", "alice1", atAlice);

        // slip C.4 1: the pending publish was kept under the capability id, as a byte[]
        alice.setMyCapability(0, "video".getBytes("UTF-8"));
        atAlice.expect("failed 80000001 1-alice video");
        alice.setMyCapability(7, "audio".getBytes("UTF-8"));
        atAlice.expect("failed 80000001 1-alice audio");
    }

    private CapabilityService login(String user, String password, Recorder recorder) throws Exception
    {
        STSession session = new STSession("CapabilityServiceTest " + user);
        m_sessions.addElement(session);
        session.loadSemanticComponents();
        session.start();
        CapabilityService service = (CapabilityService) session.getCompApi(CapabilityService.COMP_NAME);
        assertNotNull(service);
        service.addCapabitiltiesServiceListener(recorder);
        CommunityService community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), (int) TIMEOUT) });
        community.loginByPassword("127.0.0.1", user, password);
        recorder.expect("available");
        return service;
    }

    /** Writes each listener call down as a line (availability only once). */
    static class Recorder implements CapabilitiesServiceListener
    {
        private final Vector m_told = new Vector();
        private boolean m_available;

        public void capabilityChanged(CapabilityEvent e)
        {
            Capability[] caps = e.getCapabilities();
            Capability last = caps[caps.length - 1];
            tell("changed " + e.getSTUser().getId().getId() + " " + e.getCapabilityId() + " "
                 + new String(last.getValue()));
        }

        public void myCapabilitySetFailed(CapabilityEvent e)
        {
            Capability c = e.getCapabilities()[0];
            tell("failed " + Integer.toHexString(e.getReason()) + " " + c.getLoginId().getId() + " "
                 + new String(c.getValue()));
        }

        public synchronized void capabilityServiceAvailable(CapabilityEvent e)
        {
            if (!m_available)
                tell("available");
            m_available = true;
        }

        synchronized void tell(String line)
        {
            m_told.addElement(line);
            notifyAll();
        }

        /** Waits for the line; the lines told before it are passed over. */
        synchronized void expect(String line) throws InterruptedException
        {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (!m_told.contains(line) && System.currentTimeMillis() < end)
                wait(end - System.currentTimeMillis());
            assertTrue("not told " + line + ", told " + m_told, m_told.contains(line));
            while (!line.equals(m_told.remove(0)))
                ;
        }
    }
}
