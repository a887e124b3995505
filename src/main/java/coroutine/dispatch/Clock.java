package coroutine.dispatch;

/**
 * Abstract clock for obtaining the current time.
 */
public abstract class Clock {
    /**
     * SystemClock implements this with System.nanoTime, so readings carry no wall-clock meaning.
     */
    public abstract long nanoTime();
}
