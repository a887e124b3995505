/*
 * Iterates an arithmetic progression of ints from start to end inclusive, stepping by step in
 * either direction, as a Kotlin IntIterator.
 */
package util;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    private boolean hasMore;
    private final int step;
    private final int last;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.last = end;
        boolean notEmpty = false;
        if (step > 0 ? start <= end : start >= end) {
            notEmpty = true;
        }
        this.hasMore = notEmpty;
        this.next = !notEmpty ? end : start;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.last) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
}
