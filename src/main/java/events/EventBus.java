package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.OcorrenciaNotifier;

/**
 * Static registry of the screens to tell when stored data changes or an occurrence sync ends.
 */
public class EventBus {

    private static final List<AgendaListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(AgendaListener listener) {
        listeners.add(listener);
    }

    public static void unregister(AgendaListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls onDataChanged on the caller's thread.
     */
    public static void publish() {
        for (AgendaListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    /**
     * Tells the occurrence screens, through OcorrenciaNotifier, on the caller's thread.
     */
    public static void onSyncFinished() {
        OcorrenciaNotifier.notifySyncFinished();
    }
}
