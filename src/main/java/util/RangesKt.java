/*
 * Static int and long helpers that clamp values to bounds and build Kotlin ranges.
 */
package util;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

abstract class RangesKt {

    public static int coerceAtLeast(int i, int i2) {
        return i < i2 ? i2 : i;
    }


    public static int coerceAtMost(int i, int i2) {
        return i > i2 ? i2 : i;
    }


    public static long coerceAtMost(long j, long j2) {
        return j > j2 ? j2 : j;
    }


    /**
     * Throws when the minimum exceeds the maximum. Otherwise it clamps, so coerceIn(12, 0, 10)
     * returns 10.
     */
    public static int coerceIn(int i, int i2, int i3) {
        if (i2 > i3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + '.');
        }
        return i < i2 ? i2 : i > i3 ? i3 : i;
    }


    public static long coerceIn(long j, long j2, long j3) {
        if (j2 > j3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + j3 + " is less than minimum " + j2 + '.');
        }
        return j < j2 ? j2 : j > j3 ? j3 : j;
    }


    /**
     * Step -1 counts down inclusively, so downTo(3, 1) gives 3, 2, 1.
     */
    public static IntProgression downTo(int i, int i2) {
        return IntProgression.Companion.fromClosedRange(i, i2, -1);
    }


    /**
     * The upper bound is exclusive, so until(0, 3) is 0..2. For Integer.MIN_VALUE, i2 - 1 would
     * overflow to MAX_VALUE, so an empty range is returned instead.
     */
    public static IntRange until(int i, int i2) {
        if (i2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(i, i2 - 1);
    }
}
