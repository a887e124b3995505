/*
 * Holds an upper and a lower long value set through a builder, each 0 by default.
 */
package config;

public final class Window2 {


    private static final Window2 EMPTY = Window2.builder().build();
    private final long upper;
    private final long lower;

    Window2(long upper, long lower) {
        this.upper = upper;
        this.lower = lower;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getLower() {
        return lower;
    }

    public long getUpper() {
        return upper;
    }

    public static final class Builder {

        private long upper = 0;
        private long lower = 0;

        Builder() {

        }

        public Window2 build() {
            // The constructor takes upper before lower, and nothing checks that upper is at least
            // lower, so setUpper(1).setLower(9) is kept exactly as given.
            return new Window2(upper, lower);
        }

        public Builder setLower(long lower) {
            this.lower = lower;
            return this;
        }

        public Builder setUpper(long upper) {
            this.upper = upper;
            return this;
        }
    }
}
