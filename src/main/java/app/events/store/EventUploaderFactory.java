/*
 * Factory that builds a SQLiteEventStore from five injected Providers. get() reads four of them at
 * call time: the values of contextProvider and executorProvider are passed as the two Clock
 * arguments, and those of clockProvider and configProvider fill the next two. jobProvider itself
 * is passed unread, as a Provider rather than a value. The static create and createUploader mirror
 * the constructor and the build step for callers that have no instance.
 */
package app.events.store;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;

import javax.inject.Provider;

public final class EventUploaderFactory implements Factory {
    private final Provider contextProvider;
    private final Provider executorProvider;
    private final Provider clockProvider;
    private final Provider configProvider;
    private final Provider jobProvider;

    public EventUploaderFactory(Provider contextProvider, Provider executorProvider, Provider clockProvider, Provider configProvider, Provider jobProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
        this.jobProvider = jobProvider;
    }

    public static EventUploaderFactory create(Provider contextProvider, Provider executorProvider, Provider clockProvider, Provider configProvider, Provider jobProvider) {
        return new EventUploaderFactory(contextProvider, executorProvider, clockProvider, configProvider, jobProvider);
    }

    /**
     * Delegates directly to SQLiteEventStore_Factory.newInstance, keeping the argument order of
     * the parameters.
     */
    public static SQLiteEventStore createUploader(Clock firstClock, Clock secondClock, Object config, Object job, Provider provider) {
        return SQLiteEventStore_Factory.newInstance(firstClock, secondClock, config, job, provider);
    }

    @Override
    public SQLiteEventStore get() {
        // The casts throw ClassCastException if contextProvider or executorProvider yields
        // something other than a Clock.
        return createUploader((Clock) this.contextProvider.get(), (Clock) this.executorProvider.get(), this.clockProvider.get(), this.configProvider.get(), this.jobProvider);
    }
}
