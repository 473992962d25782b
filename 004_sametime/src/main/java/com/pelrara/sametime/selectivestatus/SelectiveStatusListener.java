package com.pelrara.sametime.selectivestatus;

/**
 * Receives the results of list updates and removals and the availability of the selective
 * status service.
 */
public interface SelectiveStatusListener
{
	public void serviceAvailable(SelectiveStatusEvent event);

	public void serviceUnavailable(SelectiveStatusEvent event);

	public void statusListUpdated(SelectiveStatusEvent event);

	public void statusListUpdatedFailed(SelectiveStatusEvent event);

	public void statusListRemoved(SelectiveStatusEvent event);

	public void statusListRemovedFailed(SelectiveStatusEvent event);
}
