package config;

import serialization.Serializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Config {

    /**
     * Built at class load with a null scheduler, a null policy, an empty label and no
     * interceptors.
     */
    private static final Config DEFAULT = builder().build();
    private final Window2 scheduler;
    private final List<Filters> interceptors;
    private final Policy policy;
    private final String label;

    /**
     * Stores the arguments as given. The builder wraps interceptors in a read-only view before
     * passing them.
     */
    Config(Window2 scheduler, List<Filters> interceptors, Policy policy, String label) {
        this.scheduler = scheduler;
        this.interceptors = interceptors;
        this.policy = policy;
        this.label = label;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLabel() {
        return label;
    }

    public Policy getPolicy() {
        return policy;
    }

    /**
     * A list of filters.
     *
     * @return the list
     */
    public List<Filters> getInterceptors() {
        // A read-only view of a copy made by build(). Later additions to the same builder do not
        // show through it.
        return interceptors;
    }

    /**
     * The upper and lower limits.
     *
     * @return the limits
     */
    public Window2 getScheduler() {
        // Null unless setScheduler was called with a value.
        return scheduler;
    }

    public byte [] toBytes() {
        return Serializer.serialize(this);
    }

    public static final class Builder {

        private Window2 scheduler = null;
        private List<Filters> interceptors = new ArrayList<>();
        private Policy policy = null;
        /**
         * The label defaults to empty, not null.
         */
        private String label = "";

        Builder() {

        }

        /**
         * Adds a new Filters
         *
         * @param interceptor the new interceptor.
         * @return this {@code Builder}
         */
        public Builder addInterceptor(Filters interceptor) {
            interceptors.add(interceptor);
            return this;
        }


        public Config build() {
            return new Config(scheduler, Collections.unmodifiableList(new ArrayList<>(interceptors)), policy, label);
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }

        public Builder setScheduler(Window2 scheduler) {
            this.scheduler = scheduler;
            return this;
        }
    }
}
