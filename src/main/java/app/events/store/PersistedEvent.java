package app.events.store;

import N.i_2;
import N.p_2;
import V.k_2;

final class PersistedEvent extends k_2 {

    private final long id;

    private final p_2 transportContext;

    private final i_2 event;

    /**
     * Null references are rejected here, so equals, hashCode and toString can dereference both
     * fields without checks.
     */
    PersistedEvent(long id, p_2 transportContext, i_2 event) {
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
    public i_2 b() {
        return this.event;
    }

    @Override
    public long c() {
        return this.id;
    }

    @Override
    public p_2 d() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any k_2, not only this class, by comparing id, transport context and event
        // through the accessors.
        if (obj instanceof k_2) {
            k_2 other = (k_2) obj;
            if (this.id != other.c() || !this.transportContext.equals(other.d()) || !this.event.equals(other.b())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into 32 bits by XORing its halves, then mixes in each field with
        // 1000003.
        return ((((int) (id ^ (id >>> 32)) ^ 1000003) * 1000003 ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
