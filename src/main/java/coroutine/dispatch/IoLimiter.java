package coroutine.dispatch;

import kotlinx.coroutines.internal.p_2;

/**
 * Adds no behaviour of its own; it only fixes the constructor argument to false.
 */
public final class IoLimiter extends p_2 {
    public IoLimiter() {
        super(false);
    }
}
