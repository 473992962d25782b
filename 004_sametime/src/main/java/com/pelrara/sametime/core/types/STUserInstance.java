package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * One login of a user: the user (id, name, description) with the id and type of the login,
 * the server it is logged in to and the community name.
 * <pre>
 *   STId      userId        (UTF id, UTF community)
 *   UTF       name
 *   UTF       desc
 *   STLoginId loginId       (UTF id, UTF community)
 *   short     loginType
 *   STLoginId serverId
 *   UTF       serverName
 *   UTF       serverDesc
 *   UTF       communityName
 * </pre>
 */
public class STUserInstance extends STUser
{
    private STLoginId m_loginId;
    private short m_loginType;
    private STServer m_server;
    private String m_communityName;

    public STUserInstance(NdrInputStream ndr) throws IOException
    {
        super(null, null, null);
        load(ndr);
    }

    protected void load(NdrInputStream ndr) throws IOException
    {
        super.load(ndr);
        m_loginId = new STLoginId(ndr);
        m_loginType = ndr.readShort();
        STLoginId serverId = new STLoginId(ndr);
        m_server = new STServer(serverId, ndr.readUTF(), ndr.readUTF());
        m_communityName = ndr.readUTF();
    }

    public void dump(NdrOutputStream ndr) throws IOException
    {
        super.dump(ndr);
        m_loginId.dump(ndr);
        ndr.writeShort(m_loginType);
        m_server.getId().dump(ndr);
        ndr.writeUTF(m_server.getName());
        ndr.writeUTF(m_server.getDesc());
        ndr.writeUTF(m_communityName);
    }

    public STLoginId getLoginId()
    {
        return m_loginId;
    }

    public short getLoginType()
    {
        return m_loginType;
    }

    public STServer getServerId()
    {
        return m_server;
    }

    public String getCommunityName()
    {
        return m_communityName;
    }

    public void setName(String name)
    {
        super.setName(name);
    }
}
