/*
 * Pairs a client SocketConnection with a server-side one over a loopback socket and wraps each in
 * an RC2Connection with the same key. It checks that data sent through one wrapper reaches the
 * other end's listener as the original bytes. The Collector listeners are set on the inner socket
 * connections before wrapping, yet they receive decrypted data. A lone plain byte sent on the
 * inner connection between two encrypted frames must not disturb the next frame, and closing a
 * wrapper with a reason must reach both ends.
 */
package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class RC2ConnectionTest
{
    /** The server end of the socket pair: a SocketConnection over an accepted socket. */
    static class AcceptedConnection extends SocketConnection
    {
        /**
         * Socket already returned by ServerSocket.accept, and initializeConnection builds on it
         * instead of connecting.
         */
        private Socket m_accepted;

        AcceptedConnection(Socket accepted)
        {
            // Port 0 is never connected to, because initializeConnection is overridden to use the
            // accepted socket.
            super(0, 5000);
            m_accepted = accepted;
        }

        protected void initializeConnection(String host, ConnectionInitializer init) throws IOException
        {
            // Receiver and sender both run on the accepted socket, and the receiver is given this
            // connection.
            m_receiver = new SocketReceiver(m_accepted, this);
            m_receiver.startReceiver();
            m_sender = new SocketSender(m_accepted);
            m_sender.startSender();
        }
    }

    /** Collects what a connection hands up, one byte at a time, and its close. */
    static class Collector implements DataListener, ClosedListener
    {
        private ByteArrayOutputStream m_data = new ByteArrayOutputStream();
        private int m_closedReason = 0;
        private boolean m_closed = false;

        public synchronized void onReceive(byte[] data, Connection conn)
        {
            // Appends every delivery, so a message split over several onReceive calls still adds
            // up to the whole.
            m_data.write(data, 0, data.length);
            notifyAll();
        }

        public synchronized void onConnectionClosed(int reason, Connection conn)
        {
            m_closed = true;
            m_closedReason = reason;
            notifyAll();
        }

        /**
         * Waits until at least length bytes have arrived or 5 seconds pass, then returns
         * everything collected and clears it so the next call starts empty. On timeout it returns
         * fewer bytes, and the caller's assertion fails.
         */
        synchronized byte[] waitFor(int length) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            while (m_data.size() < length && System.currentTimeMillis() < end)
                wait(100);
            byte[] got = m_data.toByteArray();
            m_data.reset();
            return got;
        }

        /**
         * Returns whether a close was reported within 5 seconds.
         */
        synchronized boolean waitClosed() throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            while (!m_closed && System.currentTimeMillis() < end)
                wait(100);
            return m_closed;
        }
    }

    @Test
    public void carriesFramesBothWaysWithOneKey() throws Exception
    {
        byte[] key = "0123456789abcdef".getBytes("ISO-8859-1");
        // Backlog 1, bound to loopback only, because this test connects just one client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            SocketConnection client = new SocketConnection("127.0.0.1", server.getLocalPort(), 5000);
            // The client connects before accept is called, so accept returns its socket at once.
            client.initializeConnection(null, null);
            AcceptedConnection serverSide = new AcceptedConnection(server.accept());
            serverSide.initializeConnection(null, null);

            Collector atClient = new Collector();
            Collector atServer = new Collector();
            client.setDataListener(atClient);
            client.setClosedListener(atClient);
            serverSide.setDataListener(atServer);
            serverSide.setClosedListener(atServer);

            // Both wrappers use the same 16-byte key, which is what lets each end decrypt the
            // other's frames.
            Connection encClient = new RC2Connection(client, key);
            Connection encServer = new RC2Connection(serverSide, key);

            // more than one RC2Sender block (4096), then a plain keep-alive between frames
            byte[] big = new byte[5000];
            // i * 7 cast to byte gives a changing pattern (i = 40 gives 280, stored as 24), so
            // lost, repeated or misordered bytes would show in the comparison.
            for (int i = 0; i < big.length; i++)
                big[i] = (byte) (i * 7);
            encClient.sendMessage(big, (byte) 0);
            assertArrayEquals(big, atServer.waitFor(big.length));
            // A single 0x80 byte goes straight through the plain connection between two encrypted
            // frames, and "hello" must still decode afterwards.
            client.sendMessage(new byte[] { (byte) 0x80 }, (byte) 0);
            encClient.sendMessage("hello".getBytes("ISO-8859-1"), (byte) 0);
            assertEquals("hello", new String(atServer.waitFor(5), "ISO-8859-1"));

            encServer.sendMessage("reply".getBytes("ISO-8859-1"), (byte) 0);
            assertEquals("reply", new String(atClient.waitFor(5), "ISO-8859-1"));

            // The client's listener must receive 0x1234 as the close reason, while the server side
            // only has to see some close.
            encClient.close(0x1234);
            assertTrue(atClient.waitClosed());
            assertEquals(0x1234, atClient.m_closedReason);
            assertTrue(atServer.waitClosed());
        }
        finally {
            server.close();
        }
    }
}
