package com.pelrara.sametime.community;

/** Tells service listeners that the server answered a sense-service request. */
public class ServiceEvent extends STBaseEvent
{
    public static final int SERVICE_AVAILABLE = 0x80000001;

    private int m_serviceType;

    ServiceEvent(Object source, int id, int serviceType)
    {
        super(source, id);
        m_serviceType = serviceType;
    }

    public int getServiceType()
    {
        return m_serviceType;
    }
}
