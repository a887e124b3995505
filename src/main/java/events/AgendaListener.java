package events;

/**
 * A screen that shows stored data and reloads it when EventBus publishes a change.
 */
public interface AgendaListener {
    void onDataChanged();
}
