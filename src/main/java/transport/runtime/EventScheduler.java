/*
 * Takes an event for a transport context and reports the scheduling outcome through the error
 * callback.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import transport.ErrorCallback;

public interface EventScheduler {

    void schedule(TransportContext transportContext, EventInternal event, ErrorCallback errorCallback);
}
