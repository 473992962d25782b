package standin.community;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the reflector finder service (type
 * 0x80000052, protocol 82). The list comes from the reflectors file (setting
 * standin.community.reflectors, default stubs/community/reflectors.txt; one "host port" a line,
 * '#' starts a comment). It is sent as the accept data of each channel, and again on every
 * channel when the file's list changes (the file is read every POLL_MS while channels are open).
 * <pre>
 * list changed:  short 0; int n; n x { UTF host; short port }
 * </pre>
 */
public class ReflectorHandler implements ServiceHandler, Runnable
{
    public static final int SERVICE_TYPE = 0x80000052;
    public static final String DEFAULT_FILE = "stubs/community/reflectors.txt";
    static final short LIST_CHANGED = 0;
    static final long POLL_MS = 200;

    private CommunityServer m_server;
    private String m_fileName;
    private byte[] m_list;
    private Vector m_channels = new Vector();
    private boolean m_polling = false;

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    public void init(CommunityServer server)
    {
        m_server = server;
        m_fileName = System.getProperty("standin.community.reflectors", DEFAULT_FILE);
    }

    public void channelCreated(ServerChannel channel)
    {
        m_list = readList();
        channel.accept(m_list);
        m_channels.addElement(channel);
        if (!m_polling)
        {
            m_polling = true;
            Thread t = new Thread(this, "community stand-in reflectors");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Reads the file while channels are open and sends a changed list to each. */
    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(POLL_MS);
            }
            catch (InterruptedException e)
            {
            }
            synchronized (m_server)
            {
                if (m_channels.size() == 0)
                {
                    m_polling = false;
                    return;
                }
                byte[] list = readList();
                if (Arrays.equals(list, m_list))
                    continue;
                m_list = list;
                m_server.log("reflector list changed, sent on " + m_channels.size() + " channels");
                for (int i = 0; i < m_channels.size(); i++)
                    ((ServerChannel) m_channels.elementAt(i)).send(LIST_CHANGED, list);
            }
        }
    }

    /** The list message of the file's entries; the last list sent if the file can't be read. */
    private byte[] readList()
    {
        try
        {
            Vector entries = new Vector();
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(m_fileName), "UTF-8"));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    if (st.countTokens() >= 2 && !line.trim().startsWith("#"))
                        entries.addElement(new String[] { st.nextToken(), st.nextToken() });
                }
            }
            finally
            {
                in.close();
            }
            NdrOutputStream out = new NdrOutputStream();
            out.writeShort(LIST_CHANGED);
            out.writeInt(entries.size());
            for (int i = 0; i < entries.size(); i++)
            {
                String[] e = (String[]) entries.elementAt(i);
                out.writeUTF(e[0]);
                out.writeShort((short) Integer.parseInt(e[1]));
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            m_server.log("reflectors file " + m_fileName + ": " + e);
        }
        catch (NumberFormatException e)
        {
            m_server.log("reflectors file " + m_fileName + ": bad port " + e.getMessage());
        }
        return m_list != null ? m_list : new byte[] { 0, 0, 0, 0, 0, 0 };
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
    }

    public void channelDestroyed(ServerChannel channel, int reason)
    {
        m_channels.removeElement(channel);
    }

    public void loggedIn(ServerLogin login)
    {
    }

    public void loggedOut(ServerLogin login)
    {
    }

    public void loginChanged(ServerLogin login, int what)
    {
    }
}
