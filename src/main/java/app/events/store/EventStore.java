/*
 * Declares persistent storage for transport events grouped by TransportContext. Events can be
 * persisted, loaded per context or all at once, checked for pending ones, marked sent or deleted,
 * and tidied with cleanUp, which returns an int. The store also keeps a next call time for each
 * context, and it extends Closeable so it can be released.
 */
package app.events.store;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {

    Iterable loadAllEvents();

    PersistedEvent persist(TransportContext transportContext,
                EventInternal event);

    long nextCallTime(TransportContext transportContext);

    void markEventsSent(Iterable iterable);

    int cleanUp();

    void deleteEvents(Iterable iterable);

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable loadEvents(TransportContext transportContext);

    void setNextCallTime(TransportContext transportContext, long nextCallTime);

}
