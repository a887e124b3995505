/*
 * Factory that builds a schema manager through SchemaManager_Factory.newInstance from a Context, a
 * String name and an int priority, each read from a Provider. get() resolves all three when it is
 * called, and the static createJob exposes the build step, returning it as Object.
 */
package app.events.store;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;

import javax.inject.Provider;

public final class SchedulerFactory implements Factory {
    private final Provider contextProvider;
    private final Provider nameProvider;
    private final Provider priorityProvider;

    public SchedulerFactory(Provider contextProvider, Provider nameProvider, Provider priorityProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.priorityProvider = priorityProvider;
    }

    public static SchedulerFactory create(Provider contextProvider, Provider nameProvider, Provider priorityProvider) {
        return new SchedulerFactory(contextProvider, nameProvider, priorityProvider);
    }

    public static Object createJob(Context context, String name, int priority) {
        return SchemaManager_Factory.newInstance(context, name, priority);
    }

    @Override
    public Object get() {
        // priorityProvider must yield a non-null Integer, because intValue() is called on it;
        // values of the wrong type fail with ClassCastException.
        return createJob((Context) this.contextProvider.get(), (String) this.nameProvider.get(), ((Integer) this.priorityProvider.get()).intValue());
    }
}
