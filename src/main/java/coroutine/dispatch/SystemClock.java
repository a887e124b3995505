package coroutine.dispatch;

/**
 * [SystemClock] is a clock backed by the [System.nanoTime] function.
 */
public final class SystemClock extends Clock {

    /**
     * A single shared instance. Readings make sense only as differences, not as wall time.
     */
    public static final SystemClock instance = new SystemClock();

    private SystemClock() {

    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
