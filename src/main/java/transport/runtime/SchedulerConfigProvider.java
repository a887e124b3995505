package transport.runtime;

import time.ClockProvider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import scoping.Preconditions;
import scoping.ScopedProviderType;

import inject.Provider;

/**
 * Supplies the scheduler config, taking the clock from its provider on each get().
 */
public final class SchedulerConfigProvider implements ScopedProviderType<SchedulerConfig> {
  private final Provider<ClockProvider> clockProvider;

  public SchedulerConfigProvider(Provider<ClockProvider> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public SchedulerConfig get() {
    return provideSchedulerConfig(clockProvider.get());
  }

  public static SchedulerConfigProvider create(Provider<ClockProvider> clockProvider) {
    return new SchedulerConfigProvider(clockProvider);
  }

  public static SchedulerConfig provideSchedulerConfig(ClockProvider clockProvider) {
    // A null config from the module is rejected here with this message instead of reaching
    // consumers.
    return (SchedulerConfig) Preconditions.checkNotNull(SchedulerConfigModule.createConfig(clockProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
