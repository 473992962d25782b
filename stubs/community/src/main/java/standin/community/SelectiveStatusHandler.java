package standin.community;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Stand-in for the community server (not the real server): the selective status service (type
 * 78). It keeps each user's selective status lists, by list id, while it runs.
 * <pre>
 * update 0, create 2: list = mark{ UTF listId; short flags; short trigger; short display };
 *                     int n; n x { short 0 user | 1 group; STId; UTF name }
 *   reply 0x8000, 0x8002: int 0; list   |  int error; UTF listId
 * remove 3:           UTF listId
 *   reply 0x8003:     int status; UTF listId
 * </pre>
 * Creating a list whose id the user has, or updating or removing one the user has not, fails
 * with 0x80000503.
 */
public class SelectiveStatusHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 78;
    static final short UPDATE = 0;
    static final short CREATE = 2;
    static final short REMOVE = 3;
    static final int LIST_ERROR = 0x80000503;

    /** user id to Hashtable of list id to the list as sent */
    private Hashtable m_lists = new Hashtable();

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    public void init(CommunityServer server)
    {
    }

    public void channelCreated(ServerChannel channel)
    {
        channel.accept(new byte[0]);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        if (msgType != UPDATE && msgType != CREATE && msgType != REMOVE)
            return;
        try
        {
            channel.send((short) (msgType | 0x8000), handle(channel.getCreator().getUserId().getId(), msgType, data));
        }
        catch (IOException e)
        {
            channel.close(LIST_ERROR, null);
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

    /** The reply to a request of this user. */
    byte[] handle(String userId, short type, byte[] request) throws IOException
    {
        Hashtable lists = (Hashtable) m_lists.get(userId);
        if (lists == null)
        {
            lists = new Hashtable();
            m_lists.put(userId, lists);
        }
        NdrInputStream in = new NdrInputStream(request);
        if (type != REMOVE)
            in.loadMark();
        String listId = in.readUTF();
        boolean known = lists.containsKey(listId);

        NdrOutputStream out = new NdrOutputStream();
        if (known == (type == CREATE))
        {
            out.writeInt(LIST_ERROR);
            out.writeUTF(listId);
        }
        else if (type == REMOVE)
        {
            lists.remove(listId);
            out.writeInt(0);
            out.writeUTF(listId);
        }
        else
        {
            lists.put(listId, request);
            out.writeInt(0);
            out.write(request);
        }
        return out.toByteArray();
    }
}
