package com.pelrara.sametime.awareness;

/**
 * A watch list in the awareness table. Only visible sessions get status and attribute events; the
 * hidden ones hold the members of watched groups.
 */
class Session {

	private Integer m_id;

	private boolean m_visible;

	Session(Integer a_id, boolean a_visible) {
		m_id = a_id;
		m_visible = a_visible;
	}

	Integer getId() {
		return m_id;
	}

	boolean isVisible() {
		return m_visible;
	}
}
