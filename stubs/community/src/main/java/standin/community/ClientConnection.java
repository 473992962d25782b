package standin.community;

import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgOut;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the community server (not the real server): one client connection. Its thread
 * reads the frames (4-byte big-endian length + message), skips the single keep-alive bytes the
 * toolkit sends between frames (high bit set), and hands each message to the server. A
 * connection carries one or more logins (by master channel id) and their channels (by the
 * channel id this client knows).
 */
public class ClientConnection implements Runnable
{
    private CommunityServer  m_server;
    private Socket           m_socket;
    private DataInputStream  m_in;
    private DataOutputStream m_out;
    private int              m_number;
    private boolean          m_closed = false;

    Hashtable                m_logins = new Hashtable();     // Integer master id -> ServerLogin
    Hashtable                m_channels = new Hashtable();   // Integer channel id -> ServerChannel

    ClientConnection(CommunityServer server, Socket socket, int number) throws IOException
    {
        m_server = server;
        m_socket = socket;
        m_number = number;
        m_in = new DataInputStream(socket.getInputStream());
        m_out = new DataOutputStream(socket.getOutputStream());
    }

    void start()
    {
        Thread t = new Thread(this, "community stand-in connection " + m_number);
        t.setDaemon(true);
        t.start();
    }

    public void run()
    {
        try
        {
            while (true)
            {
                int first = m_in.read();
                if (first < 0)
                    break;
                if ((first & 0x80) != 0)
                    continue;       // keep-alive byte
                int length = first;
                for (int i = 0; i < 3; i++)
                    length = (length << 8) | m_in.readUnsignedByte();
                byte[] message = new byte[length];
                m_in.readFully(message);
                m_server.onMessage(this, message);
            }
        }
        catch (EOFException e)
        {
        }
        catch (IOException e)
        {
            if (!m_closed)
                m_server.log("connection " + m_number + ": " + e);
        }
        close();
        m_server.onConnectionClosed(this);
    }

    /** Sends one message as a frame. */
    public void send(VpkMsgOut msg)
    {
        byte[] bytes = msg.toByteArray();
        synchronized (m_out)
        {
            try
            {
                m_out.writeInt(bytes.length);
                m_out.write(bytes);
                m_out.flush();
            }
            catch (IOException e)
            {
                close();
            }
        }
    }

    public void close()
    {
        m_closed = true;
        try
        {
            m_socket.close();
        }
        catch (IOException e)
        {
        }
    }

    /** The client's address as the server sees it. */
    public InetAddress getRemoteAddress()
    {
        return m_socket.getInetAddress();
    }

    public ServerLogin getLogin(int masterId)
    {
        return (ServerLogin) m_logins.get(new Integer(masterId));
    }

    /** The logins (ServerLogin) on this connection, logged in or not yet. */
    public Enumeration logins()
    {
        return ((Hashtable) m_logins.clone()).elements();
    }

    ServerChannel getChannel(int cnlId)
    {
        return (ServerChannel) m_channels.get(new Integer(cnlId));
    }

    public String toString()
    {
        return "connection " + m_number;
    }
}
