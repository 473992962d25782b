package com.pelrara.sametime.awareness;

/**
 * Receives the status reports of one watch list.
 */
public interface StatusListener {

	/** Users of the list changed status; getSTObjects holds STWatchedUser clones. */
	void userStatusChanged(StatusEvent event);

	/** The server cleared the content of a watched group; getGroup names it. */
	void groupCleared(StatusEvent event);
}
