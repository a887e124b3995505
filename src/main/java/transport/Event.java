/*
 * Transport event with an optional numeric code, a required payload and a delivery priority; both
 * factories leave the code null.
 */
package transport;

import com.google.android.datatransport.Priority;

public abstract class Event {
    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();

    public static Event withHighestPriority(Object payload) {
        return new EventData(null, payload, Priority.HIGHEST);
    }

    public static Event withDefaultPriority(Object payload) {
        return new EventData(null, payload, Priority.DEFAULT);
    }

}
