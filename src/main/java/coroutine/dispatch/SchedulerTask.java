package coroutine.dispatch;

public abstract class SchedulerTask implements Runnable {

    public long submissionTime;

    public TaskContext taskContext;

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    /**
     * Defaults to submission time 0 and the shared TaskContexts.defaultContext.
     */
    public SchedulerTask() {
        this(0, TaskContexts.defaultContext);
    }

}
