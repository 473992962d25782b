/*
 * One event class carries every attribute request and result. Each constructor fills only the
 * fields its id uses and leaves the others null or 0. The getters return whatever is stored, so a
 * reader must know the id to know which getters mean anything. Constructors chain so that the key
 * is set the same way for every id.
 */
package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STObject;

/**
 * Requests to the attribute protocol: 201 set my attribute, 202 remove it, 203 set filter, 204 get
 * attribute content, 205 add to filter, 206 remove from filter. Results: 601 attribute changed,
 * 602 attribute removed (per watch list), 605 / 603 my attribute set / failed, 606 / 607 my
 * attribute removed / failed, 609 / 608 content queried / failed (per request id).
 */
public class AttributeEvent extends STEvent {

	private STExtendedAttribute m_attribute;

	private STExtendedAttribute[] m_attributeList;

	/**
	 * Taken from the attribute in the attribute constructor, so getAttributeKey works for 201,
	 * 603, 605 and 609 as well. It stays 0 when that attribute is null, and for 601.
	 */
	private int m_key;

	private int m_reason;

	private int[] m_filter;

	private STObject m_object;

	private int m_requestId;

	/**
	 * An Integer, so it is null on events that do not come from a watch list. AwarenessComp uses
	 * it to find the list for 601 and 602.
	 */
	private Integer m_listId;

	/** 201 and 605. */
	public AttributeEvent(Object source, int id, STExtendedAttribute attribute) {
		super(source, id);
		m_attribute = attribute;
		if (null != attribute) {
			m_key = attribute.getKey();
		}
	}

	/** 202 and 606. */
	public AttributeEvent(Object source, int id, int key) {
		super(source, id);
		m_key = key;
	}

	/** 603. */
	public AttributeEvent(Object source, int id, STExtendedAttribute attribute, int reason) {
		// Chains to the attribute constructor, so the key comes from the attribute and not from a
		// parameter.
		this(source, id, attribute);
		m_reason = reason;
	}

	/** 607. */
	public AttributeEvent(Object source, int id, int key, int reason) {
		this(source, id, key);
		m_reason = reason;
	}

	/** 203, 205 and 206. */
	public AttributeEvent(Object source, int id, int[] filter) {
		super(source, id);
		m_filter = filter;
	}

	/** 204. */
	public AttributeEvent(Object source, int id, STObject object, int key, int requestId) {
		// Reuses the key constructor. The object is a plain STObject here, not an STWatchedObject.
		this(source, id, key);
		m_object = object;
		m_requestId = requestId;
	}

	/** 609. */
	public AttributeEvent(Object source, int id, int requestId, STWatchedObject object,
			STExtendedAttribute attribute) {
		// The key again comes from the attribute. A null attribute leaves it 0.
		this(source, id, attribute);
		m_requestId = requestId;
		m_object = object;
	}

	/** 608. */
	public AttributeEvent(Object source, int id, int requestId, STWatchedObject object,
			int key, int reason) {
		this(source, id, key, reason);
		m_requestId = requestId;
		m_object = object;
	}

	/** 601. */
	public AttributeEvent(Object source, int id, Integer listId, STWatchedObject object,
			STExtendedAttribute[] attributes) {
		// Carries an array of attributes, so m_attribute stays null and m_key stays 0.
		super(source, id);
		m_listId = listId;
		m_object = object;
		m_attributeList = attributes;
	}

	/** 602. */
	public AttributeEvent(Object source, int id, Integer listId, STWatchedObject object, int key) {
		this(source, id, key);
		m_listId = listId;
		m_object = object;
	}

	public STExtendedAttribute getAttribute() {
		return m_attribute;
	}

	public STExtendedAttribute[] getAttributeList() {
		return m_attributeList;
	}

	public int getAttributeKey() {
		return m_key;
	}

	public int getReason() {
		return m_reason;
	}

	public int[] getFilter() {
		return m_filter;
	}

	/** The object a content request is about. */
	public STObject getObjectId() {
		return m_object;
	}

	public STWatchedObject getWatchedObject() {
		// Throws ClassCastException when the stored object is not an STWatchedObject, as with
		// events made by the 204 constructor.
		return (STWatchedObject) m_object;
	}

	public int getRequestId() {
		return m_requestId;
	}

	Integer getListId() {
		return m_listId;
	}

	/**
	 * Package-private. It overwrites the inherited source so that listeners see AwarenessComp as
	 * the sender.
	 */
	void setSource(Object a_source) {
		source = a_source;
	}
}
