/*
 * Base for runnable scheduler tasks, recording a submission time and the task context used after
 * they run.
 */
package coroutine.dispatch;

import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class SchedulerTask implements Runnable {

    /**
     * Both fields are public and mutable, so the time and the context can be reassigned after
     * construction.
     */
    public long submissionTime;

    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    /**
     * Defaults to submission time 0 and the shared TasksKt.NonBlockingContext.
     */
    public SchedulerTask() {
        this(0, TasksKt.NonBlockingContext);
    }

}
