package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * An attribute that may travel without its value: an existential attribute has no value
 * (its presence is the information); a value larger than the size a dump allows is left out,
 * and the receiver sees a non-existential attribute with no content (getActualSize() 0),
 * which it fetches separately.
 * <pre>
 *   mark {
 *     int      key
 *     boolean  existential
 *     bytes    value      (empty when left out)
 *   }
 * </pre>
 */
public class STExtendedAttribute extends STAttribute
{
    private boolean m_existential;

    public STExtendedAttribute(int key, byte[] value)
    {
        super(key, value);
        m_existential = (value == null || value.length == 0);
    }

    public STExtendedAttribute(NdrInputStream ndr) throws IOException
    {
        ndr.loadMark();
        m_key = ndr.readInt();
        m_existential = ndr.readBoolean();
        m_val = ndr.readBytes();
        ndr.skipMarks();
    }

    public void dump(NdrOutputStream ndr) throws IOException
    {
        dump(ndr, 0);
    }

    /**
     * Writes the attribute; the value is left out if it is longer than maxSize (0: no limit).
     */
    public void dump(NdrOutputStream ndr, int maxSize) throws IOException
    {
        ndr.startMark();
        ndr.writeInt(m_key);
        ndr.writeBoolean(m_existential);
        if (maxSize > 0 && getActualSize() > maxSize)
            ndr.writeBytes(new byte[0]);
        else
            ndr.writeBytes(m_val);
        ndr.dumpMarks();
    }

    /** @return true if the attribute has no value by nature, not because it was left out */
    public boolean isExistential()
    {
        return m_existential;
    }

    /** @return the length of the value this object holds */
    public int getActualSize()
    {
        return (m_val == null) ? 0 : m_val.length;
    }
}
