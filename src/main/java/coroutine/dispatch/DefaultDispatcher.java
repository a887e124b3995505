package coroutine.dispatch;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.m_2;

final class DefaultDispatcher extends CoroutineDispatcher {

    public static final DefaultDispatcher instance = new DefaultDispatcher();

    private DefaultDispatcher() {
    }

    @Override
    public void F(CoroutineContext context, Runnable block) {
        // Every block goes to the shared Scheduler with the non-blocking context and no tail
        // dispatch.
        Scheduler.instance.dispatchWithContext(block, TaskContexts.nonBlockingContext, false);
    }

    /**
     * Returns this dispatcher itself once the requested parallelism reaches the limit.
     */
    @Override
    public CoroutineDispatcher n0(int parallelism) {
        m_2.a(parallelism);
        // At or above TaskContexts.parallelismLimit, this dispatcher itself is returned rather
        // than a narrower one.
        if (parallelism >= TaskContexts.parallelismLimit) return this;
        return super.n0(parallelism);
    }

}
