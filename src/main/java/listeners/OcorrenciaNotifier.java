package listeners;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the screens to tell when occurrences change or an occurrence sync ends.
 */
public class OcorrenciaNotifier {

    private static final List<OcorrenciaDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private static final List<OcorrenciaSyncListener> syncListeners = new CopyOnWriteArrayList<>();

    public static void register(OcorrenciaDataListener listener) {
        dataListeners.add(listener);
    }

    /**
     * Also drops the listener from the sync listeners, if it was there.
     */
    public static void unregister(OcorrenciaDataListener listener) {
        dataListeners.remove(listener);
        syncListeners.remove(listener);
    }

    public static void registerSyncListener(OcorrenciaSyncListener listener) {
        syncListeners.add(listener);
    }

    /**
     * Calls refreshList on the main thread.
     */
    public static void notifyChanged() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OcorrenciaDataListener listener : dataListeners) {
                listener.refreshList();
            }
        });
    }

    /**
     * Calls onSyncFinished on the caller's thread.
     */
    public static void notifySyncFinished() {
        for (OcorrenciaSyncListener listener : syncListeners) {
            listener.onSyncFinished();
        }
    }
}
