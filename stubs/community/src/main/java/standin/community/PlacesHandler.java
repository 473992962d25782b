package standin.community;

import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the places service. A client opens
 * one channel per place it enters, with the create data UTF name; UTF display name; int type,
 * and the channel is accepted with no data. A place is known by its name and type while
 * somebody is in it; whoever enters first sets its password, display name, publishing and
 * creation mode. Its members share one id space: 0 the place, 1..SECTIONS its sections, then
 * users and activities as they come. Who enters goes to section 1.
 * <pre>
 * client:  0 enter         UTF password; bool toStage; short publishMode; short creationMode
 *                          (a wrong password closes the channel)
 *          1 change section int sectionId
 *          2 properties    int memberId
 *          3 send          int memberId (0 = the place); bytes payload
 *          10 set attr     int memberId; mark{ int key; bytes value }
 *          11 remove attr  int memberId; int key
 *          12 attr content int memberId; int key
 *          20 subscribe    short 2; int memberId; bool; int requestId
 *             unsubscribe  short 3; int memberId; bool
 *          30 add activity int type; bytes params
 * server:  0 entered       int myId; int sectionId
 *          1 section       int error; int sectionId
 *          2 properties    mark{ int memberId; int error }; [record]
 *          3 send failed   int memberId; int error
 *          4 message       int senderId; int receiverId; bytes payload   (to everybody the
 *                          send reached but the sender)
 *          10/11 failed    int memberId; int error; int key
 *          12 content      int memberId; int error; int key; [bytes value]
 *          20 snapshot     short 0; mark{ int memberId; int requestId }; mark{ int n; int a };
 *                          mark{ n x record }; mark{ a x attribute }
 *                          (the place: itself, its sections and activities; a section: the
 *                          users in it; a user or activity: no members)
 *             event        short 1; short kind; int parentId; then kind 0 record (entered,
 *                          added), 1 int memberId (left), 4 attribute; int 0, 3 int key; int 0
 *                          (to the subscribers of the parent: a user's is its section, a
 *                          section's or activity's the place)
 *             failed       short 2; int memberId; int requestId; int error
 *             removed      short 3; int memberId  (to those subscribed to a member that went,
 *                          but not to its parent)
 *          30 activity     int type; int error
 *   record:                mark{ int id; short kind; 1 place: UTF name; bool publishing;
 *                          bool toStage; int creationMode; UTF displayName | 2 section: int
 *                          activity list (0) | 3 user: STId; UTF loginId; UTF name; short state
 *                          (0); int login type; int sectionId | 4 activity: int type; bytes
 *                          params; int creatorId; bool false }
 * </pre>
 * A user may change the attributes of the place, a section, an activity and its own. Invitations
 * (5), allowed users (50, 51) and ids in activities (60) are not served.
 */
public class PlacesHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 0x80000022;
    static final int SECTIONS = 3;

    static final short PLACE = 1;
    static final short SECTION = 2;
    static final short USER = 3;
    static final short ACTIVITY = 4;

    static final int NOT_FOUND = 0x80000000;
    static final int NOT_ALLOWED = 0x80000001;
    static final int NOT_SET = 0x80000002;

    private CommunityServer m_server;

    /** type + ":" + name to ServerPlace */
    private Hashtable m_places = new Hashtable();

    private static class ServerPlace
    {
        String m_key;
        String m_name;
        String m_displayName;
        String m_password;
        boolean m_publishing;
        int m_creationMode;
        int m_nextId = SECTIONS + 1;
        Vector m_members = new Vector();    // Member, the place first
    }

    private static class Member
    {
        int m_id;
        short m_kind;
        Hashtable m_attributes = new Hashtable();   // Integer key to STExtendedAttribute
        ServerChannel m_channel;    // user
        int m_section;              // user
        int m_type;                 // activity
        byte[] m_params;            // activity
        int m_creator;              // activity

        Member(int id, short kind)
        {
            m_id = id;
            m_kind = kind;
        }

        int parent()
        {
            return (m_kind == USER) ? m_section : 0;
        }
    }

    /** One channel: the place asked for, and once entered, the place and its user. */
    private static class Entry
    {
        String m_name;
        String m_displayName;
        int m_type;
        boolean m_toStage;
        ServerPlace m_place;
        Member m_user;
        Hashtable m_subscribed = new Hashtable();   // Integer member id to Member
    }

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    public void init(CommunityServer server)
    {
        m_server = server;
    }

    public void channelCreated(ServerChannel channel)
    {
        Entry e = new Entry();
        try
        {
            NdrInputStream in = new NdrInputStream(channel.getCreateData());
            e.m_name = in.readUTF();
            e.m_displayName = in.readUTF();
            e.m_type = in.readInt();
        }
        catch (IOException ex)
        {
            channel.close(NOT_FOUND, null);
            return;
        }
        channel.setAttachment(e);
        channel.accept(new byte[0]);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        Entry e = (Entry) channel.getAttachment();
        NdrInputStream in = new NdrInputStream(data);
        try
        {
            if (msgType == 0 && e.m_user == null)
            {
                enter(channel, e, in);
                return;
            }
            if (e.m_user == null)
                return;
            switch (msgType)
            {
            case 1:
                changeSection(e, in.readInt());
                break;
            case 2:
                properties(e, in.readInt());
                break;
            case 3:
                send(e, in.readInt(), in.readBytes());
                break;
            case 10:
            {
                int id = in.readInt();
                in.loadMark();
                setAttribute(e, id, new STExtendedAttribute(in.readInt(), in.readBytes()));
                break;
            }
            case 11:
                removeAttribute(e, in.readInt(), in.readInt());
                break;
            case 12:
                attributeContent(e, in.readInt(), in.readInt());
                break;
            case 20:
                subscription(e, in);
                break;
            case 30:
                addActivity(e, in.readInt(), in.readBytes());
                break;
            default:
                m_server.log("places: message " + msgType + " not served");
                break;
            }
        }
        catch (IOException ex)
        {
            m_server.log("places: bad message " + msgType + " on " + channel + ": " + ex);
        }
    }

    public void channelDestroyed(ServerChannel channel, int reason)
    {
        Entry e = (Entry) channel.getAttachment();
        if (e == null || e.m_user == null)
            return;
        ServerPlace p = e.m_place;
        removed(p, e.m_user);
        if (users(p, null).isEmpty())
            m_places.remove(p.m_key);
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

    private void enter(ServerChannel channel, Entry e, NdrInputStream in) throws IOException
    {
        String password = in.readUTF();
        boolean toStage = in.readBoolean();
        short publishMode = in.readShort();
        short creationMode = in.readShort();

        String key = e.m_type + ":" + e.m_name;
        ServerPlace p = (ServerPlace) m_places.get(key);
        if (p == null)
        {
            p = new ServerPlace();
            p.m_key = key;
            p.m_name = e.m_name;
            p.m_displayName = e.m_displayName;
            p.m_password = password;
            p.m_publishing = (publishMode != 0);
            p.m_creationMode = creationMode;
            p.m_members.addElement(new Member(0, PLACE));
            for (int i = 1; i <= SECTIONS; i++)
                p.m_members.addElement(new Member(i, SECTION));
            m_places.put(key, p);
        }
        else if (!p.m_password.equals(password))
        {
            m_server.log("places: wrong password for " + key + " from " + channel.getCreator());
            channel.close(CommunityServer.REASON_NOT_AUTHORIZED, null);
            return;
        }

        Member user = new Member(p.m_nextId++, USER);
        user.m_channel = channel;
        user.m_section = 1;
        e.m_place = p;
        e.m_user = user;
        e.m_toStage = toStage;
        p.m_members.addElement(user);
        m_server.log("places: " + channel.getCreator() + " entered " + key + " as " + user.m_id);

        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(user.m_id);
        out.writeInt(user.m_section);
        channel.send((short) 0, out.toByteArray());
        added(p, user, null);
    }

    private void changeSection(Entry e, int sectionId) throws IOException
    {
        Member section = member(e.m_place, sectionId);
        Member user = e.m_user;
        boolean ok = (section != null && section.m_kind == SECTION);
        boolean moved = (ok && sectionId != user.m_section);
        if (moved)
        {
            toSubscribers(e.m_place, user.m_section, (short) 1, idBytes(user.m_id), user);
            user.m_section = sectionId;
        }
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(ok ? 0 : NOT_FOUND);
        out.writeInt(user.m_section);
        user.m_channel.send((short) 1, out.toByteArray());
        if (moved)
            added(e.m_place, user, user);
    }

    private void properties(Entry e, int id) throws IOException
    {
        Member m = member(e.m_place, id);
        NdrOutputStream out = new NdrOutputStream();
        out.startMark();
        out.writeInt(id);
        out.writeInt(m == null ? NOT_FOUND : 0);
        out.dumpMarks();
        if (m != null)
            writeRecord(out, e.m_place, m, e);
        e.m_user.m_channel.send((short) 2, out.toByteArray());
    }

    private void send(Entry e, int toId, byte[] payload) throws IOException
    {
        Member to = member(e.m_place, toId);
        NdrOutputStream out = new NdrOutputStream();
        if (to == null || to.m_kind == ACTIVITY)
        {
            out.writeInt(toId);
            out.writeInt(NOT_FOUND);
            e.m_user.m_channel.send((short) 3, out.toByteArray());
            return;
        }
        out.writeInt(e.m_user.m_id);
        out.writeInt(toId);
        out.writeBytes(payload);
        Enumeration users = users(e.m_place, null).elements();
        while (users.hasMoreElements())
        {
            Member u = (Member) users.nextElement();
            if (u == to || (u != e.m_user && (to.m_kind == PLACE || u.m_section == toId)))
                u.m_channel.send((short) 4, out.toByteArray());
        }
    }

    /** The error for changing the attributes of member m, 0 if allowed. */
    private int mayChange(Entry e, Member m)
    {
        if (m == null)
            return NOT_FOUND;
        return (m.m_kind == USER && m != e.m_user) ? NOT_ALLOWED : 0;
    }

    private void setAttribute(Entry e, int id, STExtendedAttribute attribute) throws IOException
    {
        Member m = member(e.m_place, id);
        int err = mayChange(e, m);
        if (err != 0)
        {
            attributeFailed(e, (short) 10, id, err, attribute.getKey());
            return;
        }
        m.m_attributes.put(new Integer(attribute.getKey()), attribute);
        NdrOutputStream out = new NdrOutputStream();
        attribute.dump(out);
        out.writeInt(0);
        toSubscribers(e.m_place, id, (short) 4, out.toByteArray(), null);
    }

    private void removeAttribute(Entry e, int id, int key) throws IOException
    {
        Member m = member(e.m_place, id);
        int err = mayChange(e, m);
        if (err == 0 && m.m_attributes.remove(new Integer(key)) == null)
            err = NOT_SET;
        if (err != 0)
        {
            attributeFailed(e, (short) 11, id, err, key);
            return;
        }
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(key);
        out.writeInt(0);
        toSubscribers(e.m_place, id, (short) 3, out.toByteArray(), null);
    }

    private void attributeFailed(Entry e, short msgType, int id, int err, int key) throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(id);
        out.writeInt(err);
        out.writeInt(key);
        e.m_user.m_channel.send(msgType, out.toByteArray());
    }

    private void attributeContent(Entry e, int id, int key) throws IOException
    {
        Member m = member(e.m_place, id);
        STExtendedAttribute a = (m == null) ? null : (STExtendedAttribute) m.m_attributes.get(new Integer(key));
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(id);
        out.writeInt(m == null ? NOT_FOUND : a == null ? NOT_SET : 0);
        out.writeInt(key);
        if (a != null)
            out.writeBytes(a.getValue());
        e.m_user.m_channel.send((short) 12, out.toByteArray());
    }

    private void subscription(Entry e, NdrInputStream in) throws IOException
    {
        short sub = in.readShort();
        Integer id = new Integer(in.readInt());
        in.readBoolean();
        if (sub == 3)
        {
            e.m_subscribed.remove(id);
            return;
        }
        if (sub != 2)
            return;
        int requestId = in.readInt();
        Member m = member(e.m_place, id.intValue());
        NdrOutputStream out = new NdrOutputStream();
        if (m == null)
        {
            out.writeShort(2);
            out.writeInt(id.intValue());
            out.writeInt(requestId);
            out.writeInt(NOT_FOUND);
            e.m_user.m_channel.send((short) 20, out.toByteArray());
            return;
        }
        e.m_subscribed.put(id, m);

        Vector children = new Vector();
        Enumeration members = e.m_place.m_members.elements();
        while (members.hasMoreElements())
        {
            Member c = (Member) members.nextElement();
            if (m.m_kind == PLACE ? c.m_kind != USER : (m.m_kind == SECTION && c.m_kind == USER && c.m_section == m.m_id))
                children.addElement(c);
        }
        out.writeShort(0);
        out.startMark();
        out.writeInt(m.m_id);
        out.writeInt(requestId);
        out.dumpMarks();
        out.startMark();
        out.writeInt(children.size());
        out.writeInt(m.m_attributes.size());
        out.dumpMarks();
        out.startMark();
        for (int i = 0; i < children.size(); i++)
            writeRecord(out, e.m_place, (Member) children.elementAt(i), e);
        out.dumpMarks();
        out.startMark();
        Enumeration attributes = m.m_attributes.elements();
        while (attributes.hasMoreElements())
            ((STExtendedAttribute) attributes.nextElement()).dump(out);
        out.dumpMarks();
        e.m_user.m_channel.send((short) 20, out.toByteArray());
    }

    private void addActivity(Entry e, int type, byte[] params) throws IOException
    {
        Member activity = new Member(e.m_place.m_nextId++, ACTIVITY);
        activity.m_type = type;
        activity.m_params = params;
        activity.m_creator = e.m_user.m_id;
        e.m_place.m_members.addElement(activity);
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(type);
        out.writeInt(0);
        e.m_user.m_channel.send((short) 30, out.toByteArray());
        added(e.m_place, activity, null);
    }

    /** Tells the subscribers of m's parent (but not): m is there. */
    private void added(ServerPlace p, Member m, Member not) throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        writeRecord(out, p, m, null);
        toSubscribers(p, m.parent(), (short) 0, out.toByteArray(), not);
    }

    /** A user left: tells the subscribers of its section, and those of the user only. */
    private void removed(ServerPlace p, Member m)
    {
        p.m_members.removeElement(m);
        Integer id = new Integer(m.m_id);
        Integer parent = new Integer(m.parent());
        Enumeration users = users(p, null).elements();
        while (users.hasMoreElements())
        {
            Member u = (Member) users.nextElement();
            Entry e = (Entry) u.m_channel.getAttachment();
            if (e.m_subscribed.remove(id) != null && !e.m_subscribed.containsKey(parent))
            {
                NdrOutputStream out = new NdrOutputStream();
                try
                {
                    out.writeShort(3);
                    out.writeInt(m.m_id);
                }
                catch (IOException ex)
                {
                }
                u.m_channel.send((short) 20, out.toByteArray());
            }
        }
        try
        {
            toSubscribers(p, m.parent(), (short) 1, idBytes(m.m_id), null);
        }
        catch (IOException ex)
        {
        }
    }

    /** Sends an event on member parentId to its subscribers (but not). */
    private void toSubscribers(ServerPlace p, int parentId, short kind, byte[] body, Member not) throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        out.writeShort(1);
        out.writeShort(kind);
        out.writeInt(parentId);
        out.write(body);
        byte[] data = out.toByteArray();
        Enumeration users = users(p, not).elements();
        while (users.hasMoreElements())
        {
            Member u = (Member) users.nextElement();
            if (((Entry) u.m_channel.getAttachment()).m_subscribed.containsKey(new Integer(parentId)))
                u.m_channel.send((short) 20, data);
        }
    }

    private void writeRecord(NdrOutputStream out, ServerPlace p, Member m, Entry to) throws IOException
    {
        out.startMark();
        out.writeInt(m.m_id);
        out.writeShort(m.m_kind);
        switch (m.m_kind)
        {
        case PLACE:
            out.writeUTF(p.m_name);
            out.writeBoolean(p.m_publishing);
            out.writeBoolean(to.m_toStage);
            out.writeInt(p.m_creationMode);
            out.writeUTF(p.m_displayName);
            break;
        case SECTION:
            out.writeInt(0);
            break;
        case USER:
            ServerLogin login = m.m_channel.getCreator();
            login.getUserId().dump(out);
            out.writeUTF(login.getLoginId());
            out.writeUTF(login.getName());
            out.writeShort(0);
            out.writeInt(login.getLoginType());
            out.writeInt(m.m_section);
            break;
        case ACTIVITY:
            out.writeInt(m.m_type);
            out.writeBytes(m.m_params);
            out.writeInt(m.m_creator);
            out.writeBoolean(false);
            break;
        }
        out.dumpMarks();
    }

    private static byte[] idBytes(int id) throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(id);
        return out.toByteArray();
    }

    private static Member member(ServerPlace p, int id)
    {
        for (int i = 0; i < p.m_members.size(); i++)
            if (((Member) p.m_members.elementAt(i)).m_id == id)
                return (Member) p.m_members.elementAt(i);
        return null;
    }

    /** The users in the place, but not. */
    private static Vector users(ServerPlace p, Member not)
    {
        Vector v = new Vector();
        for (int i = 0; i < p.m_members.size(); i++)
        {
            Member m = (Member) p.m_members.elementAt(i);
            if (m.m_kind == USER && m != not)
                v.addElement(m);
        }
        return v;
    }
}
