/*
 * Pairs a start value and an end value, both longs, set through a builder where each defaults to
 * 0.
 */
package config;

public final class Span {

    private static final Span EMPTY = builder().build();
    private final long start;
    private final long end;

    Span(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public static final class Builder {

        private long start = 0;
        private long end = 0;

        Builder() {
        }

        /**
         * No order between start and end is enforced: setStart(10) with setEnd(5) builds a Span
         * with start 10 and end 5.
         */
        public Span build() {
            return new Span(start, end);
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }
    }
}
