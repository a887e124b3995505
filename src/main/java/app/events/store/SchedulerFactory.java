package app.events.store;

import android.content.Context;

import V.U_2;

public final class SchedulerFactory implements P.b_2 {
    private final w2.a_2 contextProvider;
    private final w2.a_2 nameProvider;
    private final w2.a_2 priorityProvider;

    public SchedulerFactory(w2.a_2 contextProvider, w2.a_2 nameProvider, w2.a_2 priorityProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.priorityProvider = priorityProvider;
    }

    public static SchedulerFactory create(w2.a_2 contextProvider, w2.a_2 nameProvider, w2.a_2 priorityProvider) {
        return new SchedulerFactory(contextProvider, nameProvider, priorityProvider);
    }

    /**
     * Builds a new job on every call; nothing is cached between calls.
     */
    public static U_2 createJob(Context context, String name, int priority) {
        return new U_2(context, name, priority);
    }

    @Override
    public U_2 get() {
        // The priority provider must yield a non-null Integer. A null value throws
        // NullPointerException on unboxing.
        return createJob((Context) this.contextProvider.get(), (String) this.nameProvider.get(), ((Integer) this.priorityProvider.get()).intValue());
    }
}
