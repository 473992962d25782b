package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The privacy list of a login: the users listed, and whether the list excludes them (they may
 * not see me) or includes them (only they may see me). Servers of the old format also send the
 * users who asked to be let in ("requestors").
 * <pre>
 * old format (STPrivacyList(in, false), dump):
 *   boolean  excluding
 *   int      n
 *   n x      STUser (STId, UTF name, UTF desc)
 * requestors (old format only, loadRequestors):
 *   int      n
 *   n x      STUser
 * new format (loadNewList, dumpNewList): the old format inside a mark, each user in a mark of
 * its own, so that later servers can add fields.
 * </pre>
 */
public class STPrivacyList implements Cloneable
{
    private boolean m_excluding = true;

    /** The users of the list by STId. */
    private Hashtable m_people = new Hashtable();

    /** The users asking to be let in, by STId. */
    private Hashtable m_requestors = new Hashtable();

    private STPrivacyList()
    {
    }

    /**
     * Reads a list in the old format.
     * @param withRequestors true to read the requestors after the list
     */
    public STPrivacyList(NdrInputStream ndr, boolean withRequestors) throws IOException
    {
        m_excluding = ndr.readBoolean();
        readUsers(ndr, m_people, false);
        if (withRequestors)
            loadRequestors(ndr);
    }

    /**
     * Reads a list in the new format.
     */
    public static STPrivacyList loadNewList(NdrInputStream ndr) throws IOException
    {
        STPrivacyList list = new STPrivacyList();
        ndr.loadMark();
        list.m_excluding = ndr.readBoolean();
        readUsers(ndr, list.m_people, true);
        ndr.skipMarks();
        return list;
    }

    /**
     * Reads the requestors that follow an old-format list.
     * @return false if the message ends before them (they are optional)
     */
    public boolean loadRequestors(NdrInputStream ndr) throws IOException
    {
        if (ndr.available() == 0)
            return false;
        Hashtable requestors = new Hashtable();
        readUsers(ndr, requestors, false);
        m_requestors = requestors;
        return true;
    }

    private static void readUsers(NdrInputStream ndr, Hashtable table, boolean marked)
        throws IOException
    {
        int n = ndr.readInt();
        for (int i = 0; i < n; i++) {
            if (marked)
                ndr.loadMark();
            STId id = new STId(ndr);
            STUser user = new STUser(id, ndr.readUTF(), ndr.readUTF());
            if (marked)
                ndr.skipMarks();
            table.put(id, user);
        }
    }

    private static void writeUsers(NdrOutputStream ndr, Hashtable table, boolean marked)
        throws IOException
    {
        ndr.writeInt(table.size());
        Enumeration e = table.elements();
        while (e.hasMoreElements()) {
            STUser user = (STUser) e.nextElement();
            if (marked)
                ndr.startMark();
            user.getId().dump(ndr);
            ndr.writeUTF(user.getName() == null ? "" : user.getName());
            ndr.writeUTF(user.getDesc() == null ? "" : user.getDesc());
            if (marked)
                ndr.dumpMarks();
        }
    }

    /** Writes the list in the old format (without requestors). */
    public void dump(NdrOutputStream ndr) throws IOException
    {
        ndr.writeBoolean(m_excluding);
        writeUsers(ndr, m_people, false);
    }

    /** Writes the list in the new format. */
    public void dumpNewList(NdrOutputStream ndr) throws IOException
    {
        ndr.startMark();
        ndr.writeBoolean(m_excluding);
        writeUsers(ndr, m_people, true);
        ndr.dumpMarks();
    }

    /** @return true if the listed users may not see me, false if only they may */
    public boolean isExcluding()
    {
        return m_excluding;
    }

    /** @return the listed users (STUser) by STId */
    public Hashtable getPeople()
    {
        return m_people;
    }

    /** @return the requestors (STUser) by STId */
    public Hashtable getRequestors()
    {
        return m_requestors;
    }

    /** @return the listed users (STUser) */
    public Enumeration elements()
    {
        return m_people.elements();
    }

    public Object clone()
    {
        STPrivacyList copy = new STPrivacyList();
        copy.m_excluding = m_excluding;
        copy.m_people = (Hashtable) m_people.clone();
        copy.m_requestors = (Hashtable) m_requestors.clone();
        return copy;
    }
}
