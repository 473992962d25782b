/*
 * Holds an object's STId, name and description, and writes or reads them on an NDR stream in a
 * fixed order: the id's two UTF strings, then name, then description. Equality and hashing rest on
 * the id alone, so two objects with different names but the same id are equal.
 */
package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class represents an object that can be identified by a unique
 * identifier, name, description, etc.
 */

public abstract class STObjectImpl implements STObject, Serializable {

    private STId m_stId;
    private String m_name;
    private String m_desc;

    public STObjectImpl(STId id, String name, String desc)
    {
        this.m_stId = id;
        this.m_name = name;
        this.m_desc = desc;
    }

    public STObjectImpl(NdrInputStream ndr) throws IOException
    {
        load(ndr);
    }

    /* STObject methods implementation */

    public STId getId ()
    {
        return m_stId;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDesc()
    {
        return m_desc;
    }

    public boolean equals (Object obj)
    {
        boolean result = false;

        // Any STObject counts, not only this class, and only the ids are compared; null or any
        // other type gives false.
        if (obj instanceof STObject)
               result = this.m_stId.equals(((STObject) obj).getId());

        return result;
    }

    public int hashCode ()
    {
        // XOR with a fixed string hash still depends only on the id, so objects that are equal
        // always get equal hash codes.
        return m_stId.hashCode() ^
                ("STObject".hashCode());
    }

    public void dump (NdrOutputStream ndr) throws IOException
    {
        // This order must mirror load, or reading back would assign the name and description to
        // the wrong fields.
        m_stId.dump(ndr);
        ndr.writeUTF(m_name);
        ndr.writeUTF(m_desc);
    }

    protected void load(NdrInputStream ndr) throws IOException
    {
        m_stId = new STId(ndr);
        m_name = ndr.readUTF();
        m_desc = ndr.readUTF();
    }

    protected void setId(STId stId)
    {
        m_stId = stId;
    }

    protected void setName(String name)
    {
        m_name = name;
    }

    protected void setDesc(String desc)
    {
        m_desc = desc;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append(super.toString()).append(" name = ").
               append(m_name).append(" id = {").append(m_stId).
               append("} ").append(" desc = ").append(m_desc);
        return result.toString();
    }
}
