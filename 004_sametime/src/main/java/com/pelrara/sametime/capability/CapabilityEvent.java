/*
 * Result event sent from CapabilityImpl and passed on to listeners by CapabilityComp. Each
 * constructor serves one event id and asserts it, so a mismatched id is caught only when
 * assertions are enabled. Fields a constructor does not set keep their defaults; for example,
 * getReason returns 0 on a CAPABILITY_CHANGED event.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

public class CapabilityEvent extends STEvent 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The ids are package-private, so only code in this package can compare getId against them.
	 */
	static final int CAPABILITY_SERVICE_AVAILABLE = 81;
    static final int CAPABILITY_CHANGED = 83;
    static final int CAPABILITY_PUBLISH_FAILED = 84;
    
    private STUser m_stUser;
    private byte[] m_value;
    private Capability[] m_capabilities;
    private int m_reason;
    private int m_capabilityId;
    
    public CapabilityEvent(
    		Object source, 
    		int type, 
    		Capability[] capabilities, 
    		int reason)
    {
        super(source, type);
        
        assert type == CAPABILITY_PUBLISH_FAILED;
        
        m_capabilities = capabilities;
        m_reason = reason;
    }

    public CapabilityEvent(Object source, int type, STUser stUser, int capabilityId, Capability []capabilities)
    {
        super(source, type);
        
        assert type == CAPABILITY_CHANGED;
        
        m_stUser = stUser;

        m_capabilities = capabilities;
        m_capabilityId = capabilityId;
    }

    public CapabilityEvent(Object source, int type)
    {
        super(source, type);
        
        assert type == CAPABILITY_SERVICE_AVAILABLE;
    }

    public int getReason() 
    {
    	return m_reason;
    }

    public STUser getSTUser() 
    {
    	return m_stUser;
    }

    public byte[] getValue() 
    {
    	return m_value;
    }

    public Capability[] getCapabilities() 
    {
    	return m_capabilities;
    }

    public int getCapabilityId() 
    {
    	return m_capabilityId;
    }

    /**
     * Lets CapabilityComp put itself in place of the sender before any listener is called.
     */
    void setSource(Object source)
    {
        this.source = source;
    }
}
