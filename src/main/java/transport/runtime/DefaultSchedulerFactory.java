/*
 * Builds DefaultEventScheduler instances from injected providers. get pulls each of the five
 * dependencies from its provider at call time and constructs a new scheduler on every call.
 * Whether those dependencies are shared between schedulers depends on what the providers return.
 * create wraps a set of providers in a factory, while newInstance builds a scheduler directly from
 * ready objects.
 */
package transport.runtime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import app.db.transaction.TransactionRunner;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import scoping.ScopedProviderType;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DefaultSchedulerFactory implements ScopedProviderType<DefaultEventScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> registryProvider;

  private final Provider<WorkScheduler> uploaderProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<TransactionRunner> guardProvider;

  public DefaultSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<WorkScheduler> uploaderProvider,
      Provider<EventStore> storeProvider,
      Provider<TransactionRunner> guardProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.uploaderProvider = uploaderProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public DefaultEventScheduler get() {
    // A new scheduler per call; the argument order matches the constructor's executor, registry,
    // uploader, store, guard.
    return new DefaultEventScheduler(executorProvider.get(), registryProvider.get(), uploaderProvider.get(), storeProvider.get(), guardProvider.get());
  }

  public static DefaultSchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<WorkScheduler> uploaderProvider,
      Provider<EventStore> storeProvider,
      Provider<TransactionRunner> guardProvider) {
    return new DefaultSchedulerFactory(executorProvider, registryProvider, uploaderProvider, storeProvider, guardProvider);
  }

  /**
   * Skips the providers, for callers that already hold the dependencies.
   */
  public static DefaultEventScheduler newInstance(Executor executor, BackendRegistry registry,
      WorkScheduler uploader, EventStore store, TransactionRunner guard) {
    return new DefaultEventScheduler(executor, registry, uploader, store, guard);
  }
}
