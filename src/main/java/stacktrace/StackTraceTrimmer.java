/*
 * Shortens runs of a repeating stack frame sequence to at most maxRepeats copies for Crashlytics.
 * getTrimmedStackTrace returns the trimmed copy only when it is shorter than the input, and
 * otherwise returns the original array.
 */
package stacktrace;

import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

import java.util.HashMap;
import java.util.Map;

public class StackTraceTrimmer implements StackTraceTrimmingStrategy {
  private final int maxRepeats;

  public StackTraceTrimmer(int maxRepeats) {
    this.maxRepeats = maxRepeats;
  }

  /**
   * True when the frames from idx up to lastSeenIdx repeat right after lastSeenIdx; false if that
   * copy would run past the end.
   */
  private static boolean isRepeatingSequence(StackTraceElement[] elements, int idx, int lastSeenIdx) {
    int patternLen = lastSeenIdx - idx;
    if (lastSeenIdx + patternLen > elements.length) {
      return false;
    }
    for (int i = 0; i < patternLen; i++) {
      if (!elements[idx + i].equals(elements[lastSeenIdx + i])) {
        return false;
      }
    }
    return true;
  }

  // Collapses repeated frame sequences, keeping at most maxRepeats copies of each.
  private static StackTraceElement[] trimRepeats(StackTraceElement[] original, int maxRepeats) {
    Map<StackTraceElement, Integer> lastSeenMap = new HashMap<StackTraceElement, Integer>();
    StackTraceElement[] filteredStackTrace = new StackTraceElement[original.length];
    int targetStackTraceIdx = 0;
    int numRepeats = 1;
    int nextIdx;
    // Example: A,B,A,B,A,B,C with maxRepeats 2. A and B are copied. At index 2, A was seen at 0
    // and A,B repeats, so that copy is kept and i jumps to 4, where the third copy is skipped. C
    // resets the count, giving A,B,A,B,C. A maxRepeats of 1 or less keeps one copy.
    for (int i = 0; i < original.length; i = nextIdx + 1) {
      StackTraceElement stackTraceElement = original[i];
      Integer lastSeenIdx = lastSeenMap.get(stackTraceElement);
      if (lastSeenIdx != null && isRepeatingSequence(original, lastSeenIdx, i)) {
        int repeatingSequenceLength = i - lastSeenIdx;
        if (numRepeats < maxRepeats) {
          System.arraycopy(original, i, filteredStackTrace, targetStackTraceIdx, repeatingSequenceLength);
          targetStackTraceIdx += repeatingSequenceLength;
          numRepeats++;
        }
        nextIdx = i + repeatingSequenceLength - 1;
      } else {
        filteredStackTrace[targetStackTraceIdx] = original[i];
        targetStackTraceIdx++;
        nextIdx = i;
        numRepeats = 1;
      }
      lastSeenMap.put(stackTraceElement, i);
    }
    StackTraceElement[] trimmedStackTrace = new StackTraceElement[targetStackTraceIdx];
    System.arraycopy(filteredStackTrace, 0, trimmedStackTrace, 0, targetStackTraceIdx);
    return trimmedStackTrace;
  }


  @Override
  public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] original) {
    StackTraceElement[] filteredStackTrace = trimRepeats(original, maxRepeats);
    if (filteredStackTrace.length < original.length) {
      return filteredStackTrace;
    }
    return original;
  }
}
