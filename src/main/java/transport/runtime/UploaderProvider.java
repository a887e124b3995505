package transport.runtime;

import scheduling.Uploader;

import time.ClockProvider;

import app.events.store.EventStore;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import scoping.Preconditions;
import scoping.ScopedProviderType;

import inject.Provider;

/**
 * Supplies the uploader chosen by UploaderModule, pulling every dependency from its provider.
 */
public final class UploaderProvider implements ScopedProviderType<Uploader> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SchedulerConfig> configProvider;

  private final Provider<ClockProvider> clockProvider;

  public UploaderProvider(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider,
      Provider<ClockProvider> clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public Uploader get() {
    // Each call asks every provider again and builds a new uploader.
    return provideUploader(contextProvider.get(), eventStoreProvider.get(), configProvider.get(), clockProvider.get());
  }

  public static UploaderProvider create(Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider,
      Provider<ClockProvider> clockProvider) {
    return new UploaderProvider(contextProvider, eventStoreProvider, configProvider, clockProvider);
  }

  /**
   * The clock is passed on every version although only the older path uses it. A null result is
   * rejected with this message.
   */
  public static Uploader provideUploader(Context context, EventStore eventStore,
      SchedulerConfig config, ClockProvider clockProvider) {
    return (Uploader) Preconditions.checkNotNull(UploaderModule.createUploader(context, eventStore, config, clockProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
