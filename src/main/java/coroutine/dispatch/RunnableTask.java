/*
 * Wraps a Runnable as a scheduler task that carries its submission time and task context.
 */
package coroutine.dispatch;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.TaskContext;

public final class RunnableTask extends SchedulerTask {

    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            // Runs in finally, so the context's afterTask is called even when the block throws;
            // the exception still propagates.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(block) + "@" + DebugStringsKt.getHexAddress(block) + ", " + submissionTime + ", " + taskContext + "]";
    }
}
