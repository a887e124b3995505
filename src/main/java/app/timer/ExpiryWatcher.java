/*
 * Runs a thread that its constructor starts. The thread waits up to timeoutMillis on a one-count
 * latch; if the wait times out or is interrupted, it calls onExpired. Counting the latch down
 * before then cancels it. The owner is held weakly, so the watcher does not keep it reachable.
 */
package app.timer;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ExpiryWatcher extends Thread {
	private final WeakReference ownerRef;
	private final long timeoutMillis;
	final CountDownLatch latch;
	/**
	 * Set only after onExpired has run on an owner that was still reachable.
	 */
	boolean fired;

	public ExpiryWatcher(Expirable owner, long timeoutMillis) {
		this.ownerRef = new WeakReference(owner);
		this.timeoutMillis = timeoutMillis;
		this.latch = new CountDownLatch(1);
		this.fired = false;
		this.start();
	}

	private final void notifyOwner() {
		Expirable owner = (Expirable) this.ownerRef.get();
		if (owner != null) {
			owner.onExpired();
			this.fired = true;
		}
	}

	// Notifies the owner unless the latch is released before the timeout.
	@Override
	public final void run() {
		try {
			if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
				this.notifyOwner();
			}
		} catch (InterruptedException e) {
			this.notifyOwner();
		}

	}
}
