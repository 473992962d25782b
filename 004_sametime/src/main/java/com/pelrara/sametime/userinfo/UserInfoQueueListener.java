package com.pelrara.sametime.userinfo;

/**
 * Listener for the events dispatched by the UserInfoQueue.
 */

interface UserInfoQueueListener {

	/**
	 * Handle the event.
	 * @param event The event to handle
	 */
	void handleEvent(UserInfoEvent event);
}
