package com.pelrara.sametime.community.kernel.enc;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
 * The encryption state of one channel, and its part of the create/accept messages.
 * <pre>
 *   short   encLevel            (EncLevel.getValue(): the requested level in a create, the
 *                                chosen level in an accept)
 *   bytes   block:
 *     int     n
 *     n x   ( short methodType  (EncMngr.ENC_TYPE_*: 0 RC2/40, 1 RC2/128)
 *             bytes params )    (the method's params body, see EncParamsRc2_40/EncParamsRc2_128)
 *     short   minAgreedLevel    } may be left out
 *     boolean encryptionForced  }
 * </pre>
 * A create carries one entry per method the creator offers; an accept carries the one entry of
 * the method the acceptor chose (none when the level is NONE). load keeps the block and the
 * read* methods parse it when EncMngr needs it.
 */
public class EncData
{
    private EncLevel  m_encLevel;
    private EncLevel  m_minAgreedLevel;
    private boolean   m_forced = false;
    private Vector    m_paramsList = null;
    private EncParams m_localParams = null;
    private EncParams m_remoteParams = null;
    private String    m_creatorId = "";
    private String    m_acceptorId = "";
    private byte[]    m_block = null;

    public EncData(EncLevel encLevel)
    {
        m_encLevel = encLevel;
        m_minAgreedLevel = encLevel;
    }

    public EncLevel getEncLevel()
    {
        return m_encLevel;
    }

    public void setEncLevel(EncLevel encLevel)
    {
        m_encLevel = encLevel;
    }

    public EncLevel getMinAgreedLevel()
    {
        return m_minAgreedLevel;
    }

    public void setMinAgreedLevel(EncLevel level)
    {
        m_minAgreedLevel = level;
    }

    /** The level of the method the remote side encrypts with, or the current level. */
    public EncLevel remoteEncLevel()
    {
        if (m_remoteParams != null)
            return m_remoteParams.getEncMethod().getLevel();
        return m_encLevel;
    }

    public Vector getParamsList()
    {
        return m_paramsList;
    }

    public void setParamsList(Vector list)
    {
        m_paramsList = list;
    }

    public EncParams getLocalParams()
    {
        return m_localParams;
    }

    public void setLocalParams(EncParams params)
    {
        m_localParams = params;
    }

    public EncParams getRemoteParams()
    {
        return m_remoteParams;
    }

    public void setRemoteParams(EncParams params)
    {
        m_remoteParams = params;
    }

    public String getCreatorId()
    {
        return m_creatorId;
    }

    public void setCreatorId(String id)
    {
        m_creatorId = id;
    }

    public String getAcceptorId()
    {
        return m_acceptorId;
    }

    public void setAcceptorId(String id)
    {
        m_acceptorId = id;
    }

    public boolean isEncrypted()
    {
        return !m_encLevel.isEqual(EncLevel.ENC_LEVEL_NONE) && m_localParams != null;
    }

    public boolean isEncryptionForced()
    {
        return m_forced;
    }

    public void dump(NdrOutputStream out) throws IOException
    {
        out.writeShort(m_encLevel.getValue());

        Vector entries = new Vector();
        if (!m_encLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {
            if (m_remoteParams != null) {
                // a reply: the params of the chosen method
                if (m_localParams != null)
                    entries.addElement(m_localParams);
            } else if (m_paramsList != null) {
                entries = m_paramsList;
            }
        }

        NdrOutputStream block = new NdrOutputStream();
        block.writeInt(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            EncParams params = (EncParams) entries.elementAt(i);
            NdrOutputStream body = new NdrOutputStream();
            params.dump(body);
            block.writeShort(params.getEncMethod().getType());
            block.writeBytes(body.toByteArray());
        }
        block.writeShort(m_minAgreedLevel.getValue());
        block.writeBoolean(m_forced);
        out.writeBytes(block.toByteArray());
    }

    public void load(NdrInputStream in) throws IOException
    {
        EncLevel level = levelFromValue(in.readShort());
        byte[] block = in.readBytes();
        m_encLevel = level;
        m_block = block;
    }

    /** Parses the offered params (acceptor side); entries of unknown methods are left out. */
    public void readParamsList() throws IOException
    {
        NdrInputStream in = openBlock();
        Vector list = new Vector();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            EncParams params = readParams(in);
            if (params != null)
                list.addElement(params);
        }
        setParamsList(list);
    }

    /** Parses the params of the method the acceptor chose (creator side). */
    public void readRemoteParams() throws IOException
    {
        NdrInputStream in = openBlock();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            EncParams params = readParams(in);
            if (params != null) {
                setRemoteParams(params);
                return;
            }
        }
        throw new IOException("no usable encryption params");
    }

    /** Reads the optional min level and force flag; IOException when they are absent. */
    public void readMinLevelAndForceFlag() throws IOException
    {
        NdrInputStream in = openBlock();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            in.readShort();
            in.readBytes();
        }
        EncLevel minLevel = levelFromValue(in.readShort());
        boolean forced = in.readBoolean();
        m_minAgreedLevel = minLevel;
        m_forced = forced;
    }

    private NdrInputStream openBlock() throws IOException
    {
        if (m_block == null)
            throw new IOException("no encryption data received");
        return new NdrInputStream(m_block);
    }

    private EncParams readParams(NdrInputStream in) throws IOException
    {
        short type = in.readShort();
        byte[] body = in.readBytes();
        EncMethod method = EncMngr.getEncMethod(type);
        if (method == null)
            return null;
        return method.newParams(this, new NdrInputStream(body));
    }

    private static EncLevel levelFromValue(int value) throws IOException
    {
        EncLevel[] levels = { EncLevel.ENC_LEVEL_NONE, EncLevel.ENC_LEVEL_RC2_40,
                              EncLevel.ENC_LEVEL_RC2_128, EncLevel.ENC_LEVEL_DONT_CARE,
                              EncLevel.ENC_LEVEL_ALL };
        for (int i = 0; i < levels.length; i++)
            if (levels[i].getValue() == value)
                return levels[i];
        throw new IOException("unknown encryption level " + value);
    }
}
