package coroutine.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

final class DefaultDispatcher extends CoroutineDispatcher {

    public static final DefaultDispatcher instance = new DefaultDispatcher();

    private DefaultDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Every block goes to the shared Scheduler with the blocking context and no tail
        // dispatch.
        DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TasksKt.BlockingContext, false);
    }

    /**
     * Returns this dispatcher itself once the requested parallelism reaches the limit.
     */
    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // At or above TasksKt.MAX_POOL_SIZE, this dispatcher itself is returned rather
        // than a narrower one.
        if (parallelism >= TasksKt.MAX_POOL_SIZE) return this;
        return super.limitedParallelism(parallelism);
    }

}
