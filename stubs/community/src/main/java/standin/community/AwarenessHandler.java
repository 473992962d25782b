package standin.community;

import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the awareness service. Each client
 * opens one channel; the accept data is mark{ int maximum attribute size }. A group is a name in
 * the users' group lists (STId group name, community ""); its content is its logged-in members.
 * <pre>
 * add 0x68, remove 0x69:  int n; n x { short 2 user | 3 group; STId }
 * snapshot 500:           int n; n x record         (answer to add: the users added, the online
 *                                                    members of the groups added)
 * update 501:             record                    (a user logs in, changes status, logs out)
 *   record:               mark{ short 2; STId user; UTF group id ("" watched directly);
 *                               byte online; [UTF ""; short status; int time; UTF user name;
 *                               UTF status description] }
 * clear group 502:        short 3; STId group       (sent before the snapshot answering the
 *                                                    add of a group: its content follows)
 * set my attribute 201:   attribute                 reply 605 mark{ int key } to every login
 *                                                    of the user; 601 to the watchers
 * remove my attribute 202: mark{ int key }          reply 606 mark{ int key } (607 mark{ int
 *                                                    key; int error } if not set); 602 to watchers
 * filter 203:             mark{ int n; n x int key } the keys pushed to this client; answered
 *                                                    with 601 for the watched users' attributes
 * attribute changed 601:  mark{ short 2; STId user; attribute }
 * attribute removed 602:  mark{ short 2; STId user; int key }
 * content 204:            mark{ short 2; STId user; int key; int request id } passed to a login
 *                         of that user as mark{ short 2; STId asker; int key; int request id };
 *                         its answer 609 / 608 goes back to the asker as it is; a user not logged
 *                         in answers 608 mark{ int error; int request id; short 2; STId; int key }
 * </pre>
 * Attributes belong to the user and are kept while one of its logins is on.
 */
public class AwarenessHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 17;
    static final int MAX_ATTRIBUTE_SIZE = 1024;

    static final short ADD = 0x68;
    static final short REMOVE = 0x69;
    static final short SNAPSHOT = 0x1f4;
    static final short UPDATE = 0x1f5;
    static final short CLEAR_GROUP = 0x1f6;
    static final short USER = 2;
    static final short GROUP = 3;
    static final int NOT_FOUND = 0x80000000;

    private CommunityServer m_server;

    private UserTable m_users;

    /** channel to Watcher */
    private Hashtable m_watchers = new Hashtable();

    /** user key to Hashtable of Integer key to the attribute as its owner sent it */
    private Hashtable m_attributes = new Hashtable();

    /** user key + "/" + attribute key to the channel of the login that set it */
    private Hashtable m_setters = new Hashtable();

    /** answering channel + "/" + request id to the asking channel */
    private Hashtable m_queries = new Hashtable();

    /** The client side of one awareness channel. */
    private class Watcher
    {
        ServerChannel m_channel;
        STId m_user;
        Hashtable m_watchedUsers = new Hashtable();   // user key to STId
        Hashtable m_watchedGroups = new Hashtable();  // group name to STId
        int[] m_filter = new int[0];

        boolean wants(int key)
        {
            for (int i = 0; i < m_filter.length; i++)
                if (m_filter[i] == key)
                    return true;
            return false;
        }
    }

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    public void init(CommunityServer server)
    {
        m_server = server;
        m_users = server.getUsers();
    }

    public void channelCreated(ServerChannel channel)
    {
        Watcher w = new Watcher();
        w.m_channel = channel;
        w.m_user = channel.getCreator().getUserId();
        m_watchers.put(channel, w);
        channel.accept(acceptData());
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        try
        {
            received(channel, msgType, data);
        }
        catch (IOException e)
        {
            m_server.log("awareness: bad message " + msgType + " on " + channel + ": " + e);
        }
    }

    public void channelDestroyed(ServerChannel channel, int reason)
    {
        m_watchers.remove(channel);
    }

    public void loggedIn(ServerLogin login)
    {
        if (!login.isServerApp())
            statusChanged(login.getUserId());
    }

    public void loggedOut(ServerLogin login)
    {
        if (!login.isServerApp())
            statusChanged(login.getUserId());
    }

    public void loginChanged(ServerLogin login, int what)
    {
        if (what == 9)
            statusChanged(login.getUserId());
    }

    static String key(STId id)
    {
        return id.getCommunityName() + "/" + id.getId();
    }

    /** The data the channel is accepted with. */
    private byte[] acceptData()
    {
        NdrOutputStream out = new NdrOutputStream();
        try
        {
            out.startMark();
            out.writeInt(MAX_ATTRIBUTE_SIZE);
            out.dumpMarks();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private void received(ServerChannel channel, short type, byte[] data) throws IOException
    {
        Watcher w = (Watcher) m_watchers.get(channel);
        if (w == null)
            return;
        NdrInputStream in = new NdrInputStream(data);
        switch (type)
        {
        case ADD:
        case REMOVE:
            watch(w, type == ADD, in);
            break;
        case 201:
            setAttribute(w, data);
            break;
        case 202:
            in.loadMark();
            removeAttribute(w, in.readInt());
            break;
        case 203:
            in.loadMark();
            int[] filter = new int[in.readInt()];
            for (int i = 0; i < filter.length; i++)
                filter[i] = in.readInt();
            w.m_filter = filter;
            Enumeration users = watchedUsers(w).elements();
            while (users.hasMoreElements())
                sendAttributes(w, (STId) users.nextElement());
            break;
        case 204:
            queryContent(w, in);
            break;
        case 608:
        case 609:
            in.loadMark();
            in.readInt();
            ServerChannel asker = (ServerChannel) m_queries.remove(channel + "/" + in.readInt());
            if (asker != null && m_watchers.get(asker) != null)
                send(asker, type, data);
            break;
        }
    }

    private void watch(Watcher w, boolean add, NdrInputStream in) throws IOException
    {
        Vector records = new Vector();
        Vector added = new Vector();
        int n = in.readInt();
        for (int i = 0; i < n; i++)
        {
            short type = in.readShort();
            STId id = new STId(in);
            if (type == GROUP)
            {
                if (!add)
                {
                    w.m_watchedGroups.remove(id.getId());
                    continue;
                }
                w.m_watchedGroups.put(id.getId(), id);
                NdrOutputStream out = new NdrOutputStream();
                out.writeShort(GROUP);
                id.dump(out);
                send(w.m_channel, CLEAR_GROUP, out.toByteArray());
                Enumeration members = onlineMembers(id.getId()).elements();
                while (members.hasMoreElements())
                    records.addElement(record((STId) members.nextElement(), id.getId()));
            }
            else if (!add)
                w.m_watchedUsers.remove(key(id));
            else
            {
                w.m_watchedUsers.put(key(id), id);
                records.addElement(record(id, ""));
                added.addElement(id);
            }
        }
        if (records.size() > 0)
        {
            NdrOutputStream out = new NdrOutputStream();
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++)
                out.write((byte[]) records.elementAt(i));
            send(w.m_channel, SNAPSHOT, out.toByteArray());
        }
        for (int i = 0; i < added.size(); i++)
            sendAttributes(w, (STId) added.elementAt(i));
    }

    /** A login, a status change or a logout of the user: an update to each of its watchers. */
    private void statusChanged(STId user)
    {
        if (online(user) == null)
            m_attributes.remove(key(user));
        UserEntry entry = m_users.find(user.getId(), user.getCommunityName());
        Enumeration e = m_watchers.elements();
        while (e.hasMoreElements())
        {
            Watcher w = (Watcher) e.nextElement();
            if (w.m_watchedUsers.get(key(user)) != null)
                send(w.m_channel, UPDATE, record(user, ""));
            Enumeration groups = w.m_watchedGroups.keys();
            while (entry != null && groups.hasMoreElements())
            {
                String group = (String) groups.nextElement();
                if (entry.getGroups().contains(group))
                    send(w.m_channel, UPDATE, record(user, group));
            }
        }
    }

    private void setAttribute(Watcher w, byte[] data) throws IOException
    {
        STExtendedAttribute attribute = new STExtendedAttribute(new NdrInputStream(data));
        Hashtable attrs = (Hashtable) m_attributes.get(key(w.m_user));
        if (attrs == null)
        {
            attrs = new Hashtable();
            m_attributes.put(key(w.m_user), attrs);
        }
        attrs.put(new Integer(attribute.getKey()), data);
        m_setters.put(key(w.m_user) + "/" + attribute.getKey(), w.m_channel);
        NdrOutputStream out = new NdrOutputStream();
        out.startMark();
        out.writeInt(attribute.getKey());
        out.dumpMarks();
        sendToLogins(w.m_user, (short) 605, out.toByteArray());
        Enumeration e = watchersOf(w.m_user).elements();
        while (e.hasMoreElements())
        {
            Watcher watcher = (Watcher) e.nextElement();
            if (watcher.wants(attribute.getKey()))
                send(watcher.m_channel, (short) 601, attributeMessage(w.m_user, data));
        }
    }

    private void removeAttribute(Watcher w, int key) throws IOException
    {
        Hashtable attrs = (Hashtable) m_attributes.get(key(w.m_user));
        NdrOutputStream out = new NdrOutputStream();
        out.startMark();
        out.writeInt(key);
        if (attrs == null || attrs.remove(new Integer(key)) == null)
        {
            out.writeInt(NOT_FOUND);
            out.dumpMarks();
            send(w.m_channel, (short) 607, out.toByteArray());
            return;
        }
        out.dumpMarks();
        sendToLogins(w.m_user, (short) 606, out.toByteArray());
        out = new NdrOutputStream();
        out.startMark();
        out.writeShort(USER);
        w.m_user.dump(out);
        out.writeInt(key);
        out.dumpMarks();
        Enumeration e = watchersOf(w.m_user).elements();
        while (e.hasMoreElements())
        {
            Watcher watcher = (Watcher) e.nextElement();
            if (watcher.wants(key))
                send(watcher.m_channel, (short) 602, out.toByteArray());
        }
    }

    /**
     * Sets (value null: removes) an attribute of the user on the server's behalf, as the login
     * attributes the user's logins publish: 601 (602) to the watchers.
     */
    public void setUserAttribute(STId user, int key, byte[] value) throws IOException
    {
        Hashtable attrs = (Hashtable) m_attributes.get(key(user));
        if (attrs == null)
            m_attributes.put(key(user), attrs = new Hashtable());
        NdrOutputStream out = new NdrOutputStream();
        if (value != null)
        {
            new STExtendedAttribute(key, value).dump(out);
            attrs.put(new Integer(key), out.toByteArray());
        }
        else if (attrs.remove(new Integer(key)) == null)
            return;
        else
            out.writeInt(key);
        Enumeration e = watchersOf(user).elements();
        while (e.hasMoreElements())
        {
            Watcher watcher = (Watcher) e.nextElement();
            if (watcher.wants(key))
                send(watcher.m_channel, value == null ? (short) 602 : (short) 601,
                     attributeMessage(user, out.toByteArray()));
        }
    }

    private void queryContent(Watcher w, NdrInputStream in) throws IOException
    {
        in.loadMark();
        in.readShort();
        STId user = new STId(in);
        int key = in.readInt();
        int requestId = in.readInt();
        // the login that set the attribute answers, or else any login of the user
        Vector owners = new Vector();
        Object setter = m_setters.get(key(user) + "/" + key);
        if (setter != null && m_watchers.get(setter) != null)
            owners.addElement(m_watchers.get(setter));
        Enumeration e = m_watchers.elements();
        while (e.hasMoreElements())
            owners.addElement(e.nextElement());
        e = owners.elements();
        while (e.hasMoreElements())
        {
            Watcher owner = (Watcher) e.nextElement();
            if (owner.m_user.equals(user))
            {
                m_queries.put(owner.m_channel + "/" + requestId, w.m_channel);
                NdrOutputStream out = new NdrOutputStream();
                out.startMark();
                out.writeShort(USER);
                w.m_user.dump(out);
                out.writeInt(key);
                out.writeInt(requestId);
                out.dumpMarks();
                send(owner.m_channel, (short) 204, out.toByteArray());
                return;
            }
        }
        NdrOutputStream out = new NdrOutputStream();
        out.startMark();
        out.writeInt(NOT_FOUND);
        out.writeInt(requestId);
        out.writeShort(USER);
        user.dump(out);
        out.writeInt(key);
        out.dumpMarks();
        send(w.m_channel, (short) 608, out.toByteArray());
    }

    /** The user's attributes this watcher's filter asks for, one 601 each. */
    private void sendAttributes(Watcher w, STId user)
    {
        Hashtable attrs = (Hashtable) m_attributes.get(key(user));
        if (attrs == null)
            return;
        Enumeration keys = attrs.keys();
        while (keys.hasMoreElements())
        {
            Integer k = (Integer) keys.nextElement();
            if (w.wants(k.intValue()))
                send(w.m_channel, (short) 601, attributeMessage(user, (byte[]) attrs.get(k)));
        }
    }

    private byte[] attributeMessage(STId user, byte[] attribute)
    {
        NdrOutputStream out = new NdrOutputStream();
        try
        {
            out.startMark();
            out.writeShort(USER);
            user.dump(out);
            out.write(attribute);
            out.dumpMarks();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /** The status record of a user, reported directly ("") or through a group. */
    private byte[] record(STId user, String group)
    {
        NdrOutputStream out = new NdrOutputStream();
        try
        {
            out.startMark();
            out.writeShort(USER);
            user.dump(out);
            out.writeUTF(group);
            STUserStatus status = online(user);
            out.writeByte(status == null ? 0 : 1);
            if (status != null)
            {
                UserEntry entry = m_users.find(user.getId(), user.getCommunityName());
                out.writeUTF("");
                out.writeShort(status.getStatusType());
                out.writeInt(status.getTime());
                // the user's name first, then the status description: AwarenessImpl reads them so
                out.writeUTF(entry == null ? user.getId() : entry.getName());
                out.writeUTF(status.getStatusDescription());
            }
            out.dumpMarks();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private Vector onlineMembers(String group)
    {
        Vector members = new Vector();
        Enumeration e = m_users.elements();
        while (e.hasMoreElements())
        {
            UserEntry u = (UserEntry) e.nextElement();
            STId id = new STId(u.getId(), u.getCommunity());
            if (u.getGroups().contains(group) && online(id) != null)
                members.addElement(id);
        }
        return members;
    }

    /** The users this watcher watches, directly or through its groups. */
    private Vector watchedUsers(Watcher w)
    {
        Vector users = new Vector();
        Enumeration e = w.m_watchedUsers.elements();
        while (e.hasMoreElements())
            users.addElement(e.nextElement());
        e = w.m_watchedGroups.keys();
        while (e.hasMoreElements())
        {
            Enumeration members = onlineMembers((String) e.nextElement()).elements();
            while (members.hasMoreElements())
            {
                Object id = members.nextElement();
                if (!users.contains(id))
                    users.addElement(id);
            }
        }
        return users;
    }

    private Vector watchersOf(STId user)
    {
        Vector watchers = new Vector();
        Enumeration e = m_watchers.elements();
        while (e.hasMoreElements())
        {
            Watcher w = (Watcher) e.nextElement();
            if (watchedUsers(w).contains(user))
                watchers.addElement(w);
        }
        return watchers;
    }

    private void sendToLogins(STId user, short type, byte[] data)
    {
        Enumeration e = m_watchers.elements();
        while (e.hasMoreElements())
        {
            Watcher w = (Watcher) e.nextElement();
            if (w.m_user.equals(user))
                send(w.m_channel, type, data);
        }
    }

    /** The status of the user's latest login, or null if it is not logged in. */
    private STUserStatus online(STId user)
    {
        Vector logins = m_server.findLogins(user);
        for (int i = logins.size() - 1; i >= 0; i--)
        {
            ServerLogin l = (ServerLogin) logins.elementAt(i);
            if (!l.isServerApp())
                return l.getStatus();
        }
        return null;
    }

    private void send(ServerChannel channel, short type, byte[] data)
    {
        channel.send(type, data);
    }
}
