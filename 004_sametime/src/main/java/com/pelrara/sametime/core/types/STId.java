package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * STId represents a unique identifier for individuals. It follows a single
 * user in the community for its user identifier.
 */

public class STId implements Serializable {
    /**
     * equals and hashCode call methods on both fields, so neither may be null.
     */
    private String m_id;
    private String m_communityName;

    /**
     * The STId constructor.
     * @param id id of the user in the community
     * @param communityName the name of the community in which the
     * user has an account
     */
    public STId(String id, String communityName) {
        m_id = id;
        m_communityName = communityName;
    }

    public STId(NdrInputStream ndr) throws IOException  {
        load(ndr);
    }

    /** Compares the specified object with this STId for equality. Returns
     * true if the given object is this STId or another STId with the same
     * id and community name; and false otherwise.
     * @param obj the object to compare with this STId.
     * @return true if equal; false otherwise
     */
    public boolean equals(Object obj) {

        if (null == obj) return false;
        if (!(obj instanceof STId)) return false;

        STId that = (STId)obj;

        // Both parts must match exactly, case included, as String.equals compares.
        return (m_id.equals(that.m_id) && m_communityName.equals(that.m_communityName));
    }

    /**
     * Returns the hash code value for this STId.
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // Built from the same two fields equals compares, so equal ids always get equal hash
        // codes.
        return (m_id.hashCode() | m_communityName.hashCode());
    }

    /**
     * Returns the user id in the community.
     * @return a String representing the id of this object
     */
    public String getId() {
        return m_id;
    }

    /**
     * Returns the community name for this object.
     * @return a String representing the name of the community of this object
     */
    public String getCommunityName() {
        return m_communityName;
    }

    /**
     * @param ndr an NDR output stream, must be non-null
     * @throws java.io.IOException if an I/O error has occurred
     * @see com.pelrara.sametime.core.util.NdrOutputStream
     */
    public void dump (NdrOutputStream ndr) throws IOException {
        // The id comes first, then the community name; load reads them in this same order.
        ndr.writeUTF(m_id);
        ndr.writeUTF(m_communityName);
    }

    /**
     * @param ndr NDR input stream
     * @throws java.io.IOException if an I/O error has occurred
     * @see com.pelrara.sametime.core.util.NdrInputStream
     */
    protected void load (NdrInputStream ndr) throws IOException {
        m_id = ndr.readUTF();
        m_communityName = ndr.readUTF();
    }

    /**
     * Return string representation of this object
     */
    public String toString() {
        return "{" + m_id + "," + m_communityName + "}";
    }
}
