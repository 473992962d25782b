package standin.community;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the lookup service. It resolves names
 * against the users file, users and groups (a group is a name in the users' group lists), and
 * gives the content of a group. Resolve channels are of service type 21, group content channels
 * of type 39 (what the toolkit opens for a server of version 30.25 or later, as the stand-in
 * tells in its handshake ack).
 * <pre>
 * resolve, message 2:  mark{ int id; int n; n x UTF name; boolean onlyUnique; boolean exhaustive;
 *                            boolean users; boolean groups }
 *   reply 2:           mark{ int id; int 0; int n; n x mark{ int 0; UTF name; int m;
 *                            m x { UTF id; UTF name; UTF desc; int 1 user | 2 group } } }
 * group content, 4:    int id; UTF groupId; UTF groupName
 *   reply 4:           int id; int status; UTF groupId; int n;
 *                      n x { short 0 user; UTF id; UTF name; UTF ""; UTF "" }
 * </pre>
 * With onlyUnique a name matches a user's id or name, or a group's name, as a whole (names
 * ignoring case); else any of them that holds the name (ignoring case). Several matches are
 * answered all (the client takes them as a conflict), none as no match. An unknown group's
 * content is status 0x80000000.
 */
public class LookupHandler implements ServiceHandler
{
    public static final int RESOLVE_SERVICE = 21;
    public static final int GROUP_CONTENT_SERVICE = 39;
    static final short RESOLVE = 2;
    static final short GROUP_CONTENT = 4;

    private CommunityServer m_server;
    private UserTable m_users;

    public int[] getServiceTypes()
    {
        return new int[] { RESOLVE_SERVICE, GROUP_CONTENT_SERVICE };
    }

    public void init(CommunityServer server)
    {
        m_server = server;
        m_users = server.getUsers();
    }

    public void channelCreated(ServerChannel channel)
    {
        channel.accept(null);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        try
        {
            if (channel.getServiceType() == RESOLVE_SERVICE && msgType == RESOLVE)
                channel.send(RESOLVE, resolve(data));
            else if (channel.getServiceType() == GROUP_CONTENT_SERVICE && msgType == GROUP_CONTENT)
                channel.send(GROUP_CONTENT, groupContent(data));
        }
        catch (IOException e)
        {
            m_server.log("lookup: bad message " + msgType + " on " + channel + ": " + e);
            channel.close(0x80000000, null);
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

    /** The reply to a resolve request. */
    byte[] resolve(byte[] request) throws IOException
    {
        NdrInputStream in = new NdrInputStream(request);
        in.loadMark();
        int id = in.readInt();
        String[] names = new String[in.readInt()];
        for (int i = 0; i < names.length; i++)
            names[i] = in.readUTF();
        boolean onlyUnique = in.readBoolean();
        in.readBoolean();
        boolean users = in.readBoolean();
        boolean groups = in.readBoolean();

        NdrOutputStream out = new NdrOutputStream();
        out.startMark();
        out.writeInt(id);
        out.writeInt(0);
        out.writeInt(names.length);
        for (int i = 0; i < names.length; i++)
        {
            Vector matches = new Vector();
            for (Enumeration e = m_users.elements(); users && e.hasMoreElements();)
            {
                UserEntry u = (UserEntry) e.nextElement();
                if (matches(u.getId(), names[i], onlyUnique, false) || matches(u.getName(), names[i], onlyUnique, true))
                    matches.addElement(new String[] { u.getId(), u.getName(), "", "1" });
            }
            Vector groupNames = groups ? groupNames() : new Vector();
            for (int g = 0; g < groupNames.size(); g++)
            {
                String name = (String) groupNames.elementAt(g);
                if (matches(name, names[i], onlyUnique, true))
                    matches.addElement(new String[] { name, name, name + " group", "2" });
            }
            out.startMark();
            out.writeInt(0);
            out.writeUTF(names[i]);
            out.writeInt(matches.size());
            for (int m = 0; m < matches.size(); m++)
            {
                String[] match = (String[]) matches.elementAt(m);
                out.writeUTF(match[0]);
                out.writeUTF(match[1]);
                out.writeUTF(match[2]);
                out.writeInt(Integer.parseInt(match[3]));
            }
            out.dumpMarks();
        }
        out.dumpMarks();
        return out.toByteArray();
    }

    private static boolean matches(String value, String name, boolean whole, boolean ignoreCase)
    {
        if (whole)
            return ignoreCase ? value.equalsIgnoreCase(name) : value.equals(name);
        return value.toLowerCase().indexOf(name.toLowerCase()) != -1;
    }

    private Vector groupNames()
    {
        Vector v = new Vector();
        for (Enumeration e = m_users.elements(); e.hasMoreElements();)
        {
            Vector groups = ((UserEntry) e.nextElement()).getGroups();
            for (int i = 0; i < groups.size(); i++)
                if (!v.contains(groups.elementAt(i)))
                    v.addElement(groups.elementAt(i));
        }
        return v;
    }

    /** The reply to a group content request. */
    byte[] groupContent(byte[] request) throws IOException
    {
        NdrInputStream in = new NdrInputStream(request);
        int id = in.readInt();
        String groupId = in.readUTF();
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(id);
        if (!groupNames().contains(groupId))
        {
            out.writeInt(0x80000000);
            return out.toByteArray();
        }
        Vector members = new Vector();
        for (Enumeration e = m_users.elements(); e.hasMoreElements();)
        {
            UserEntry u = (UserEntry) e.nextElement();
            if (u.getGroups().contains(groupId))
                members.addElement(u);
        }
        out.writeInt(0);
        out.writeUTF(groupId);
        out.writeInt(members.size());
        for (int i = 0; i < members.size(); i++)
        {
            UserEntry u = (UserEntry) members.elementAt(i);
            out.writeShort(0);
            out.writeUTF(u.getId());
            out.writeUTF(u.getName());
            out.writeUTF("");
            out.writeUTF("");
        }
        return out.toByteArray();
    }
}
