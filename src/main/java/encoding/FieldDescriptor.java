/*
 * Names a field and carries the annotations attached to it, at most one per annotation type. A
 * Builder collects annotations with addProperty, and build freezes them into a read-only copy.
 * Equality and hash combine the name with that map, so two descriptors with the same name but
 * different annotations are not equal.
 */
package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    /**
     * Keyed by annotation type; read-only once built.
     */
    private final Map<Class<?>, Annotation> properties;

    public static Builder create(final String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(final String name) {
        return create(name).build();
    }

    private FieldDescriptor(final String name, final Map<Class<?>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no annotation of that type was added.
     */
    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getProperty(final Class<T> type) {
        return (T) properties.get(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) o;
        return name.equals(other.name) && properties.equals(other.properties);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    public static final class Builder {

        private Map<Class<?>, Annotation> properties = null;
        private final String name;

        Builder(final String name) {
            this.name = name;
        }

        /**
         * Copying the map means later addProperty calls on the same builder do not change
         * descriptors already built; with no property added, the descriptor gets an empty map.
         */
        public FieldDescriptor build() {
            return new FieldDescriptor(name, properties == null
                    ? Collections.<Class<?>, Annotation>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        @SuppressWarnings("UnusedReturnValue")
        public Builder addProperty(final Annotation annotation) {
            // the map is only created once a property is added
            if (properties == null) {
                properties = new HashMap<>();
            }
            // Keyed by annotationType(), so adding a second annotation of the same type replaces
            // the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
