/*
 * Holds a name and a read-only list of strings, built through a builder whose name defaults to
 * empty and whose list starts empty.
 */
package config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Filters {

    private static final Filters EMPTY = Filters.builder().build();
    private final String name;
    private final List<String> items;

    Filters(String name, List<String> items) {
        this.name = name;
        this.items = items;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {

        private String name = "";
        private List<String> items = new ArrayList<>();

        Builder() {
        }

        public Filters build() {
            // unmodifiableList wraps the builder's current list without copying it, so the Filters
            // shares that list with the builder and with whoever passed it to setItems.
            return new Filters(name, Collections.unmodifiableList(items));
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
