package standin.community;

import com.pelrara.sametime.community.kernel.enc.EncData;

/**
 * Stand-in for the community server (not the real server): one channel. Its creator is always
 * a client login (m_creator, knowing the channel as m_creatorCnlId). The other end is either
 * another client login (a relayed channel: a user, or a server application serving the service
 * type; it knows the channel as m_acceptorCnlId, an id the server picked) or a ServiceHandler of
 * the stand-in (a served channel). Handlers answer through accept, send and close.
 */
public class ServerChannel
{
    CommunityServer m_server;

    ServerLogin     m_creator;
    int             m_creatorCnlId;
    ServerLogin     m_acceptor;         // relayed channels
    int             m_acceptorCnlId;
    ServiceHandler  m_handler;          // served channels
    EncData         m_encData;          // served channels: the creator's request, localized on accept

    int             m_serviceType;
    int             m_prType;
    int             m_prVersion;
    byte[]          m_createData;
    byte            m_priority;
    boolean         m_open = false;
    boolean         m_destroyed = false;
    private Object  m_attachment;

    ServerChannel(CommunityServer server, ServerLogin creator, int creatorCnlId, int serviceType,
                  int prType, int prVersion, byte[] createData, byte priority)
    {
        m_server = server;
        m_creator = creator;
        m_creatorCnlId = creatorCnlId;
        m_serviceType = serviceType;
        m_prType = prType;
        m_prVersion = prVersion;
        m_createData = createData;
        m_priority = priority;
    }

    /** The client login that created the channel. */
    public ServerLogin getCreator()
    {
        return m_creator;
    }

    public int getServiceType()
    {
        return m_serviceType;
    }

    public int getProtocolType()
    {
        return m_prType;
    }

    public int getProtocolVersion()
    {
        return m_prVersion;
    }

    public byte[] getCreateData()
    {
        return m_createData;
    }

    public boolean isOpen()
    {
        return m_open;
    }

    /** The encryption agreed for a served channel (creator's request until accepted). */
    public EncData getEncData()
    {
        return m_encData;
    }

    /** Any object a handler keeps with the channel. */
    public Object getAttachment()
    {
        return m_attachment;
    }

    public void setAttachment(Object attachment)
    {
        m_attachment = attachment;
    }

    /** Served channels: accepts the channel with the given accept data. */
    public void accept(byte[] acceptData)
    {
        m_server.acceptServedChannel(this, acceptData);
    }

    /** Served channels: sends a message to the client. */
    public void send(short msgType, byte[] data)
    {
        m_server.sendOnServedChannel(this, msgType, data);
    }

    /** Served channels: refuses or closes the channel. */
    public void close(int reason, byte[] data)
    {
        m_server.closeServedChannel(this, reason, data);
    }

    public String toString()
    {
        return "channel " + Integer.toHexString(m_creatorCnlId) + " of " + m_creator
            + " to " + (m_handler != null ? "service 0x" + Integer.toHexString(m_serviceType) : String.valueOf(m_acceptor));
    }
}
