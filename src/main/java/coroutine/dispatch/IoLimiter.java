/*
 * A queue of SchedulerTask items, built with the single-consumer flag turned off.
 */
package coroutine.dispatch;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class IoLimiter extends LockFreeTaskQueue<SchedulerTask> {
    public IoLimiter() {
        super(false);
    }
}
