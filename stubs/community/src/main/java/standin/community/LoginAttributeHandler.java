package standin.community;

import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeException;
import com.pelrara.sametime.loginattribute.shared.LoginAttributeMessage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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
 * The user's awareness attribute of the same id shows the values of all its logins:
 * int n; n x { STLoginId; bytes value } (removed when no login has one).
 */
public class LoginAttributeHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 66;
    static final int FAILED = 0x80000000;

    /** login id to Hashtable of Integer attribute id to byte[] value */
    private Hashtable m_logins = new Hashtable();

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
        showToWatchers(channel.getCreator().getUserId(), key);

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
        Hashtable attrs = (Hashtable) m_logins.remove(login.getLoginId());
        if (attrs == null)
            return;
        Enumeration e = attrs.keys();
        while (e.hasMoreElements())
            showToWatchers(login.getUserId(), (Integer) e.nextElement());
    }

    /** Sets the user's awareness attribute key from the values its logins published. */
    private void showToWatchers(STId user, Integer key)
    {
        try
        {
            NdrOutputStream entries = new NdrOutputStream();
            int n = 0;
            Vector logins = m_server.findLogins(user);
            for (int i = 0; i < logins.size(); i++)
            {
                ServerLogin l = (ServerLogin) logins.elementAt(i);
                Hashtable attrs = (Hashtable) m_logins.get(l.getLoginId());
                if (attrs == null || attrs.get(key) == null)
                    continue;
                l.getUserInstance().getLoginId().dump(entries);
                entries.writeBytes((byte[]) attrs.get(key));
                n++;
            }
            NdrOutputStream out = new NdrOutputStream();
            out.writeInt(n);
            out.write(entries.toByteArray());
            ((AwarenessHandler) m_server.getServiceHandler(AwarenessHandler.SERVICE_TYPE))
                .setUserAttribute(user, key.intValue(), n == 0 ? null : out.toByteArray());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void loginChanged(ServerLogin login, int what)
    {
    }
}
