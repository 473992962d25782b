package standin.community;

import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgOut;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STPrivacyList;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;

import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): one login, i.e. one master channel
 * of a client connection, from the handshake on. Before the login ack it holds what the
 * handshake told (login type, location, status to force); afterwards the user it stands for and
 * the state the client changes through the server (status, privacy, user name).
 */
public class ServerLogin
{
    /** Login types: bit 0x0800 persistent/anonymous, bit 0x2000 server application. */
    public static final short LOGIN_TYPE_SERVER_APP = 0x2000;

    ClientConnection        m_connection;
    int                     m_masterId;
    short                   m_loginType;
    String                  m_location;
    STUserStatus            m_status;
    boolean                 m_loggedIn = false;

    // key agreement for the login that follows the handshake
    byte[]                  m_dhPrivateKey;
    byte[]                  m_salt;

    String                  m_loginId;
    STId                    m_userId;
    String                  m_name;
    UserEntry               m_user;          // null for anonymous logins and server applications
    STUserInstance          m_userInstance;
    short                   m_privacyMode = 1;    // visible
    STPrivacyList           m_privacyList;
    Vector                  m_serviceTypes = new Vector();   // Integer, server applications only

    ServerLogin(ClientConnection connection, int masterId)
    {
        m_connection = connection;
        m_masterId = masterId;
    }

    public ClientConnection getConnection()
    {
        return m_connection;
    }

    public int getMasterId()
    {
        return m_masterId;
    }

    public boolean isLoggedIn()
    {
        return m_loggedIn;
    }

    public boolean isServerApp()
    {
        return (m_loginType & LOGIN_TYPE_SERVER_APP) != 0;
    }

    public short getLoginType()
    {
        return m_loginType;
    }

    public String getLoginId()
    {
        return m_loginId;
    }

    public STId getUserId()
    {
        return m_userId;
    }

    public String getName()
    {
        return m_name;
    }

    /** The user's entry in the users file; null for anonymous logins and server applications. */
    public UserEntry getUser()
    {
        return m_user;
    }

    public STUserInstance getUserInstance()
    {
        return m_userInstance;
    }

    public STUserStatus getStatus()
    {
        return m_status;
    }

    public short getPrivacyMode()
    {
        return m_privacyMode;
    }

    public STPrivacyList getPrivacyList()
    {
        return m_privacyList;
    }

    public String getLocation()
    {
        return m_location;
    }

    /** Service types a server application serves (Integer). */
    public Vector getServiceTypes()
    {
        return m_serviceTypes;
    }

    /** Sends a message to this login's connection. */
    public void send(VpkMsgOut msg)
    {
        m_connection.send(msg);
    }

    public String toString()
    {
        if (m_userId == null)
            return "login @" + Integer.toHexString(m_masterId) + " on " + m_connection;
        return m_userId.getId() + (m_name != null ? " (" + m_name + ")" : "") + " [" + m_loginId + "]";
    }
}
