package standin.community;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the directory service, over the users
 * file. Directory 1 "Users" holds the users, directory 2 "Groups" the groups (a group is a name in
 * the users' group lists). The messages are those DirectoryImpl defines; each answer has the
 * request's message type:
 * <pre>
 * directories 1:  int requestId                      reply: int requestId; int 0; int n; n x { int id; UTF title }
 * open 2:         int requestId; int directoryId     reply: int requestId; int rc; [int handle; int chunkSize]
 * close 3:        int requestId; int handle          no reply
 * sorted 4:       int requestId; int handle; short sort (0 name, 1 id); boolean ascending
 * filtered 5:     int requestId; int handle; short type (0 name, 1 id prefix); UTF filter
 *   reply 4, 5:   int requestId; int rc; [int n; n x { short 1 user | 2 group; STId; UTF name; UTF desc }]
 * </pre>
 * A sorted query answers the next CHUNK_SIZE entries after those the query before gave in the
 * same order (another order starts again); a filtered one the first CHUNK_SIZE entries whose
 * name or id starts with the filter, ignoring case, by name. An unknown directory, handle, sort
 * or filter type answers rc 0x80000000.
 */
public class DirectoryHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 0x1A;
    static final short DIRECTORIES = 1;
    static final short OPEN = 2;
    static final short CLOSE = 3;
    static final short SORTED = 4;
    static final short FILTERED = 5;
    static final int CHUNK_SIZE = 3;
    static final int FAILED = 0x80000000;

    private static final String[] TITLES = { "Users", "Groups" };

    private UserTable m_users;
    private int m_lastHandle = 0;

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    public void init(CommunityServer server)
    {
        m_users = server.getUsers();
    }

    public void channelCreated(ServerChannel channel)
    {
        // the channel's open directories: Integer handle to int[] { directory id, sort,
        // ascending (1/0), entries already given }
        channel.setAttachment(new Hashtable());
        channel.accept(new byte[0]);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        try
        {
            byte[] reply = handle((Hashtable) channel.getAttachment(), msgType, data);
            if (reply != null)
                channel.send(msgType, reply);
        }
        catch (IOException e)
        {
            channel.close(FAILED, null);
        }
    }

    public void channelDestroyed(ServerChannel channel, int reason)
    {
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

    /** The reply to a request, or null for none. */
    byte[] handle(Hashtable open, short type, byte[] request) throws IOException
    {
        NdrInputStream in = new NdrInputStream(request);
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(in.readInt());
        if (type == DIRECTORIES)
        {
            out.writeInt(0);
            out.writeInt(TITLES.length);
            for (int i = 0; i < TITLES.length; i++)
            {
                out.writeInt(i + 1);
                out.writeUTF(TITLES[i]);
            }
            return out.toByteArray();
        }
        if (type == OPEN)
        {
            int dir = in.readInt();
            if (dir < 1 || dir > TITLES.length)
            {
                out.writeInt(FAILED);
                return out.toByteArray();
            }
            Integer handle = new Integer(++m_lastHandle);
            open.put(handle, new int[] { dir, -1, 0, 0 });
            out.writeInt(0);
            out.writeInt(handle.intValue());
            out.writeInt(CHUNK_SIZE);
            return out.toByteArray();
        }
        Integer handle = new Integer(in.readInt());
        if (type == CLOSE)
        {
            open.remove(handle);
            return null;
        }
        int[] state = (int[]) open.get(handle);
        short option = in.readShort();
        if (state == null || (option != 0 && option != 1) || (type != SORTED && type != FILTERED))
        {
            out.writeInt(FAILED);
            return out.toByteArray();
        }

        Vector entries = entries(state[0]);
        Vector chunk = new Vector();
        if (type == SORTED)
        {
            int ascending = in.readBoolean() ? 1 : 0;
            if (state[1] != option || state[2] != ascending)
            {
                state[1] = option;
                state[2] = ascending;
                state[3] = 0;
            }
            sort(entries, option, ascending == 1);
            for (int i = state[3]; i < entries.size() && chunk.size() < CHUNK_SIZE; i++)
                chunk.addElement(entries.elementAt(i));
            state[3] += chunk.size();
        }
        else
        {
            String filter = in.readUTF().toLowerCase();
            sort(entries, 0, true);
            for (int i = 0; i < entries.size() && chunk.size() < CHUNK_SIZE; i++)
            {
                String[] e = (String[]) entries.elementAt(i);
                if (e[option == 0 ? 3 : 1].toLowerCase().startsWith(filter))
                    chunk.addElement(e);
            }
        }

        out.writeInt(0);
        out.writeInt(chunk.size());
        for (int i = 0; i < chunk.size(); i++)
        {
            String[] e = (String[]) chunk.elementAt(i);
            out.writeShort(Short.parseShort(e[0]));
            out.writeUTF(e[1]);
            out.writeUTF(e[2]);
            out.writeUTF(e[3]);
            out.writeUTF("");
        }
        return out.toByteArray();
    }

    /** The entries of a directory, as { kind, id, community, name }. */
    private Vector entries(int dir)
    {
        Vector v = new Vector();
        Vector groups = new Vector();
        for (Enumeration e = m_users.elements(); e.hasMoreElements();)
        {
            UserEntry u = (UserEntry) e.nextElement();
            if (dir == 1)
                v.addElement(new String[] { "1", u.getId(), u.getCommunity(), u.getName() });
            for (int i = 0; i < u.getGroups().size(); i++)
                if (!groups.contains(u.getGroups().elementAt(i)))
                    groups.addElement(u.getGroups().elementAt(i));
        }
        for (int i = 0; dir == 2 && i < groups.size(); i++)
            v.addElement(new String[] { "2", (String) groups.elementAt(i), "", (String) groups.elementAt(i) });
        return v;
    }

    /** Sorts by name (0) or id (1), ignoring case (insertion sort: the lists are short). */
    private static void sort(Vector v, int by, boolean ascending)
    {
        int field = by == 0 ? 3 : 1;
        for (int i = 1; i < v.size(); i++)
        {
            Object e = v.elementAt(i);
            String key = ((String[]) e)[field];
            int j = i;
            while (j > 0)
            {
                int c = ((String[]) v.elementAt(j - 1))[field].compareToIgnoreCase(key);
                if (ascending ? c <= 0 : c >= 0)
                    break;
                v.setElementAt(v.elementAt(j - 1), j);
                j--;
            }
            v.setElementAt(e, j);
        }
    }
}
