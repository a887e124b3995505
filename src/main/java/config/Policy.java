/*
 * Holds one Span of limits, created through a builder; a Policy built without setLimits has null
 * limits, and getLimits then returns null.
 */
package config;

public final class Policy {

    private static final Policy DEFAULT = builder().build();
    private final Span limits;

    Policy(Span limits) {
        this.limits = limits;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Span getLimits() {
        return limits;
    }

    public static final class Builder {

        private Span limits = null;

        Builder() {}

        public Policy build() {
            return new Policy(limits);
        }

        public Builder setLimits(Span limits) {
            this.limits = limits;
            return this;
        }
    }
}
