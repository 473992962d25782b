package com.pelrara.sametime.selectivestatus;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event of the selective status service. Ids: 3 remove and 4 update a list (requests to
 * SelectiveStatusImpl), 81 service available, 82 service unavailable (reason), -32766 list
 * created or updated (list), -32765 list removed (list id), -32750 update failed and -32749
 * remove failed (list id and error).
 */
public class SelectiveStatusEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private SelectiveStatusList m_list;
	private String m_listId;
	private int m_reason;

	public SelectiveStatusEvent(Object source, int id)
	{
		super(source, id);
	}

	public SelectiveStatusEvent(Object source, int id, int reason)
	{
		super(source, id);
		m_reason = reason;
	}

	public SelectiveStatusEvent(Object source, int id, SelectiveStatusList list)
	{
		super(source, id);
		m_list = list;
		if (list != null)
			m_listId = list.getListId();
	}

	public SelectiveStatusEvent(Object source, int id, String listId)
	{
		super(source, id);
		m_listId = listId;
	}

	public SelectiveStatusEvent(Object source, int id, String listId, int reason)
	{
		super(source, id);
		m_listId = listId;
		m_reason = reason;
	}

	public SelectiveStatusList getList()
	{
		return m_list;
	}

	public String getListId()
	{
		return m_listId;
	}

	/**
	 * The error or channel reason (ids 82, -32750, -32749).
	 */
	public int getReason()
	{
		return m_reason;
	}

	void setSource(Object source)
	{
		this.source = source;
	}
}
