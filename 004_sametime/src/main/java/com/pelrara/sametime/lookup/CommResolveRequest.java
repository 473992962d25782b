package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * A resolve request as sent to the lookup service (message type 2):
 * mark{ int resolveId; int n; n x UTF name; boolean onlyUnique; boolean exhaustiveLookup;
 * boolean resolveUsers; boolean resolveGroups }.
 */
class CommResolveRequest
{
    Integer  m_resolveId;
    String[] m_names;
    boolean  m_onlyUnique;
    boolean  m_exhaustiveLookup;
    boolean  m_resolveUsers;
    boolean  m_resolveGroups;

    CommResolveRequest(Integer resolveId, String[] names, boolean onlyUnique,
                       boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups)
    {
        m_resolveId = resolveId;
        m_names = names;
        m_onlyUnique = onlyUnique;
        m_exhaustiveLookup = exhaustiveLookup;
        m_resolveUsers = resolveUsers;
        m_resolveGroups = resolveGroups;
    }

    void dump(NdrOutputStream out) throws IOException
    {
        out.startMark();
        out.writeInt(m_resolveId.intValue());
        out.writeInt(m_names.length);
        for (int i = 0; i < m_names.length; i++)
            out.writeUTF(m_names[i]);
        out.writeBoolean(m_onlyUnique);
        out.writeBoolean(m_exhaustiveLookup);
        out.writeBoolean(m_resolveUsers);
        out.writeBoolean(m_resolveGroups);
        out.dumpMarks();
    }
}
