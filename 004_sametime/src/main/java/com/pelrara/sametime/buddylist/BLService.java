package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The buddy list service: gets and sets the logged-in user's buddy list, kept in the server's
 * storage, and converts a buddy list from and to its text form. Results of get and set come to
 * the BLServiceListeners.
 */
public interface BLService extends STCompApi
{
    public void getBuddyList();

    public void setBuddyList(BL bl);

    public void deleteBuddyList();

    /** @return the buddy list of the text, or null if it holds none */
    public BL stringToBuddyList(String bl);

    public String buddyListToString(BL bl);

    public void addBLServiceListener(BLServiceListener listener);

    public void removeBLServiceListener(BLServiceListener listener);

    public void setXmlBL();

    public void setSametimeBL();

    public boolean isSametimeBL();
}
