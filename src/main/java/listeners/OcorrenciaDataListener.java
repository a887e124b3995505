package listeners;

/**
 * A screen that shows occurrences and reloads them when they change.
 */
public interface OcorrenciaDataListener {
    void refreshList();
}
