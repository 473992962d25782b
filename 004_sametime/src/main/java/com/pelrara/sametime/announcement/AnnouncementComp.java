package com.pelrara.sametime.announcement;

import com.pelrara.sametime.community.MultiCastEvent;
import com.pelrara.sametime.community.MultiCastListener;
import com.pelrara.sametime.community.MultiCastService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Sends and receives announcement messages.
 */
public class AnnouncementComp extends STComp implements AnnouncementService {
    // This component requires the multicast service.
    private MultiCastService m_mcService;

    // The multicast listener.
    private MultiCastListener m_mcListener;

    /** Vector of AnnouncementListener objects. */
    private Vector m_listeners = new Vector();

    /** Multi cast type for announcement messages. */
    private static final short ANNOUNCEMENT_MSG = 0;

    /**
     * Creates a new announcement component.
     * @param session reference to the session that loads the component.
     * @throws DuplicateObjectException if this component is already
     *  loaded by this session.
     */
    public AnnouncementComp(STSession session)
            throws DuplicateObjectException {
	// The session looks the component up by this name, so it must stay unique per session; a
	// second load is reported through DuplicateObjectException.
	super("com.pelrara.sametime.announcement.AnnouncementComp", session);

        // Register the component with the session.
        session.registerComponent(getName(), this);

	// Create multicast listener
	m_mcListener = new MultiCastListener() {
            public void multiCastReceived(MultiCastEvent e) {
                AnnouncementComp.this.multiCastReceived(e);
            }
        };

        // Prepare the multicast service.
        m_mcService = (MultiCastService)session.getCompApi("com.pelrara.sametime.community.STBase");
        // STBase may not be loaded yet. In that case componentLoaded attaches the listener once a
        // multicast service appears.
        if (null != m_mcService) {
            m_mcService.addMultiCastListener(m_mcListener);
        }
    }

    /**
     * Called when the session starts.
     *
     * <pre>
     * <b>This method should never be called from application code</b>
     * </pre>
     */
    protected void start() {
        Debug.println(this + " Started");
    }

    /**
     * Called when the session stops.
     * Stops listening to the multicast service.
     *
     * <pre>
     * <b>This method should never be called from application code</b>
     * </pre>
     */
    protected void stop() {
        Debug.println(this + " Stopped");
        // This only detaches from multicast. The listener list is kept.
        if (null != m_mcService) {
            m_mcService.removeMultiCastListener(m_mcListener);
        }
    }

    /**
     * Get notified that a component has been loaded.
     * We listen to loading of the multicast service.
     *
     * <pre>
     * <b>This method should never be called from application code</b>
     * </pre>
     */
    protected void componentLoaded(STCompApi api) {
      // Only the first multicast service is adopted. This keeps the listener from being added to a
      // second service or added twice.
      if (null == m_mcService) {
        if (api instanceof MultiCastService) {
            m_mcService = (MultiCastService)(api);
            m_mcService.addMultiCastListener(m_mcListener);
        }
      }
    }


    /** Adds an AnnouncementListener to the listeners collection.
     * @param listener The listener to be added.
     */
    public synchronized void addAnnouncementListener(AnnouncementListener listener) {
        // The list is copied on write, so an enumeration already running in multiCastReceived
        // keeps walking the old Vector and is not disturbed by adds or removes.
        Vector newListeners = (Vector)m_listeners.clone();
        newListeners.addElement(listener);
        m_listeners = newListeners;
    }

    /** Removes an AnnouncementListener from the listeners collection.
     * @param listener The listener to be removed.
     */
    public synchronized void removeAnnouncementListener(AnnouncementListener listener) {
        Vector newListeners = (Vector)m_listeners.clone();
        newListeners.removeElement(listener);
        m_listeners = newListeners;
    }

    /**
     * Sends an announcement message to a specified peer or peers.
     * @param users The recipients of the announcement message.
     * @param ackRequired True if the recipient is required to reply with an ack.
     * @param text The text of the announcement message (free text).
     */
    public void sendAnnouncement(STObject[] users, boolean ackRequired, String text) {
        // Downcast user instances to STUser objects.
        for (int i = 0; i < users.length; i++) {
            // This replaces entries in the caller's array in place. The caller sees STUser objects
            // afterwards, with the same id, name and description.
            if (users[i] instanceof STUserInstance) {
                users[i] = new STUser(users[i].getId(),
                                      users[i].getName(),
                                      users[i].getDesc());
            }
        }
        // Send announcement using a multicast message.
        try {
            NdrOutputStream out = new NdrOutputStream();
            // The wire layout is the ack flag followed by the UTF text. multiCastReceived reads
            // them in the same order.
            out.writeBoolean(ackRequired);
            out.writeUTF(text);
            if (null != m_mcService) {
                m_mcService.sendMultiCast(users, ANNOUNCEMENT_MSG, out.toByteArray());
            }
        } catch(IOException e) {
            // On a write failure the announcement is not sent and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Handles received multicasts.
     * @param e received multicast event.
     */
    private void multiCastReceived(MultiCastEvent e) {
        // Process all messages of a specific type - announcement messages.
        if (e.getType() == ANNOUNCEMENT_MSG) {
            // Notify a listener if there is one.
            if (m_listeners.size() > 0) {
                // When nobody is listening the payload is never parsed.
                try {
                    // Get the ack flag and text message from the data.
                    NdrInputStream in = new NdrInputStream(e.getData());
                    boolean ackRequired = in.readBoolean();
                    String text = in.readUTF();
                    // Create an event to notify the listeners.
                    AnnouncementEvent announcementEvent;
                    announcementEvent = new AnnouncementEvent(
                        this,
                        -2147483647,
                        e.getSender(),
                        text,
                        ackRequired);
                    // Every listener receives the same event object.
                    for (Enumeration en = m_listeners.elements(); en.hasMoreElements();) {
                        AnnouncementListener listener = (AnnouncementListener)en.nextElement();
                        listener.announcementReceived(announcementEvent);
                    }
                }
                catch(IOException ex1) {
                    // A payload that fails to parse notifies no listener at all, because parsing
                    // finishes before the loop starts.
                    ex1.printStackTrace();
                }

            }
        }
    }
}
