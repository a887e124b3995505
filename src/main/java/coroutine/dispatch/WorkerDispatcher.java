/*
 * Sends coroutine blocks to a CoroutineScheduler that it creates once, using the pool sizes, idle
 * keep-alive time and name given to the constructor.
 */
package coroutine.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class WorkerDispatcher extends ExecutorCoroutineDispatcher {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNanos;
    private final String schedulerName;
    private CoroutineScheduler scheduler;

    public WorkerDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNanos = idleKeepAliveNanos;
        this.schedulerName = schedulerName;
        // Must stay the last step: createScheduler reads the four fields above, so calling it
        // earlier would build a scheduler from zero sizes and a null name.
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // The coroutine context is ignored; every block is treated as non-blocking and is never
        // tail-dispatched.
        scheduler.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    /**
     * Unlike dispatch, this lets the caller pick the task context and the tail-dispatch flag.
     */
    public final void dispatchWithContext(Runnable block, TaskContext context, boolean tailDispatch) {
        scheduler.dispatch(block, context, tailDispatch);
    }
}
