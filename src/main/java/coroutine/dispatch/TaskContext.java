package coroutine.dispatch;

/**
 * RunnableTask calls afterTask once after its block, even when the block throws.
 */
public interface TaskContext {


    /**
     * Invoked after task was finished
     */
    public void afterTask();

    public int taskMode();


}
