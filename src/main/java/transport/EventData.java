/*
 * Value implementation of Event whose constructor rejects a null payload or priority, so only the
 * code may be null. equals accepts any Event and compares all three values through its getters.
 * hashCode multiplies by 1000003 and XORs in each value's hash, so equal events get equal hashes.
 */
package transport;

import com.google.android.datatransport.Priority;

final class EventData extends Event {

    private final Integer code;
    private final Object payload;
    private final Priority priority;

    EventData(Integer code, Object payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override public Integer getCode() {
        return code;
    }

    @Override public Object getPayload() {
        return payload;
    }

    @Override public Priority getPriority() {
        return priority;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
                    && (this.payload.equals(that.getPayload()))
                    && (this.priority.equals(that.getPriority()));
        }
        return false;
    }

    @Override public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null code adds 0, matching equals, where two null codes count as equal.
        h$ ^= (code == null) ? 0 : code.hashCode();
        h$ *= 1000003;
        h$ ^= payload.hashCode();
        h$ *= 1000003;
        h$ ^= priority.hashCode();
        return h$;
    }

    @Override public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }
}
