package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 *  This class represents the user's ST (not NT) presence status.
 */

public class STUserStatus implements Cloneable {

    /**
     * OFFLINE
     */
    public static final short ST_USER_STATUS_OFFLINE   =   0x0000;
    /**
     * ACTIVE
     */
    public static final short ST_USER_STATUS_ACTIVE    =   0x0020;
    /**
     * NOT USING
     */
    public static final short ST_USER_STATUS_NOT_USING =   0x0040;
    /**
     * AWAY
     */
    public static final short ST_USER_STATUS_AWAY      =   0x0060;
    /**
     * DON'T DISTURB
     */
    public static final short ST_USER_STATUS_DND       =   0x0080;
    /**
     * Mobile user
     */
    public static final short ST_USER_STATUS_MOBILE    =   0x0200;
    /**
     * Active Mobile user
     */
    public static final short ST_USER_STATUS_ACTIVE_MOBILE =
                0x0220; //ST_USER_STATUS_MOBILE | ST_USER_STATUS_ACTIVE
    /**
     * UNKNOWN
     */
    public static final short ST_USER_STATUS_UNKNOWN   =  (short)0x8000;
    /**
     * ST_USER_STATUS_DONTCARE
     * a dummy user status -- used to distinguish between 0 and unset or
     * undefined
     */
    public static final short ST_USER_STATUS_DONTCARE = 0x4000;


    /**
     * ST_USER_STATUS_IN_MEETING
     * bitmask for In a Meeting ( still ACTIVE )
     */
    public static final short ST_USER_STATUS_IN_MEETING = 0x0008;

    /**
     * Defaults kept by the protected constructor until load or the setters change them.
     */
    short m_type = ST_USER_STATUS_ACTIVE;
    int m_time = 0;
    String m_description = new String("");


    public STUserStatus(short type, int time, String description) {
        m_type = type;
        m_time = time;
        m_description = description;
    }

    public STUserStatus(NdrInputStream ndr) throws IOException {
        load(ndr);
    }

    protected STUserStatus() {}

    public Object clone()
    {
        // The clone shares the description string.
        return new STUserStatus(m_type, m_time, m_description);
    }

    public void dump(NdrOutputStream ndr) throws IOException
    {
        // Wire order is type, time, description; load reads the same order.
        ndr.writeShort(m_type);
        ndr.writeInt(m_time);
        ndr.writeUTF(m_description);
    }

    public void load(NdrInputStream ndr) throws IOException
    {
        m_type = ndr.readShort();
        m_time = ndr.readInt();
        m_description = ndr.readUTF();
    }

    public synchronized short getStatusType() {
        return m_type;
    }

    public synchronized int getTime() {
        return m_time;
    }

    public synchronized String getStatusDescription() {
        return m_description;
    }

    public synchronized void setStatusType(short type) {
        m_type = type;
    }

    /**
     * Checks whether the desired status is compatible with the current status.
     * The low byte of sts selects active/away/dnd, the high byte mobile/desktop.
     * @param sts the desired status
     * @return true if the current status matches
     */
    public boolean isStatus(short sts)
    {
        // Zero matches only OFFLINE. A low-byte-only sts must equal the current low byte exactly,
        // so ACTIVE_MOBILE 0x0220 matches ACTIVE 0x0020. Active plus in-meeting 0x0028 does not
        // match ACTIVE, because 0x0008 lies in the low byte. A high-byte-only sts such as MOBILE
        // 0x0200 compares just the high byte.
        boolean matches = false;
        if (0 == sts)
            matches = (m_type == ST_USER_STATUS_OFFLINE);
        else
        {
            boolean stAFA = (((sts & 0x000000FF)  != 0x0000) ? true : false);  // active/away/dnd
            boolean stMobile = (((sts & 0x0000FF00) != 0x0000) ? true : false); // mobile/desktop

            if (stAFA)
            {
               // With both bytes set this is a bit test: current 0x0260 & 0x0220 gives 0x0220, so
               // it matches ACTIVE_MOBILE.
               if (stMobile)
                  matches = ((m_type & sts) == sts);
               else
                  matches = ((m_type & 0x000000FF) == sts);
            }
            else
              if (stMobile)
                  matches = ((m_type & 0x0000FF00) == sts);

        }
        return matches;
    }

}
