package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Session component for the places service. It caches Place objects by name and type and forwards
 * service up and down events to its listeners.
 */
public class PlacesComp extends STComp implements PlacesService
{

	// Listeners for places service events
	private Vector m_placesServiceListeners;

	/**
	 * Availability is answered by m_impl, not by this field.
	 */
	private boolean m_serviceUp;

	private PlacesImpl m_impl = null;

	// List of Places
	private Hashtable m_places;

	/**
	 * Constructs a PlacesComp object and registers it with the session.
	 * 
	 * @param session The STSession object to associate with this component.
	 */
	public PlacesComp(STSession session) throws DuplicateObjectException
	{
		super("com.pelrara.sametime.places.PlacesComp", session);
		m_placesServiceListeners = new Vector();
		m_places = new Hashtable();
		m_serviceUp = false;
		m_impl = new PlacesImpl(session);
		session.registerComponent(getName(), this);
	}

	protected void start()
	{
		Debug.println(this + " Started");
	}

	protected void stop()
	{
		Debug.println(this + " Stopped");
	}

	/**
	 * Adds the specified PlacesServiceListener object to this session.
	 * 
	 * @param listener The PlacesServiceListener object to add to this session.
	 */
	public synchronized void addPlacesServiceListener(PlacesServiceListener listener)
	{
		// copy on write to keep iteration snapshots valid
		Vector listeners = (Vector) m_placesServiceListeners.clone();
		listeners.addElement(listener);
		m_placesServiceListeners = listeners;
	}

	/**
	 * Removes the specified PlacesServiceListener object to this session.
	 * 
	 * @param listener The PlacesServiceListener object to remove from this
	 *            session.
	 */
	public synchronized void removePlacesServiceListener(PlacesServiceListener listener)
	{
		// copy on write to keep iteration snapshots valid
		Vector listeners = (Vector) m_placesServiceListeners.clone();
		listeners.removeElement(listener);
		m_placesServiceListeners = listeners;
	}

	/**
	 * Returns true if the Places service is available.
	 * 
	 * @return true if the service is up, false if it is down and unavailable.
	 */
	public boolean isServiceAvailable()
	{
		return m_impl.isServiceUp();
	}

	/**
	 * Creates a place, or returns the existing one with the same name and type.
	 * 
	 * @param placeName The name of the place.
	 * @param placeSubject A String to be used as the subject for the place.
	 * @param placeEncLevel Enum to be used for the place encryption level.
	 * @param placeType The initial place type.
	 * @return The reference to the place. If already exists, return that
	 *         reference
	 * @see com.pelrara.sametime.core.constants.PlaceType
	 */
	public Place createPlace(String placeName, String placeSubject, EncLevel placeEncLevel, int placeType)
	{
		// Uses the five-argument form with persistFlags 2.
		return createPlace(placeName, placeSubject, placeEncLevel, placeType, (short) 2);
	}

	/**
	 * Creates a place, or returns the existing one with the same name and type.
	 * 
	 * @param placeName The name of the place.
	 * @param placeSubject A String to be used as the subject for the place.
	 * @param placeEncLevel Enum to be used for the place encryption level.
	 * @param placeType The initial place type.
	 * @param persistFlags the persistence attributes of the place.
	 * @return The reference to the place. If already exists, return that
	 *         reference
	 * @see com.pelrara.sametime.core.constants.PlaceType
	 */
	public synchronized Place createPlace(String placeName, String placeSubject, EncLevel placeEncLevel, int placeType, short persistFlags)
	{
		// Add a place in the places hash table
		Place place;

		// Check if place exists
		place = ((Place) m_places.get(placeName + "/" + placeType));

		// The key is the name, a slash and the decimal type. The type has no slash, so "room1"
		// with type 2 and "room" with type 12 stay apart.
		if (place == null)
		{
			place = new Place(getSession(), placeName, placeSubject, placeEncLevel, placeType, persistFlags);
			// The name and type of the place are the key to store it in
			// hashtable of places
			m_places.put(placeName + "/" + placeType, place);
			return place;
		} else
			return place;
	}

	/**
	 * Removes the place from the list of places.
	 * 
	 * @param place The place to remove.
	 */
	synchronized void destroyPlace(Place place)
	{
		// The key must be built exactly as createPlace builds it. A place that is not in the table
		// is ignored.
		m_places.remove(place.getName() + "/" + place.getPlaceType());
	}

	// **************************************************************************
	// Internal Protected Places Methods
	// **************************************************************************

	protected void processSTEvent(STEvent event)
	{
		if (event instanceof PlacesServiceEvent)
			processPlacesEvent((PlacesServiceEvent) event);
		else super.processSTEvent(event);
	}

	protected void processPlacesEvent(PlacesServiceEvent evt)
	{
		// Only ids -2147483647 (service up) and -2147483646 (service down) are handled. Other ids
		// are left unconsumed.
		switch (evt.getId())
		{
		case -2147483647: // service up
			serviceUp(evt);
			evt.setConsumed(true);
			break;

		case -2147483646: // service down
			serviceDown(evt);
			evt.setConsumed(true);
			break;
		}
	}

	protected void serviceUp(PlacesServiceEvent e)
	{
		PlacesServiceListener listener;
		Enumeration enumeration;
		// The listener reference is read once, so listeners added or removed during the loop do
		// not affect it.
		Vector placesServiceListeners = m_placesServiceListeners;

		enumeration = placesServiceListeners.elements();
		while (enumeration.hasMoreElements())
		{
			listener = (PlacesServiceListener) enumeration.nextElement();
			listener.serviceAvailable(e);
		}
	}

	protected void serviceDown(PlacesServiceEvent e)
	{
		PlacesServiceListener listener;
		Enumeration enumeration;
		Vector placesServiceListeners = m_placesServiceListeners;

		enumeration = placesServiceListeners.elements();
		while (enumeration.hasMoreElements())
		{
			listener = (PlacesServiceListener) enumeration.nextElement();
			listener.serviceUnavailable(e);
		}
	}
}
