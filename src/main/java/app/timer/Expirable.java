package app.timer;

/**
 * Told by ExpiryWatcher when its timeout passes.
 */
interface Expirable {
	void onExpired();
}
