/*
 * Task context that reports the mode given at construction and does nothing after a task finishes.
 */
package coroutine.dispatch;

import kotlinx.coroutines.scheduling.TaskContext;

final class NonBlockingContext implements TaskContext {

    private final int mode;

    public NonBlockingContext(int mode) {
        this.mode = mode;
    }


    @Override
    public void afterTask() {
        // SKIP
    }

    @Override
    public int getTaskMode() {
        return mode;
    }
}
