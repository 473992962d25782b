/*
 * Holds one decoded capability entry: the login id that published it and its raw value bytes.
 * getValue returns the stored array itself, not a copy, and only code in this package can
 * construct an entry.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.types.STLoginId;

public class Capability 
{
	private final STLoginId m_loginId;
	private final byte[] m_value;

	Capability(STLoginId loginId, byte[] value) 
	{
		m_loginId = loginId;
		m_value = value;
	}

    public STLoginId getLoginId() {
    	return m_loginId;
    }

    public byte[] getValue() {
    	return m_value;
    }
}
