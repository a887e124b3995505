/*
 * Caches the first value a delegate Provider returns. Double-checked locking on volatile fields
 * makes the delegate's get run once per successful initialization, after which the delegate is
 * released. If the delegate throws, instance stays UNINITIALIZED and the next get tries again.
 */
package scoping;

import javax.inject.Provider;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class ScopedProvider implements Provider {
  private static final Object UNINITIALIZED = new Object();
  private volatile Provider provider;
  private volatile Object instance;

  private ScopedProvider(Provider delegate) {
    this.instance = UNINITIALIZED;
    this.provider = delegate;
  }

  public static Provider of(Provider delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing ScopedProvider is returned as is rather than wrapped twice.
    return (Provider)(delegate instanceof ScopedProvider ? delegate : new ScopedProvider(delegate));
  }

  private static Object checkCandidate(Object memoized, Object candidate) {
    // A reentrant get from inside the delegate stores its value first; the outer call then throws
    // unless it got the same object.
    if (memoized != UNINITIALIZED && memoized != candidate) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + memoized + " & " + candidate + ". This is likely due to a circular dependency.");
    } else {
      return candidate;
    }
  }

  @Override
  public Object get() {
    Object result = this.instance;
    Object value;
    if (result == UNINITIALIZED) {
      synchronized(this) {
        result = this.instance;
        value = UNINITIALIZED;
        if (result == value) {
          result = this.provider.get();
          this.instance = checkCandidate(this.instance, result);
          this.provider = null;
        }

        value = result;
      }
    } else {
      value = result;
    }

    return value;
  }
}
