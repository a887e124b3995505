/*
 * Immutable value that holds a stored event's id, its TransportContext and the event, and
 * subclasses the library's PersistedEvent. The constructor rejects a null context or event with
 * NullPointerException. Because of that, equals, hashCode and toString can dereference both fields
 * without further checks.
 */
package app.events.store;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class PersistedEvent extends com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent {

    private final long id;

    private final TransportContext transportContext;

    private final EventInternal event;

    PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public EventInternal getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any PersistedEvent, not only this class, by comparing id, transport context and event
        // through the accessors.
        if (obj instanceof com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) {
            com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent other = (com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent) obj;
            if (this.id != other.getId() || !this.transportContext.equals(other.getTransportContext()) || !this.event.equals(other.getEvent())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the long id into an int by XORing its two halves, then mixes in each field with
        // the multiplier 1000003. For example, id 1 gives 1 ^ 1000003 = 1000002, which is
        // multiplied by 1000003, XORed with the context hash, multiplied again and XORed with the
        // event hash. The same three fields drive equals, so equal objects hash alike.
        return ((((int) (id ^ (id >>> 32)) ^ 1000003) * 1000003 ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
