/*
 * Carries one request from CapabilityComp to CapabilityImpl, whose processImplEvent reads the id
 * and the matching fields. The fields are final, so each constructor sets all three and leaves the
 * unused ones null.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * This event corresponds to the method calls made on CapabilityService.
 *
 */
public class CapabilityImplEvent extends STEvent {
	
	private static final long serialVersionUID = 1L;
	/**
	 * SUBSCRIBE_TO_CAPABILITY is public while the other two ids are package-private;
	 * processImplEvent switches on all three.
	 */
	static final int SET_MY_CAPABILITY = 1;
	static final int SUBSCRIBE_TO_MY_CAPABILITY = 2;
	public static final int SUBSCRIBE_TO_CAPABILITY = 3;
	private final int m_capabilityId;
	private final STUser m_user;
	private final byte[] m_value;

    /**
     * Used for SET_MY_CAPABILITY. The type is passed through unchecked, so the caller must pair it
     * with the right constructor.
     */
    CapabilityImplEvent(Object source, int type, int capabilityId, byte value[]) {
       	super(source, type);
       	
       	m_capabilityId = capabilityId;
       	m_value = value;
       	m_user = null;
    }

    CapabilityImplEvent(Object source, int type, int capabilityId) {
       	super(source, type);
       	
       	m_capabilityId = capabilityId;
       	m_user = null;
       	m_value = null;
    }

    /**
     * Used for SUBSCRIBE_TO_CAPABILITY, the only request that names a user.
     */
    CapabilityImplEvent(Object source, int type, STUser user, int capabilityId) {
       	super(source, type);
       	m_user = user;
       	m_capabilityId = capabilityId;
       	m_value = null;
    }

    int getCapabilityId() {
    	return m_capabilityId;
    }

    byte[] getValue() {
    	return m_value;
    }

    STUser getUser() {
    	return m_user;    	
    }
}
