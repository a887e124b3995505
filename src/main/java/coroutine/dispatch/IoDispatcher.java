package coroutine.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

import kotlin.ranges.RangesKt;

/**
 * Dispatches tasks onto a dispatcher whose parallelism is limited by the property
 * `kotlinx.coroutines.io.parallelism` (which defaults to 64 or a number of cores,
 * whichever is bigger).
 *
 * When using this dispatcher, avoid calling `close` on it.
 */
public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {

    /**
     * Created before parallelDispatcher is assigned, so the constructor must not read that field.
     */
    public final static IoDispatcher instance = new IoDispatcher();

    /**
     * The default parallelism is the larger of 64 and the processor count. For example, 8 gives 64 and 128
     * gives 128.
     */
    private final static CoroutineDispatcher parallelDispatcher =
            DefaultDispatcher.instance.limitedParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism",
                    RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));

    private IoDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        parallelDispatcher.dispatch(context, block);
    }

    @Override
    public void close() {
        // This is a shared static instance, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        dispatch(EmptyCoroutineContext.INSTANCE, command);
    }

    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
