package coroutine.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * Each instance owns one CoroutineScheduler, built once from the pool sizes, the keep-alive time
 * and the name.
 */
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
        // Must stay last: createScheduler reads the fields assigned above.
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
    }

    @Override
    public void F(CoroutineContext context, Runnable block) {
        CoroutineScheduler.t(scheduler, block, null, false, 6, null);
    }

    /**
     * Unlike F, this lets the caller pick the task context and the tail-dispatch flag.
     */
    public final void dispatchWithContext(Runnable block, TaskContext context, boolean tailDispatch) {
        scheduler.n(block, context, tailDispatch);
    }
}
