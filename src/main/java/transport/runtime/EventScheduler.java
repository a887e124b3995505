package transport.runtime;

import core.Event;
import core.TransportContext;

import transport.ErrorCallback;

/**
 * Schedules an event for a transport context. The outcome goes to the callback, with null meaning
 * success.
 */
public interface EventScheduler {

    void schedule(TransportContext transportContext, Event event, ErrorCallback errorCallback);
}
