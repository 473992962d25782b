package com.pelrara.sametime.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

/**
 * File transfer from alice to bob through FileTransferService, relayed by the community stand-in.
 */
public class FileTransferTest
{
    private static final String FT = "com.pelrara.sametime.filetransfer.FileTransferComp";

    private CommunityServer m_server;
    private STSession m_alice;
    private STSession m_bob;
    private File m_file;
    private byte[] m_content;

    /** What each side was told, in order: "A started", "B completed 0", ... */
    private final Vector m_told = new Vector();
    private final ByteArrayOutputStream m_received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        m_server.setVerbose(false);
        m_server.start();
        m_alice = login("alice", "alice1");
        m_bob = login("bob", "bob1");

        // 40000 random bytes: incompressible, so about 20 chunks of 2000 bytes
        m_content = new byte[40000];
        new Random(14).nextBytes(m_content);
        m_file = File.createTempFile("filetransfer", ".bin");
        FileOutputStream out = new FileOutputStream(m_file);
        out.write(m_content);
        out.close();
    }

    @After
    public void tearDown() throws Exception
    {
        logout(m_alice);
        logout(m_bob);
        m_server.stop();
        m_file.delete();
    }

    private STSession login(String name, String password) throws Exception
    {
        STSession session = new STSession("FileTransferTest " + name);
        session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase", FT });
        session.start();
        CommunityService community =
            (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        final Vector in = new Vector();
        community.addLoginListener(new LoginListener() {
            public void loggedIn(LoginEvent event) { add(in, "in"); }
            public void loggedOut(LoginEvent event) { add(in, "out " + event.getReason()); }
        });
        community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), 5000) });
        community.loginByPassword("127.0.0.1", name, password);
        waitFor(in, "in");
        return session;
    }

    private void logout(STSession session)
    {
        if (session == null)
            return;
        ((CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase")).logout();
        session.stop();
        session.unloadSession();
    }

    private static void add(Vector v, Object o)
    {
        synchronized (v) {
            v.addElement(o);
            v.notifyAll();
        }
    }

    private static void waitFor(Vector v, Object o) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        synchronized (v) {
            while (!v.contains(o) && System.currentTimeMillis() < end)
                v.wait(100);
        }
        assertTrue("waited for " + o + " in " + v, v.contains(o));
    }

    /** A listener that notes every callback under the side's name. */
    private FileTransferListener recorder(final String side)
    {
        return new FileTransferListener() {
            public void fileTransferStarted(FileTransferEvent e) { note(side + " started"); }
            public void fileTransferCompleted(FileTransferEvent e) { note(side + " completed " + e.getReason()); }
            public void fileTransferDeclined(FileTransferEvent e) { note(side + " declined " + e.getReason()); }
            public void fileTransferStopped(FileTransferEvent e) { note(side + " stopped " + e.getReason()); }
            public void bytesTransferredUpdate(FileTransferEvent e) { note(side + " progress"); }
        };
    }

    private void note(String what)
    {
        add(m_told, what);
    }

    /** bob's side: answers each incoming transfer by accepting it into m_received, or declining. */
    private void bobAnswers(final int declineReason)
    {
        FileTransferService bob = (FileTransferService) m_bob.getCompApi(FT);
        bob.addFileTransferServiceListener(new FileTransferServiceListener() {
            public void FileTransferInitiated(FileTransferEvent e) {
                FileTransfer ft = e.getFileTransfer();
                note("B offered " + ft.getFileName() + " " + ft.getFileDesc() + " " + ft.getFileSize()
                     + " from " + ft.getPartner().getId().getId());
                ft.addFileTransferListener(recorder("B"));
                if (declineReason == 0)
                    ft.accept(m_received);
                else
                    ft.decline(declineReason);
            }
        });
    }

    private FileTransfer aliceSends() throws Exception
    {
        FileTransferService alice = (FileTransferService) m_alice.getCompApi(FT);
        FileTransfer ft = alice.createFileTransfer(new STUser(new STId("bob", ""), "Bob Baker", ""),
                                                   new FileInputStream(m_file), "data.bin", "some data");
        ft.addFileTransferListener(recorder("A"));
        return ft;
    }

    private int count(String what)
    {
        int n = 0;
        for (int i = 0; i < m_told.size(); i++)
            if (what.equals(m_told.elementAt(i)))
                n++;
        return n;
    }

    @Test
    public void aFileArrivesWholeWithProgressOnBothSides() throws Exception
    {
        bobAnswers(0);
        FileTransfer ft = aliceSends();
        ft.start();

        waitFor(m_told, "A completed 0");
        waitFor(m_told, "B completed 0");
        assertEquals("B offered data.bin some data 40000 from alice", m_told.elementAt(0));
        assertArrayEquals(m_content, m_received.toByteArray());
        assertEquals(40000, ft.getNumOfByteTransferred());
        assertTrue(m_told.toString(), m_told.contains("A started") && m_told.contains("B started"));
        // progress every 5% of the size: more than once on each side
        assertTrue(m_told.toString(), count("A progress") > 1 && count("B progress") > 1);
        assertTrue(m_told.toString(), !m_told.contains("A stopped") && !m_told.contains("B stopped"));
    }

    @Test
    public void anEmptyFileCompletesOnceOnEachSide() throws Exception
    {
        new FileOutputStream(m_file).close();
        bobAnswers(0);
        aliceSends().start();

        waitFor(m_told, "A completed 0");
        waitFor(m_told, "B completed 0");
        Thread.sleep(500);
        assertEquals(m_told.toString(), 1, count("A completed 0"));
        assertEquals(m_told.toString(), 1, count("B completed 0"));
    }

    @Test
    public void aDeclineReachesTheSenderWithItsReason() throws Exception
    {
        bobAnswers(0x80000606);
        aliceSends().start();

        waitFor(m_told, "A declined " + 0x80000606);
        assertTrue(m_told.toString(), !m_told.contains("A started") && !m_told.contains("B started"));
        assertEquals(0, m_received.size());
    }

    @Test
    public void aStopMidwayReachesTheReceiver() throws Exception
    {
        bobAnswers(0);
        final FileTransfer ft = aliceSends();
        // alice stops at her first progress report, while the first chunks are under way
        ft.addFileTransferListener(new FileTransferListener() {
            public void fileTransferStarted(FileTransferEvent e) {}
            public void fileTransferCompleted(FileTransferEvent e) {}
            public void fileTransferDeclined(FileTransferEvent e) {}
            public void fileTransferStopped(FileTransferEvent e) {}
            public void bytesTransferredUpdate(FileTransferEvent e) {
                if (count("A progress") == 1)
                    ft.stop();
            }
        });
        ft.start();

        waitFor(m_told, "A stopped " + 0x80000004);
        waitFor(m_told, "B stopped " + 0x80000004);
        assertTrue(m_received.size() < 40000);
        assertTrue(m_told.toString(), !m_told.contains("A completed 0") && !m_told.contains("B completed 0"));
    }
}
