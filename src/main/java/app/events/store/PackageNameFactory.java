/*
 * Factory that supplies the application package name. get() reads a Context from contextProvider
 * and passes it to EventStoreModule_PackageNameFactory.packageName.
 */
package app.events.store;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;

import javax.inject.Provider;

public final class PackageNameFactory implements Factory {
    private final Provider contextProvider;

    public PackageNameFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PackageNameFactory create(Provider contextProvider) {
        return new PackageNameFactory(contextProvider);
    }

    public static String providePackageName(Context context) {
        // checkNotNull throws a NullPointerException with this message when packageName returns
        // null, so get() never hands out a null name.
        return (String) Preconditions.checkNotNull(EventStoreModule_PackageNameFactory.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return providePackageName((Context) this.contextProvider.get());
    }
}
