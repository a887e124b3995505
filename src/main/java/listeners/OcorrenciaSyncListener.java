package listeners;

/**
 * Told when an occurrence sync ends; called on the sync's worker thread.
 */
public interface OcorrenciaSyncListener {
    void onSyncFinished();
}
