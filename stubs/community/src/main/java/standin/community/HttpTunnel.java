package standin.community;

import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): its HTTP side. Each tunnelled client
 * gets a session that is a plain connection to the stand-in's own TCP port, so the frames it
 * carries go through the server's normal connection handling. Served on 127.0.0.1 (setting
 * standin.community.http.port, default 8082, the toolkit's default), one request a connection:
 * <pre>
 * POST /CommunityCBR/CC.35.&lt;id&gt;/   polling
 * POST /CommunityCBR/CC.39.&lt;id&gt;/   hybrid polling (long poll; records int cnl; 'M'; int len; payload)
 *   first request:  int 0; int client version; bytes DH key; [records]
 *   first reply:    4 bytes master id; UTF ""; int version (1: data RC2 encrypted); UTF id;
 *                   bytes DH key; bytes request id; byte 1; byte 1; int polling interval; data
 *   later request:  4 bytes master id; bytes RC2(request id); data
 *   later reply:    bytes request id; byte 0; data
 *   A hybrid reply repeats the records no request has signed for yet; one that carries new
 *   records has a new request id.
 * GET  /CommunityCBR/   proxied receiver: byte 0; short n; n bytes master id; int version;
 *                       short port; then the server's bytes as they come
 * POST /CommunityCBR/   proxied sender: 0xFF; short n; master id; data;
 *                       reply 0xFF; short n; master id
 * </pre>
 */
public class HttpTunnel implements Runnable
{
    public static final int DEFAULT_PORT = 8082;

    private static final String POLLING_PATH = "/CommunityCBR/CC.35.";
    private static final String HYBRID_PATH = "/CommunityCBR/CC.39.";
    private static final String PROXIED_PATH = "/CommunityCBR/";

    private static final int POLLING_INTERVAL = 250;    // ms, told to polling clients
    private static final long LONG_POLL = 3000;         // ms a hybrid poll is held without data
    private static final long IDLE_LIMIT = 60000;       // ms without requests before a session ends

    private CommunityServer m_server;
    private int             m_port;
    private ServerSocket    m_serverSocket;
    private boolean         m_stopped = false;
    private Hashtable       m_sessions = new Hashtable();  // Integer master id -> Session
    private int             m_nextId = 0x100;
    private Random          m_random = new Random();

    public HttpTunnel(CommunityServer server, int port)
    {
        m_server = server;
        m_port = port;
    }

    public void start() throws IOException
    {
        m_serverSocket = new ServerSocket(m_port, 50, InetAddress.getByName("127.0.0.1"));
        m_port = m_serverSocket.getLocalPort();
        Thread t = new Thread(this, "community stand-in http accept");
        t.setDaemon(true);
        t.start();
        m_server.log("http side listening on 127.0.0.1:" + m_port);
    }

    public int getPort()
    {
        return m_port;
    }

    /** The tunnelled sessions that are open. */
    public int getSessionCount()
    {
        return m_sessions.size();
    }

    public void stop()
    {
        m_stopped = true;
        try
        {
            if (m_serverSocket != null)
                m_serverSocket.close();
        }
        catch (IOException e)
        {
        }
        Enumeration e = ((Hashtable) m_sessions.clone()).elements();
        while (e.hasMoreElements())
            ((Session) e.nextElement()).close();
    }

    public void run()
    {
        while (!m_stopped)
        {
            try
            {
                final Socket s = m_serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() { serve(s); }
                }, "community stand-in http request");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                if (!m_stopped)
                    m_server.log("http accept: " + e);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    // HTTP

    private void serve(Socket s)
    {
        try
        {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            StringTokenizer line = new StringTokenizer(head);
            String method = line.nextToken();
            String path = line.nextToken();
            if (path.startsWith("http://"))
                path = path.substring(path.indexOf('/', 7));
            int length = 0;
            String lower = head.toLowerCase();
            int i = lower.indexOf("\r\ncontent-length:");
            if (i >= 0)
                length = Integer.parseInt(head.substring(i + 17, head.indexOf("\r\n", i + 2)).trim());
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            expireIdle();

            OutputStream out = s.getOutputStream();
            byte[] reply;
            if (path.startsWith(POLLING_PATH) || path.startsWith(HYBRID_PATH))
                reply = envelope(path.startsWith(HYBRID_PATH), body);
            else if (path.equals(PROXIED_PATH) && method.equals("GET"))
            {
                streamProxied(s, out);
                return;
            }
            else if (path.equals(PROXIED_PATH) && method.equals("POST"))
                reply = sendProxied(body);
            else
                reply = null;
            if (reply == null)
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            else
            {
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                           + reply.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(reply);
            }
            out.flush();
        }
        catch (Exception e)
        {
            m_server.log("http request: " + e);
            try
            {
                s.getOutputStream().write("HTTP/1.0 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            }
            catch (IOException e2)
            {
            }
        }
        finally
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /** The request line and headers, up to the empty line. */
    private static String readHead(InputStream in) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        int c;
        while (!(sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")))
        {
            if ((c = in.read()) < 0 || sb.length() > 16384)
                throw new IOException("bad request head");
            sb.append((char) c);
        }
        return sb.toString();
    }

    ////////////////////////////////////////////////////////////////////
    // Polling and hybrid polling

    private byte[] envelope(boolean hybrid, byte[] body) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        NdrOutputStream out = new NdrOutputStream();
        int id = in.readInt();
        Session s;
        boolean serverClosed;
        byte[] data;
        if (id == 0)
        {
            int clientVersion = in.readInt();
            byte[] clientKey = readBytes(in);
            Vector records = hybrid ? readRecords(rest(in)) : null;
            s = newSession(hybrid);
            DiffieHellman dh = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
            byte[] privateKey = dh.generatePrivateKey(m_random);
            s.setKey(dh.generateAgreedValue(privateKey, clientKey), clientVersion >= 1);
            if (hybrid)
                s.onRecords(records);
            out.write(s.m_masterId);
            out.writeUTF("");
            out.writeInt(s.m_encrypted ? 1 : 0);
            out.writeUTF("s" + id(s.m_masterId));
            out.writeBytes(dh.generatePublicKey(privateKey));
            serverClosed = s.m_serverClosed;
            data = hybrid ? s.records() : s.take();
            out.writeBytes(s.requestId());
            out.writeByte(1);
            out.writeByte(1);           // polling interval
            out.writeInt(POLLING_INTERVAL);
        }
        else
        {
            s = (Session) m_sessions.get(new Integer(id));
            if (s == null || s.m_hybrid != hybrid)
                return null;
            byte[] signed = readBytes(in);
            data = rest(in);
            if (!hybrid && s.m_encrypted && data.length % 8 == 4)
                data = cut(data, data.length - 4);      // the filler after a 4096-byte multiple
            if (s.m_encrypted && data.length > 0)
                data = s.m_decrypt.doFinal(data);
            if (hybrid)
            {
                Vector records = readRecords(data);
                s.onRequest(signed);
                s.onRecords(records);
                if (records.size() == 0)
                    s.hold();
            }
            else if (data.length > 0)
                s.toServer(data);
            serverClosed = s.m_serverClosed;
            data = hybrid ? s.records() : s.take();
            out.writeBytes(s.requestId());
            out.writeByte(0);
        }
        s.m_lastUsed = System.currentTimeMillis();
        if (s.m_encrypted && data.length > 0)
            data = s.m_encrypt.doFinal(data);
        out.write(data);
        if (!hybrid && serverClosed)
            s.close();
        return out.toByteArray();
    }

    /** Hybrid polling records (int cnl; 'M'; int len; payload), each as { Integer cnl, payload }. */
    private static Vector readRecords(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Vector v = new Vector();
        while (in.available() > 0)
        {
            int cnl = in.readInt();
            if (in.readByte() != 'M')
                throw new IOException("unknown record type");
            v.addElement(new Object[] { new Integer(cnl), readBytes(in) });
        }
        return v;
    }

    private static byte[] readBytes(DataInputStream in) throws IOException
    {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static byte[] rest(DataInputStream in) throws IOException
    {
        byte[] b = new byte[in.available()];
        in.readFully(b);
        return b;
    }

    private static byte[] cut(byte[] b, int length)
    {
        byte[] c = new byte[length];
        System.arraycopy(b, 0, c, 0, length);
        return c;
    }

    private static int id(byte[] masterId)
    {
        return ((masterId[0] & 0xff) << 24) | ((masterId[1] & 0xff) << 16) | ((masterId[2] & 0xff) << 8) | (masterId[3] & 0xff);
    }

    ////////////////////////////////////////////////////////////////////
    // Proxied HTTP

    /** Streams the server's bytes until the server or the client (seen at EOF) closes. */
    private void streamProxied(Socket socket, OutputStream out) throws IOException
    {
        InputStream in = socket.getInputStream();
        socket.setSoTimeout(1);
        Session s = newSession(false);
        out.write("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
        NdrOutputStream head = new NdrOutputStream();
        head.writeByte(0);
        head.writeShort(s.m_masterId.length);
        head.write(s.m_masterId);
        head.writeInt(1);
        head.writeShort(m_port);
        out.write(head.toByteArray());
        out.flush();
        try
        {
            while (true)
            {
                s.hold();
                boolean serverClosed = s.m_serverClosed;
                byte[] data = s.take();
                if (data.length == 0 && (serverClosed || s.m_closed))
                    break;
                try
                {
                    if (data.length == 0 && in.read() < 0)
                        break;
                }
                catch (InterruptedIOException e)
                {
                    // still open
                }
                out.write(data);
                out.flush();
                s.m_lastUsed = System.currentTimeMillis();
            }
        }
        finally
        {
            s.close();
        }
    }

    private byte[] sendProxied(byte[] body) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readByte();
        byte[] masterId = new byte[in.readShort()];
        in.readFully(masterId);
        Session s = (masterId.length == 4) ? (Session) m_sessions.get(new Integer(id(masterId))) : null;
        if (s == null)
            return null;
        s.toServer(rest(in));
        s.m_lastUsed = System.currentTimeMillis();
        NdrOutputStream out = new NdrOutputStream();
        out.writeByte(0xFF);
        out.writeShort(masterId.length);
        out.write(masterId);
        return out.toByteArray();
    }

    ////////////////////////////////////////////////////////////////////
    // Sessions

    private synchronized Session newSession(boolean hybrid) throws IOException
    {
        int id = m_nextId++;
        Session s = new Session(id, hybrid);
        m_sessions.put(new Integer(id), s);
        return s;
    }

    private void expireIdle()
    {
        long now = System.currentTimeMillis();
        Enumeration e = ((Hashtable) m_sessions.clone()).elements();
        while (e.hasMoreElements())
        {
            Session s = (Session) e.nextElement();
            if (now - s.m_lastUsed > IDLE_LIMIT)
                s.close();
        }
    }

    /**
     * One tunnelled client: a connection to the server's TCP side; a thread collects what the
     * server sends until a reply takes it.
     */
    private class Session implements Runnable
    {
        int             m_id;
        byte[]          m_masterId;
        boolean         m_hybrid;
        Socket          m_socket;
        OutputStream    m_toServer;
        ByteArrayOutputStream m_fromServer = new ByteArrayOutputStream();
        boolean         m_serverClosed = false;
        boolean         m_closed = false;
        long            m_lastUsed = System.currentTimeMillis();
        int             m_requests = 0;

        boolean         m_encrypted;
        RC2Cipher       m_encrypt = new RC2Cipher();
        RC2Cipher       m_decrypt = new RC2Cipher();

        // hybrid: the id of the last reply, and the records not yet signed for, each tagged with
        // the id of the first reply that carries it
        int             m_requestId = 0;
        Vector          m_records = new Vector();
        Vector          m_tags = new Vector();
        boolean         m_closeTold = false;

        Session(int id, boolean hybrid) throws IOException
        {
            m_id = id;
            m_masterId = new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
            m_hybrid = hybrid;
            m_socket = new Socket("127.0.0.1", m_server.getPort());
            m_toServer = m_socket.getOutputStream();
            Thread t = new Thread(this, "community stand-in http session " + id);
            t.setDaemon(true);
            t.start();
            m_server.log("http session " + id + (hybrid ? " (hybrid polling)" : ""));
        }

        /** The connection key: the last 16 bytes of the agreed value, zero-padded on the left. */
        void setKey(byte[] agreed, boolean encrypted)
        {
            byte[] key = new byte[16];
            int n = Math.min(16, agreed.length);
            System.arraycopy(agreed, agreed.length - n, key, 16 - n, n);
            m_encrypt.init(RC2Cipher.ENCRYPT, key);
            m_decrypt.init(RC2Cipher.DECRYPT, key);
            m_encrypted = encrypted;
        }

        public void run()
        {
            byte[] buf = new byte[4096];
            try
            {
                InputStream in = m_socket.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0)
                {
                    synchronized (this)
                    {
                        m_fromServer.write(buf, 0, n);
                        notifyAll();
                    }
                }
            }
            catch (IOException e)
            {
            }
            synchronized (this)
            {
                m_serverClosed = true;
                notifyAll();
            }
        }

        void toServer(byte[] data) throws IOException
        {
            synchronized (m_toServer)
            {
                m_toServer.write(data);
                m_toServer.flush();
            }
        }

        synchronized byte[] take()
        {
            byte[] b = m_fromServer.toByteArray();
            m_fromServer.reset();
            return b;
        }

        /** Waits for server data, the server's close, a newer request or the long-poll limit. */
        synchronized void hold()
        {
            int request = m_requests;
            long end = System.currentTimeMillis() + LONG_POLL;
            long left;
            while (m_fromServer.size() == 0 && !m_serverClosed && m_records.size() == 0
                   && request == m_requests && !m_closed && (left = end - System.currentTimeMillis()) > 0)
            {
                try
                {
                    wait(left);
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        synchronized byte[] requestId()
        {
            return idBytes(m_requestId);
        }

        private byte[] idBytes(int id)
        {
            return new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
        }

        /**
         * A hybrid request signs the id of the last reply the client read: the records that reply
         * carried are done with; those added since stay for the next reply.
         */
        synchronized void onRequest(byte[] signed)
        {
            m_requests++;
            notifyAll();
            for (int id = m_requestId; id > 0 && id > m_requestId - 8; id--)
            {
                if (java.util.Arrays.equals(signed, m_encrypt.doFinal(idBytes(id))))
                {
                    while (m_tags.size() > 0 && ((Integer) m_tags.firstElement()).intValue() <= id)
                    {
                        m_tags.removeElementAt(0);
                        m_records.removeElementAt(0);
                    }
                    break;
                }
            }
        }

        /** A record for the next reply. */
        private void addRecord(byte[] record)
        {
            m_records.addElement(record);
            m_tags.addElement(new Integer(m_requestId + 1));
        }

        /** Records from a hybrid client: cnl 0 'S'... opens, cnl 0 'C'... closes, others are data. */
        void onRecords(Vector records) throws IOException
        {
            for (int i = 0; i < records.size(); i++)
            {
                Object[] r = (Object[]) records.elementAt(i);
                byte[] payload = (byte[]) r[1];
                if (((Integer) r[0]).intValue() != 0)
                    toServer(payload);
                else if (payload.length > 0 && payload[0] == 'S')
                    addControl('O', 0, false);
                else if (payload.length > 0 && payload[0] == 'C')
                {
                    m_server.log("http session " + m_id + ": closed by the client");
                    close();
                }
            }
        }

        /** A control record on cnl 0: byte type; int len (1 with a code); [int code]. */
        private synchronized void addControl(char type, int code, boolean withCode)
        {
            NdrOutputStream r = new NdrOutputStream();
            try
            {
                r.writeInt(0);
                r.writeByte('M');
                r.writeInt(withCode ? 9 : 5);
                r.writeByte(type);
                r.writeInt(withCode ? 1 : 0);
                if (withCode)
                    r.writeInt(code);
            }
            catch (IOException e)
            {
            }
            addRecord(r.toByteArray());
        }

        /** The current hybrid reply: its records, with what the server sent since as a data record. */
        synchronized byte[] records() throws IOException
        {
            byte[] data = take();
            if (data.length > 0)
            {
                NdrOutputStream r = new NdrOutputStream();
                r.writeInt(1);
                r.writeByte('M');
                r.writeBytes(data);
                addRecord(r.toByteArray());
            }
            if (m_serverClosed && !m_closeTold && !m_closed)
            {
                addControl('C', 0, true);
                m_closeTold = true;
            }
            // a reply with records no reply carried yet has a new id
            if (m_tags.size() > 0 && ((Integer) m_tags.lastElement()).intValue() > m_requestId)
                m_requestId++;
            NdrOutputStream out = new NdrOutputStream();
            for (int i = 0; i < m_records.size(); i++)
                out.write((byte[]) m_records.elementAt(i));
            return out.toByteArray();
        }

        void close()
        {
            synchronized (this)
            {
                m_closed = true;
                notifyAll();
            }
            if (m_sessions.remove(new Integer(m_id)) != null)
                m_server.log("http session " + m_id + " ended");
            try
            {
                m_socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
