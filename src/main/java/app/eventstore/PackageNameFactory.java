/*
 * On each get, reads the package name from the Context that contextProvider supplies. It throws
 * NullPointerException instead of returning null.
 */
package app.eventstore;

import android.content.Context;

import javax.inject.Provider;

public final class PackageNameFactory implements Provider {
    public final Provider<Context> contextProvider;

    public PackageNameFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        String packageName = this.contextProvider.get().getPackageName();
        // A null name stops here, so consumers of this provider cannot receive a missing value.
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }
}
