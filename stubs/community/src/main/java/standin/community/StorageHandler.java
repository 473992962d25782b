package standin.community;

import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Stand-in for the community server (not the real server): the storage service of server
 * applications. It keeps attributes per user (id and community) and key while it runs.
 * <pre>
 * query 1:       int requestId; STId user; int n; n x STAttribute (key only)
 *   reply 0x8001: int requestId; int result; [result 0: int n; n x STAttribute]
 * store 2:       int requestId; STId user; int n; n x STAttribute
 *   reply 0x8002: int requestId; int 0
 * </pre>
 * A query for an attribute the user does not have answers result 17.
 */
public class StorageHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 0x80000018;
    static final short QUERY = 1;
    static final short STORE = 2;
    static final int ATTR_NOT_EXIST = 17;

    /** user key ("community/id") to Hashtable of Integer key to STAttribute */
    private Hashtable m_attributes = new Hashtable();
    private CommunityServer m_server;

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
        channel.accept(null);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        if (msgType != QUERY && msgType != STORE)
            return;
        try
        {
            channel.send(replyType(msgType), handle(msgType, data));
        }
        catch (IOException e)
        {
            m_server.log("storage: bad message " + msgType + " on " + channel + ": " + e);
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

    /** The reply message type to a request of this type. */
    static short replyType(short type)
    {
        return (short) (type | 0x8000);
    }

    /** The reply to a query or store request. */
    synchronized byte[] handle(short type, byte[] request) throws IOException
    {
        NdrInputStream in = new NdrInputStream(request);
        int requestId = in.readInt();
        STId user = new STId(in);
        String userKey = user.getCommunityName() + "/" + user.getId();
        Hashtable attrs = (Hashtable) m_attributes.get(userKey);
        if (attrs == null)
        {
            attrs = new Hashtable();
            m_attributes.put(userKey, attrs);
        }
        int n = in.readInt();
        STAttribute[] list = new STAttribute[n];
        for (int i = 0; i < n; i++)
            list[i] = new STAttribute(in);

        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(requestId);
        if (type == STORE)
        {
            for (int i = 0; i < n; i++)
                attrs.put(new Integer(list[i].getKey()), list[i]);
            out.writeInt(0);
            return out.toByteArray();
        }
        for (int i = 0; i < n; i++)
        {
            if (!attrs.containsKey(new Integer(list[i].getKey())))
            {
                out.writeInt(ATTR_NOT_EXIST);
                return out.toByteArray();
            }
        }
        out.writeInt(0);
        out.writeInt(n);
        for (int i = 0; i < n; i++)
            ((STAttribute) attrs.get(new Integer(list[i].getKey()))).dump(out);
        return out.toByteArray();
    }
}
