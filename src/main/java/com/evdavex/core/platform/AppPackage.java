package com.evdavex.core.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package as the package manager describes it.
 */
public final class AppPackage {
    private final Context context;

    private AppPackage(Context context) {
        // The application context is kept when there is one, so no activity is held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppPackage from(Context context) {
        return new AppPackage(context);
    }

    public Package getPackage() {
        // A new Package on every call, and each getPackageInfo asks the package manager again.
        return new Package(context.getPackageManager(), context.getPackageName());
    }

    public static final class Package {
        private final PackageManager manager;
        private final String name;

        Package(PackageManager manager, String name) {
            this.manager = manager;
            this.name = name;
        }

        /** With the permissions the manifest requests; an empty info when the package can't be read. */
        public PackageInfo getPackageInfo() {
            try {
                // GET_PERMISSIONS fills requestedPermissions, which is null without it.
                return manager.getPackageInfo(name, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                // The empty info has null fields, packageName and requestedPermissions among them,
                // so callers must check them.
                return new PackageInfo();
            }
        }
    }
}
