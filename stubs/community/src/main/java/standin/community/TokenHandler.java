package standin.community;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.community.kernel.enc.EncParams;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendOnCnl;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the token service (type 0x8000002D,
 * protocol 36). The client asks for RC2/40 channel encryption and offers RC2/40 and RC2/128; the
 * channel is accepted with RC2/40 (the toolkit's EncMngr and EncMethodRc2_40 on this side too)
 * and every reply is sent encrypted with it.
 * <pre>
 * token 0:           (no data)      a token for the user of the channel
 * token for user 2:  UTF userId     a token for that user (server applications only)
 *   reply 1:         int error; UTF token; UTF userId
 * </pre>
 * A token logs its user in once (CommunityServer.issueToken and its login by token). An
 * anonymous login, a user id not in the users file, or a user who asks for another's token gets
 * error REASON_NOT_AUTHORIZED and an empty token.
 */
public class TokenHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 0x8000002D;
    static final short GET_TOKEN = 0;
    static final short GET_TOKEN_FOR_USER = 2;
    static final short TOKEN = 1;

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
        try
        {
            channel.m_encData = onlyRc2_40(channel.getEncData());
            channel.accept(null);
        }
        catch (IOException e)
        {
            channel.close(0x80000021, null);
        }
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        if (msgType != GET_TOKEN && msgType != GET_TOKEN_FOR_USER)
            return;
        ServerLogin login = channel.getCreator();
        try
        {
            UserEntry user = login.getUser();
            String userId = (user != null) ? user.getId() : login.getUserId().getId();
            if (msgType == GET_TOKEN_FOR_USER)
            {
                userId = new NdrInputStream(data).readUTF();
                user = login.isServerApp() ? findById(userId) : null;
            }
            NdrOutputStream out = new NdrOutputStream();
            out.writeInt(user != null ? 0 : CommunityServer.REASON_NOT_AUTHORIZED);
            out.writeUTF(user != null ? m_server.issueToken(user) : "");
            out.writeUTF(userId);
            m_server.log("token: " + login + " for " + userId + (user != null ? "" : " refused"));
            EncData enc = channel.getEncData();
            byte[] reply = EncMngr.encrypt(out.toByteArray(), enc);
            login.send(new VpkMsgSendOnCnl(channel.m_creatorCnlId, TOKEN, reply, enc.isEncrypted()));
        }
        catch (IOException e)
        {
            channel.close(0x8000000F, null);
        }
    }

    /**
     * The client's encryption offer with only its RC2/40 entry left, so that the accept (the
     * toolkit's EncMngr.localizeRequest, which takes the strongest method offered) agrees RC2/40.
     */
    private static EncData onlyRc2_40(EncData offer) throws IOException
    {
        offer.readParamsList();
        Vector list = offer.getParamsList();
        for (int i = list.size() - 1; i >= 0; i--)
            if (((EncParams) list.elementAt(i)).getEncMethod().getType() != EncMngr.ENC_TYPE_RC2_40)
                list.removeElementAt(i);
        offer.setMinAgreedLevel(offer.getEncLevel());
        NdrOutputStream out = new NdrOutputStream();
        offer.dump(out);
        EncData narrowed = new EncData(EncLevel.ENC_LEVEL_NONE);
        narrowed.load(new NdrInputStream(out.toByteArray()));
        narrowed.setCreatorId(offer.getCreatorId());
        narrowed.setAcceptorId(offer.getAcceptorId());
        return narrowed;
    }

    /** The user of the users file with this id, in any community. */
    private UserEntry findById(String userId)
    {
        Enumeration e = m_server.getUsers().elements();
        while (e.hasMoreElements())
        {
            UserEntry u = (UserEntry) e.nextElement();
            if (u.getId().equals(userId))
                return u;
        }
        return null;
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
}
