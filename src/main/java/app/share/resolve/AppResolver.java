package app.share.resolve;

import android.content.Intent;
import android.content.pm.PackageManager;

import sources.RequestSource;

public interface AppResolver {
    /**
     * Returns a RequestSource for the given package manager and share intent.
     */
    RequestSource resolve(PackageManager packageManager, Intent intent);
}
