/*
 * Supplies a WorkScheduler by pulling the context, event store, scheduler config and clock from
 * their providers. It passes them to UploaderModule, which picks the scheduler type by API level.
 * Each get calls the providers again and builds a new scheduler.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import scoping.ScopedProviderType;

import javax.inject.Provider;

public final class UploaderProvider implements ScopedProviderType<WorkScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SchedulerConfig> configProvider;

  private final Provider<Clock> clockProvider;

  public UploaderProvider(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WorkScheduler get() {
    // The clock is always fetched, even though only the older-API scheduler uses it.
    return provideUploader(contextProvider.get(), eventStoreProvider.get(), configProvider.get(), clockProvider.get());
  }

  public static UploaderProvider create(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    return new UploaderProvider(contextProvider, eventStoreProvider, configProvider, clockProvider);
  }

  /**
   * checkNotNull turns a null result from the module into an exception carrying the given message.
   */
  public static WorkScheduler provideUploader(Context context, EventStore eventStore,
      SchedulerConfig config, Clock clockProvider) {
    return (WorkScheduler) Preconditions.checkNotNull(UploaderModule.createUploader(context, eventStore, config, clockProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
