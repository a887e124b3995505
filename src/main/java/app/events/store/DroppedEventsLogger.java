/*
 * Records counts of events dropped for a given reason from a named source, exposes the totals as
 * ClientMetrics, and flushes them.
 */
package app.events.store;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface DroppedEventsLogger {

    void recordDropped(long count, LogEventDropped.Reason reason, String source);

    void flush();


    ClientMetrics getCounter();

}
