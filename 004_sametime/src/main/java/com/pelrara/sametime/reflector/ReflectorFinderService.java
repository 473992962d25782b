package com.pelrara.sametime.reflector;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The reflector finder service component, used for requesting reflector lists.
 * <br><br>
 * 
 * @see com.pelrara.sametime.core.comparch.STSession#getCompApi(String)
 */
public interface ReflectorFinderService extends STCompApi
{
	/** Component version */
	public final static String COMP_VERSION = "1.0.0";
	
	/** Component name */
	public final static String COMP_NAME = "com.pelrara.sametime.reflector.ReflectorFinderService";
	
	/**
	 * Registers listener interested in reflector changes.
	 * @param	l - listener of type ReflectorFinderListener
	 */
	public void addReflectorFinderListener(ReflectorFinderListener l);

	/**
	 * Deregisters listener interested in reflector changes.
	 * @param	l - listener of type ReflectorFinderListener
	 */
	public void removeReflectorFinderListener(ReflectorFinderListener l);

	/**
	 * Get the reflector list.
	 * @return	an array containing reflector info elements.
	 * May return an empty array but not null.
	 */
	public ReflectorInfo[] getReflectorList();
}
