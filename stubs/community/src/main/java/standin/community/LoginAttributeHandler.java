package standin.community;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeException;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeMessage;

import java.util.Hashtable;

/**
 * Stand-in for the community server (not the real server): the login attribute service (type
 * 66). It keeps the attributes each login publishes until they are removed or the login ends.
 * Requests and replies are read and written with the toolkit's loginattribute.shared codec:
 * <pre>
 * publish 0:        int requestId; int attributeId; bytes value
 *   reply 0x8000:   int requestId; int 0
 * remove 1:         int requestId; int attributeId; bytes (empty)
 *   reply 0x8001:   int requestId; int 0
 * </pre>
 */
public class LoginAttributeHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 66;
    static final int FAILED = 0x80000000;

    /** login id to Hashtable of Integer attribute id to byte[] value */
    private Hashtable m_logins = new Hashtable();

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
        LoginAttributeMessage req = new LoginAttributeMessage(msgType, new NdrInputStream(data));
        String loginId = channel.getCreator().getLoginId();
        Hashtable attrs = (Hashtable) m_logins.get(loginId);
        if (attrs == null)
        {
            attrs = new Hashtable();
            m_logins.put(loginId, attrs);
        }
        Integer key = new Integer(req.getAttributeId());
        short replyType;
        if (msgType == LoginAttributeMessage.LOGIN_PUBLISH_ATTRIBUTE_REQUEST)
        {
            attrs.put(key, req.getValue());
            replyType = LoginAttributeMessage.LOGIN_PUBLISH_ATTRIBUTE_RESPONSE;
        }
        else if (msgType == LoginAttributeMessage.LOGIN_REMOVE_ATTRIBUTE_REQUEST)
        {
            attrs.remove(key);
            replyType = LoginAttributeMessage.LOGIN_REMOVE_ATTRIBUTE_RESPONSE;
        }
        else
            return;

        NdrOutputStream out = new NdrOutputStream();
        try
        {
            new LoginAttributeMessage(replyType, req.getRequestId(), 0).setResponseInfo(out);
            channel.send(replyType, out.toByteArray());
        }
        catch (LoginAttributeException e)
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

    /** Forgets the attributes of a login that ended. */
    public void loggedOut(ServerLogin login)
    {
        m_logins.remove(login.getLoginId());
    }

    public void loginChanged(ServerLogin login, int what)
    {
    }
}
