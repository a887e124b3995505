/*
 * Supplies a SchedulerConfig built from the clock its provider returns, delegating to
 * SchedulerConfigModule; each get builds a fresh config.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import scoping.ScopedProviderType;

import javax.inject.Provider;

public final class SchedulerConfigProvider implements ScopedProviderType<SchedulerConfig> {
  private final Provider<Clock> clockProvider;

  public SchedulerConfigProvider(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public SchedulerConfig get() {
    return provideSchedulerConfig(clockProvider.get());
  }

  public static SchedulerConfigProvider create(Provider<Clock> clockProvider) {
    return new SchedulerConfigProvider(clockProvider);
  }

  /**
   * checkNotNull throws with the given message if the module returns null, so this method never
   * returns a null config.
   */
  public static SchedulerConfig provideSchedulerConfig(Clock clockProvider) {
    return (SchedulerConfig) Preconditions.checkNotNull(SchedulerConfigModule.createConfig(clockProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
