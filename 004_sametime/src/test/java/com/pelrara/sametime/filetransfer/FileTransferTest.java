/*
 * Sends files from alice to bob through FileTransferService, with both sessions logged in to the
 * server the support rule provides. Listeners on both sides write plain strings such as "A
 * started" or "B completed 0" into one shared EventLog, m_told. Each test waits there for the
 * strings it expects, then checks order, counts and the bytes received. bobAnswers must be called
 * before aliceSends().start(), so that bob's service listener is in place when the offer arrives.
 * Bob then either accepts into m_received or declines with the given reason.
 */
package com.pelrara.sametime.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * File transfer from alice to bob through FileTransferService, relayed by the community stand-in.
 */
public class FileTransferTest
{
    /**
     * Class name of the component, used both to load it and to find it with getCompApi.
     */
    private static final String FT = "com.pelrara.sametime.filetransfer.FileTransferComp";

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();
    private STSession m_alice;
    private STSession m_bob;
    private File m_file;
    private byte[] m_content;

    /** What each side was told, in order: "A started", "B completed 0", ... */
    private final EventLog m_told = new EventLog();
    /**
     * Bob writes every accepted transfer here, so repeated transfers in one test all add to the
     * same buffer.
     */
    private final ByteArrayOutputStream m_received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception
    {
        m_alice = login("alice", "alice1");
        m_bob = login("bob", "bob1");

        // 40000 random bytes: incompressible, so about 20 chunks of 2000 bytes
        m_content = new byte[40000];
        // A fixed seed gives the same content in every run.
        new Random(14).nextBytes(m_content);
        m_file = File.createTempFile("filetransfer", ".bin");
        FileOutputStream out = new FileOutputStream(m_file);
        out.write(m_content);
        out.close();
    }

    @After
    public void tearDown() throws Exception
    {
        // Removes the file that setUp wrote; the empty-file test truncates that same file.
        m_file.delete();
    }

    private STSession login(String name, String password) throws Exception
    {
        STSession session = m_support.session("FileTransferTest " + name, new String[] { StandInTestSupport.BASE, FT });
        return m_support.login(session, name, password);
    }

    /** A listener that notes every callback under the side's name. */
    private FileTransferListener recorder(final String side)
    {
        // Each callback becomes one string made of the side and the callback, plus the event's
        // reason for the ending ones, so "A completed 0" is a completion with reason 0.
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
        // All notes go to the single m_told, so A's and B's strings are interleaved in the order
        // the callbacks run.
        m_told.add(what);
    }

    /** bob's side: answers each incoming transfer by accepting it into m_received, or declining. */
    private void bobAnswers(final int declineReason)
    {
        FileTransferService bob = (FileTransferService) m_bob.getCompApi(FT);
        bob.addFileTransferServiceListener(new FileTransferServiceListener() {
            public void FileTransferInitiated(FileTransferEvent e) {
                FileTransfer ft = e.getFileTransfer();
                // Noted before accept or decline is called, so the offer comes before every B
                // event.
                note("B offered " + ft.getFileName() + " " + ft.getFileDesc() + " " + ft.getFileSize()
                     + " from " + ft.getPartner().getId().getId());
                // The B listener is added before accept, so bob's started and progress callbacks
                // are not missed.
                ft.addFileTransferListener(recorder("B"));
                // A reason of 0 means accept, and any other value is passed to decline as the
                // reason.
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
        // Offered to bob by id. Each call opens a new stream on m_file, with the name "data.bin"
        // and the description "some data".
        FileTransfer ft = alice.createFileTransfer(new STUser(new STId("bob", ""), "Bob Baker", ""),
                                                   new FileInputStream(m_file), "data.bin", "some data");
        // Not started here: callers may add listeners and then call start themselves.
        ft.addFileTransferListener(recorder("A"));
        return ft;
    }

    @Test
    public void aFileArrivesWholeWithProgressOnBothSides() throws Exception
    {
        bobAnswers(0);
        FileTransfer ft = aliceSends();
        ft.start();

        // Both completions must carry reason 0 before the content is compared.
        m_told.await("A completed 0");
        m_told.await("B completed 0");
        // The offer string shows the name, the description, the size 40000 and alice as the
        // partner.
        assertEquals("B offered data.bin some data 40000 from alice", m_told.told().elementAt(0));
        assertArrayEquals(m_content, m_received.toByteArray());
        assertEquals(40000, ft.getNumOfByteTransferred());
        assertTrue(m_told.toString(), m_told.told().contains("A started") && m_told.told().contains("B started"));
        // progress every 5% of the size: more than once on each side
        assertTrue(m_told.toString(), m_told.count("A progress") > 1 && m_told.count("B progress") > 1);
        assertTrue(m_told.toString(), !m_told.told().contains("A stopped") && !m_told.told().contains("B stopped"));
    }

    /** Both ends close at once: the sender must still see its channel open, in every run. */
    @Test
    public void anEmptyFileCompletesOnceOnEachSide() throws Exception
    {
        // Truncates m_file to zero length, so every transfer below sends an empty file.
        new FileOutputStream(m_file).close();
        bobAnswers(0);
        // Eight transfers in a row, and both sides' completions are awaited after each start.
        for (int i = 0; i < 8; i++) {
            aliceSends().start();
            m_told.await("A completed 0");
            m_told.await("B completed 0");
        }
        // Gives any late duplicate completion time to be noted. Exactly 8 per side then means no
        // transfer completed twice or went missing.
        Thread.sleep(500);
        assertEquals(m_told.toString(), 8, m_told.count("A completed 0"));
        assertEquals(m_told.toString(), 8, m_told.count("B completed 0"));
    }

    @Test
    public void aDeclineReachesTheSenderWithItsReason() throws Exception
    {
        // The test only passes 0x80000606 along and checks that alice's declined event carries the
        // same value.
        bobAnswers(0x80000606);
        aliceSends().start();

        m_told.await("A declined " + 0x80000606);
        // A declined transfer starts on neither side and writes nothing into m_received.
        assertTrue(m_told.toString(), !m_told.told().contains("A started") && !m_told.told().contains("B started"));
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
            // Calls stop only while exactly one "A progress" has been noted, so later progress
            // reports do not stop again.
            public void bytesTransferredUpdate(FileTransferEvent e) {
                if (m_told.count("A progress") == 1)
                    ft.stop();
            }
        });
        ft.start();

        // Both sides must report stopped with reason 0x80000004, a value the test expects but does
        // not pass in itself.
        m_told.await("A stopped " + 0x80000004);
        m_told.await("B stopped " + 0x80000004);
        // Fewer than the 40000 bytes arrived, and neither side completed.
        assertTrue(m_received.size() < 40000);
        assertTrue(m_told.toString(), !m_told.told().contains("A completed 0") && !m_told.told().contains("B completed 0"));
    }
}
