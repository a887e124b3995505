package coroutine.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.D_2;

import util.Coerce;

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
     * The default parallelism is the larger of 64 and D_2.a(). For example, 8 gives 64 and 128
     * gives 128.
     */
    private final static CoroutineDispatcher parallelDispatcher =
            DefaultDispatcher.instance.n0(D_2.g("kotlinx.coroutines.io.parallelism",
                    Coerce.coerceAtLeast(64, D_2.a()), 0, 0, 12, null));

    private IoDispatcher() {
    }

    @Override
    public void F(CoroutineContext context, Runnable block) {
        parallelDispatcher.F(context, block);
    }

    @Override
    public void close() {
        // This is a shared static instance, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        F(EmptyCoroutineContext.a, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
