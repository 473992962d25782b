package com.pelrara.sametime.directory;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STObject;

/**
 * Events between DirectoryComp and DirectoryImpl, also handed to the listeners.
 * Requests (DirectoryComp to DirectoryImpl): 0 query all directories, 1 open, 2 close,
 * 3 query entries in a sort order, 5 query entries by a filter.
 * Replies (DirectoryImpl to DirectoryComp): 7 all directories query failed, 8 all directories
 * queried, 9 open failed, 10 opened, 11 entries queried, 12 entries query failed,
 * 13 service available, 14 service unavailable.
 */
public class DirectoryEvent extends STEvent
{
    private Integer m_requestId;
    private Directory m_directory;
    private Directory[] m_directories;
    private STObject[] m_entries;
    private int m_handle;
    private int m_value;
    private int m_reason;
    private short m_option;
    private boolean m_ascending;
    private String m_filter;

    /** Query all directories (0); service available / unavailable (13, 14) with a null id. */
    public DirectoryEvent(Object source, int id, Integer requestId)
    {
        super(source, id);
        m_requestId = requestId;
    }

    /** Open (1). */
    public DirectoryEvent(Object source, int id, Integer requestId, Directory directory)
    {
        this(source, id, requestId);
        m_directory = directory;
    }

    /** Close (2, value = reason) or opened (10, value = the chunk size). */
    public DirectoryEvent(Object source, int id, Integer requestId, int value, int handle)
    {
        this(source, id, requestId);
        m_value = value;
        m_handle = handle;
    }

    /** Query entries in a sort order (3). */
    public DirectoryEvent(Object source, int id, Integer requestId, int handle, short sortOption,
                          boolean ascending)
    {
        this(source, id, requestId);
        m_handle = handle;
        m_option = sortOption;
        m_ascending = ascending;
    }

    /** Query entries by a filter (5). */
    public DirectoryEvent(Object source, int id, Integer requestId, int handle, short filterType,
                          String filter)
    {
        this(source, id, requestId);
        m_handle = handle;
        m_option = filterType;
        m_filter = filter;
    }

    /** All directories queried (8). */
    public DirectoryEvent(Object source, int id, Integer requestId, Directory[] directories)
    {
        this(source, id, requestId);
        m_directories = directories;
    }

    /** Entries queried (11). */
    public DirectoryEvent(Object source, int id, Integer requestId, STObject[] entries)
    {
        this(source, id, requestId);
        m_entries = entries;
    }

    /** A failure (7, 9, 12). */
    public DirectoryEvent(Object source, int id, Integer requestId, int reason)
    {
        this(source, id, requestId);
        m_reason = reason;
    }

    void setSource(Object source)
    {
        this.source = source;
    }

    public Integer getRequestId()
    {
        return m_requestId;
    }

    public Directory getDirectory()
    {
        return m_directory;
    }

    public Directory[] getDirectories()
    {
        return m_directories;
    }

    /** The entries (STUser or STGroup) of a queried chunk. */
    public STObject[] getEntries()
    {
        return m_entries;
    }

    public int getHandle()
    {
        return m_handle;
    }

    public int getChunkSize()
    {
        return m_value;
    }

    public int getReason()
    {
        return m_reason;
    }

    /** The sort option (3) or the filter type (5). */
    public short getOption()
    {
        return m_option;
    }

    public boolean isAscending()
    {
        return m_ascending;
    }

    public String getFilter()
    {
        return m_filter;
    }
}
