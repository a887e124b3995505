/*
 * Accepts events for delivery and hands the work to an executor. On that thread it finds the
 * backend named by the transport context and lets the backend decorate the event. Then, inside one
 * transaction, it persists the event and asks the uploader to schedule work for that context. The
 * outcome reaches the caller only through the error callback: null on success, the exception
 * otherwise.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import app.db.transaction.TransactionRunner;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import transport.ErrorCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultEventScheduler implements EventScheduler {

    /**
     * Logs under the TransportRuntime class name rather than this class.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler uploader;
    private final EventStore eventStore;
    private final TransactionRunner guard;

    public DefaultEventScheduler(final Executor executor, final BackendRegistry registry,
                                 final WorkScheduler uploader, final EventStore eventStore,
                                 final TransactionRunner guard) {
        this.executor = executor;
        this.backendRegistry = registry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(final TransportContext transportContext, final EventInternal event,
                         final ErrorCallback errorCallback) {
        // Returns at once; the callback fires later on the executor's thread.
        executor.execute(() -> scheduleInternal(transportContext, errorCallback, event));
    }

    private void scheduleInternal(final TransportContext transportContext,
                                  final ErrorCallback errorCallback, final EventInternal event) {
        try {
            final TransportBackend backend = backendRegistry.get(transportContext.getBackendName());

            // An unregistered backend name is reported as an IllegalArgumentException, and nothing
            // is stored or scheduled.
            if (backend == null) {
                final String message = String.format(
                        "Transport backend '%s' is not registered",
                        transportContext.getBackendName());

                logger.warning(message);
                errorCallback.onError(new IllegalArgumentException(message));
                return;
            }

            final EventInternal transformedEvent = backend.decorate(event);

            // Persisting and scheduling share one transaction run by the guard.
            guard.runInTransaction(() ->
                    persistAndSchedule(transportContext, transformedEvent));


            errorCallback.onError(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            errorCallback.onError(e);
        }
    }

    /**
     * Stores the event before scheduling the upload for its context; the null return value carries
     * nothing.
     */
    private Object persistAndSchedule(final TransportContext transportContext, final EventInternal transformedEvent) {
        eventStore.persist(transportContext, transformedEvent);

        uploader.schedule(transportContext, 1);

        return null;
    }
}
