package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * Class representing an entry into a storage attribute list
 * for both private and public data
 */

public class STAttribute
{
    /**
     * Storage attribute key
     */
    protected int m_key;

    /**
     * Storage attribute value
     */
    protected byte[] m_val = null;

    /**
     * Default constructor
     */
    protected STAttribute() {}

    /**
     * STAttribute constructor with raw byte array representing the value
     * @param key The key used to identify the storage attribute
     * @param value The value to be associated with the specified key
     */
    public STAttribute(int key, byte[] value)
    {
        // The array is kept as passed, not copied, so later changes to it by the caller show in
        // getValue and dump.
        m_key = key;
        m_val = value;
    }

    /**
     * 
     * STAttribute constructor with String representing the value
     * @param key The key used to identify the storage attribute
     * @param value The value to be associated with the specified key
     */
    public STAttribute(int key, String value)
    {
        m_key = key;
        // The string is stored in its NDR UTF form so that getString can decode it; if encoding
        // fails, m_val stays null.
        try {
            NdrOutputStream ndr = new NdrOutputStream();
            ndr.writeUTF(value);
            m_val = ndr.toByteArray();
        }
        catch(IOException e) { e.printStackTrace(); }
    }


    /**
     * STAttribute constructor with integer representing the value
     * @param key The key used to identify the storage attribute.
     * @param value The value to be associated with the specified key.
     */
    public STAttribute(int key, int value)
    {
        m_key = key;
        try {
            // Stored in NDR int form; only getInt reads it back as an int.
            NdrOutputStream ndr = new NdrOutputStream();
            ndr.writeInt(value);
            m_val = ndr.toByteArray();
        }
        catch(IOException e) { e.printStackTrace(); }
    }

    /**
     * STAttribute constructor with long representing the value
     * @param key The key used to identify the storage attribute.
     * @param value The value to be associated with the specified key.
     */
    public STAttribute(int key, long value)
    {
        m_key = key;
        try
        {
            // Stored in NDR long form; only getLong reads it back as a long.
            NdrOutputStream ndr = new NdrOutputStream();
            ndr.writeLong(value);
            m_val = ndr.toByteArray();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * STAttribute constructor with boolean representing the value
     * @param key The key used to identify the storage attribute.
     * @param value The value to be associated with the specified key.
     */
    public STAttribute(int key, boolean value)
    {
        m_key = key;
        try {
            NdrOutputStream ndr = new NdrOutputStream();
            ndr.writeBoolean(value);
            m_val = ndr.toByteArray();
        }
        catch(IOException e) { e.printStackTrace(); }
    }

    /**
     * STAttribute constructor reading the key and value from the NDR stream.
     */
    public STAttribute(NdrInputStream ndr) throws IOException
    {
        // Reads both key and value, the counterpart of dump(ndr), which writes both.
        load(ndr,true);
    }

    /**
     * Write STAttribute object into the NDR stream.
     */
    public void dump(NdrOutputStream ndr) throws IOException
    {
        dump(ndr,true);
    }

    /**
     * Write STAttribute object into the NDR stream.
     */
    public void dump(NdrOutputStream ndr, boolean bVal) throws IOException
    {
        // Key and value sit between startMark and dumpMarks; load reads them between loadMark and
        // skipMarks, so both sides must keep this pairing and the key-then-value order.
        ndr.startMark();
        ndr.writeInt(m_key);

        // With bVal false an empty byte array takes the value's place, so the key is still sent in
        // the same layout.
        if(bVal) ndr.writeBytes(m_val);
        else     ndr.writeBytes(new byte[0]);

        ndr.dumpMarks();
    }

    /**
     * load object from the specified NDR stream.
     */
    public void load(NdrInputStream ndr, boolean bVal) throws IOException
    {
        ndr.loadMark();
        m_key = ndr.readInt();
        // With bVal false the value is not read and m_val keeps whatever it held before.
        if (bVal)
            m_val = ndr.readBytes();
        ndr.skipMarks();
    }

    /**
     * @return the STAttribute key
     */
    public int getKey()
    {
        return m_key;
    }

    /**
     * @return the STAttribute value in byte array
     */
    public byte[] getValue()
    {
        return m_val;
    }

    /**
     * @return the STAttribute value in <code>int</code>
     */
    public int getInt()
    {
        // Integer.MIN_VALUE is returned for a null or empty value, or when decoding fails.
        int result = Integer.MIN_VALUE;

        try {
            if((null != m_val) && (m_val.length > 0))
            {
                result = new NdrInputStream(m_val).readInt();
            }
        }
        catch(IOException e) { e.printStackTrace(); }

        return result;
    }

    /**
     * @return the STAttribute value in <code>long</code>
     */
    public long getLong()
    {
        // Long.MIN_VALUE is returned for a null or empty value, or when decoding fails.
        long result = Long.MIN_VALUE;

        try
        {
            if((null != m_val) && (m_val.length > 0))
            {
                result = new NdrInputStream(m_val).readLong();
            }
        }
        catch(IOException e) { e.printStackTrace(); }

        return result;
    }


    /**
     * @return the STAttribute value in String
     */
    public String getString()
    {
        // Null is returned for a null or empty value, or when decoding fails.
        String result = null;

        try {
            if((null != m_val) && (m_val.length > 0))
            {
                result = new NdrInputStream(m_val).readUTF();
            }
        }
        catch(IOException e) { e.printStackTrace(); }

        return result;
    }

    /**
     * @return the STAttribute value in boolean
     */
    public boolean getBoolean()
    {
        // A missing value and a stored false both give false, so the result cannot tell them
        // apart.
        boolean result = false;

        try {
            if((null != m_val) && (m_val.length > 0))
            {
                result = new NdrInputStream(m_val).readBoolean();
            }
        }
        catch(IOException e) { e.printStackTrace(); }

        return result;
    }

    /**
     * Human readable description of the STAttribute
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // The value is always decoded as a string, whichever constructor built it.
        buf.append("key:").append(m_key).append(" value:").append(getString());
        return buf.toString();
    }

    /**
     * @return True if the keys are equals
     */
    public boolean equals(Object obj)
    {
        // Only the key decides equality, so two attributes with the same key but different values
        // are equal, and a hash set keeps one per key.
        boolean result = false;

        if(obj instanceof STAttribute)
        {
           if(this.m_key == ((STAttribute)obj).m_key) result = true;
        }

        return result;
    }

    public int hashCode()
    {
        return m_key;
    }

    /**
     * @return True if this storage attribute holds a non-empty value
     */
    public boolean isEmpty()
    {
        if((m_val == null) ||
           (m_val.length == 0))
            return false;
        else
            return true;
    }
}
