package app.share.resolve;

import android.content.Intent;
import android.content.pm.PackageManager;

import io.reactivex.Single;

public interface AppResolver {
    /**
     * Returns a Single of share targets for the given package manager and share intent.
     */
    Single resolve(PackageManager packageManager, Intent intent);
}
