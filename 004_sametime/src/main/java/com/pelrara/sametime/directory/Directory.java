package com.pelrara.sametime.directory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One directory of the community, as listed by DirectoryService.queryAllDirectories. It is opened,
 * browsed in chunks of at most getMaxEntries() entries, and closed; the results go to its
 * DirectoryListeners.
 */
public class Directory
{
    /** Sort option: by name. */
    public static final short SORT_BY_NAME = 0;
    /** Sort option: by id. */
    public static final short SORT_BY_ID = 1;
    /** Filter type: entries whose name starts with the filter, ignoring case. */
    public static final short FILTER_BY_NAME = 0;
    /** Filter type: entries whose id starts with the filter, ignoring case. */
    public static final short FILTER_BY_ID = 1;

    private int m_id;
    private String m_title;
    private DirectoryComp m_comp;
    private int m_maxEntries;
    private Vector m_listeners = new Vector();

    Directory(int id, String title)
    {
        m_id = id;
        m_title = title;
    }

    /** The directory's id in the community. */
    public int getId()
    {
        return m_id;
    }

    public String getTitle()
    {
        return m_title;
    }

    /** The largest number of entries one query returns; known once the directory is open. */
    public int getMaxEntries()
    {
        return m_maxEntries;
    }

    public synchronized void addDirectoryListener(DirectoryListener l)
    {
        Vector tmp = (Vector) m_listeners.clone();
        tmp.addElement(l);
        m_listeners = tmp;
    }

    public synchronized void removeDirectoryListener(DirectoryListener l)
    {
        Vector tmp = (Vector) m_listeners.clone();
        tmp.removeElement(l);
        m_listeners = tmp;
    }

    /** Opens the directory; the answer goes to directoryOpened or directoryOpenFailed. */
    public void open()
    {
        m_comp.openDirectory(this);
    }

    public void close()
    {
        m_comp.closeDirectory(this);
    }

    /**
     * Asks for the next chunk of entries in the given order; a query in another order than the
     * one before starts again from the first entry. A chunk shorter than getMaxEntries() is the last.
     * @return the request id, also carried by the answer
     */
    public Integer queryEntries(boolean ascending, short sortOption)
    {
        return m_comp.queryEntries(this, ascending, sortOption);
    }

    /**
     * Asks for the entries that match the filter (at most getMaxEntries() of them).
     * @return the request id, also carried by the answer
     */
    public Integer queryEntries(String filter, short filterType)
    {
        return m_comp.queryEntries(this, filter, filterType);
    }

    void setDirectoryComp(DirectoryComp comp)
    {
        m_comp = comp;
    }

    void setMaxEntries(int maxEntries)
    {
        m_maxEntries = maxEntries;
    }

    void dispatchEvent(DirectoryEvent e)
    {
        e.setSource(this);
        Enumeration en = m_listeners.elements();
        while (en.hasMoreElements()) {
            DirectoryListener listener = (DirectoryListener) en.nextElement();
            switch (e.getId()) {
            case 9:
                listener.directoryOpenFailed(e);
                break;
            case 10:
                listener.directoryOpened(e);
                break;
            case 11:
                listener.entriesQueried(e);
                break;
            case 12:
                listener.entriesQueryFailed(e);
                break;
            }
        }
    }

    public String toString()
    {
        return m_title;
    }
}
