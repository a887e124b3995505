package app.events.store;

import V.M_2;
import V.U_2;
import V.e_2;

public final class EventUploaderFactory implements P.b_2 {
    private final w2.a_2 contextProvider;
    private final w2.a_2 executorProvider;
    private final w2.a_2 clockProvider;
    private final w2.a_2 configProvider;
    private final w2.a_2 jobProvider;

    public EventUploaderFactory(w2.a_2 contextProvider, w2.a_2 executorProvider, w2.a_2 clockProvider, w2.a_2 configProvider, w2.a_2 jobProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
        this.jobProvider = jobProvider;
    }

    public static EventUploaderFactory create(w2.a_2 contextProvider, w2.a_2 executorProvider, w2.a_2 clockProvider, w2.a_2 configProvider, w2.a_2 jobProvider) {
        return new EventUploaderFactory(contextProvider, executorProvider, clockProvider, configProvider, jobProvider);
    }

    /**
     * Casts config and job to the constructor's parameter types. A provider that yields another
     * type fails here with ClassCastException.
     */
    public static M_2 createUploader(X.a_2 firstClock, X.a_2 secondClock, Object config, Object job, w2.a_2 provider) {
        return new M_2(firstClock, secondClock, (e_2) config, (U_2) job, provider);
    }

    @Override
    public M_2 get() {
        // The first four providers are resolved on every get(), so each call builds a new
        // uploader. The job provider itself is passed on, not its value.
        return createUploader((X.a_2) this.contextProvider.get(), (X.a_2) this.executorProvider.get(), this.clockProvider.get(), this.configProvider.get(), this.jobProvider);
    }
}
