package com.pelrara.sametime.awareness;

/**
 * Told when the awareness channel to the server opens and when it goes.
 */
public interface AwarenessServiceListener {

	void serviceAvailable(AwarenessServiceEvent event);

	void serviceUnavailable(AwarenessServiceEvent event);
}
