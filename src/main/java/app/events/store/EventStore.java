package app.events.store;

import N.i_2;
import N.p_2;
import V.k_2;

import java.io.Closeable;

/**
 * Extends Closeable, so the store should be closed once no further calls are made.
 */
public interface EventStore extends Closeable {

    Iterable loadAllEvents();

    k_2 persist(p_2 transportContext,
                i_2 event);

    long nextCallTime(p_2 transportContext);

    void markEventsSent(Iterable iterable);

    int cleanUp();

    void deleteEvents(Iterable iterable);

    boolean hasPendingEvents(p_2 transportContext);

    Iterable loadEvents(p_2 transportContext);

    void setNextCallTime(p_2 transportContext, long nextCallTime);

}
