package com.pelrara.sametime.announcement;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * An announcement received (id 0x80000001): who sent it, its text, and whether the sender asked
 * for an acknowledgement.
 */
public class AnnouncementEvent extends STEvent {

    private static final long serialVersionUID = 1L;

    private STUser m_sender;
    private String m_text;
    private boolean m_ackRequired;

    public AnnouncementEvent(Object source, int id, STUser sender, String text, boolean ackRequired) {
        super(source, id);
        m_sender = sender;
        m_text = text;
        m_ackRequired = ackRequired;
    }

    public STUser getSender() {
        return m_sender;
    }

    public String getText() {
        return m_text;
    }

    public boolean isAckRequired() {
        return m_ackRequired;
    }
}
