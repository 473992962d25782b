package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * UserInfo event: 0 query request (user and field names), 1 queried (user and fields),
 * 2 query failed (user and reason).
 */
public class UserInfoEvent extends STEvent {

	private STUser m_user;

	private String[] m_fieldNames;

	private UserInfoField[] m_fields;

	private int m_reason;

/**
 * A query request.
 */
	public UserInfoEvent(Object source, int id, STUser user, String[] fieldNames) {
		super(source, id);
		m_user = user;
		m_fieldNames = fieldNames;
	}

/**
 * A query answer.
 */
	public UserInfoEvent(Object source, int id, STUser user, UserInfoField[] fields) {
		super(source, id);
		m_user = user;
		m_fields = fields;
	}

/**
 * A failed query.
 */
	public UserInfoEvent(Object source, int id, STUser user, int reason) {
		super(source, id);
		m_user = user;
		m_reason = reason;
	}

	void setSource(Object source) {
		this.source = source;
	}

/**
 * The user queried.
 */
	public STUser getUserId() {
		return m_user;
	}

/**
 * The names of the fields asked for; null for all.
 */
	public String[] getFieldNames() {
		return m_fieldNames;
	}

/**
 * The fields found.
 */
	public UserInfoField[] getFields() {
		return m_fields;
	}

/**
 * Why the query failed.
 */
	public int getReason() {
		return m_reason;
	}
}
