package app.events.store;

import Q.a_2;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

/**
 * Callers report dropped events by count, reason and source.
 */
public interface DroppedEventsLogger {

    void recordDropped(long count, LogEventDropped.Reason reason, String source);

    void flush();


    a_2 getCounter();

}
