package app.events.store;

import android.content.Context;

import V.f_2;

public final class PackageNameFactory implements P.b_2 {
    private final w2.a_2 contextProvider;

    public PackageNameFactory(w2.a_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PackageNameFactory create(w2.a_2 contextProvider) {
        return new PackageNameFactory(contextProvider);
    }

    /**
     * Static so callers can get the value without a factory instance. get() resolves the Context
     * provider on every call.
     */
    public static String providePackageName(Context context) {
        return (String) P.d_2.c(f_2.b(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return providePackageName((Context) this.contextProvider.get());
    }
}
