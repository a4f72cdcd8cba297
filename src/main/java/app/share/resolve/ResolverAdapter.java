/*
 * Adapts an AppResolver to AbstractSingleTask, whose createSingle receives untyped arguments.
 */
package app.share.resolve;

import android.content.Intent;
import android.content.pm.PackageManager;

import io.reactivex.Single;

import task.AbstractSingleTask;

public final class ResolverAdapter extends AbstractSingleTask {
    public final AppResolver resolver;

    public ResolverAdapter(AppResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Arguments must come as package manager, then intent; other types throw ClassCastException.
     */
    @Override
    public final Single createSingle(Object packageManagerArg, Object intentArg) {
        PackageManager packageManager = (PackageManager) packageManagerArg;
        Intent intent = (Intent) intentArg;
        return resolver.resolve(packageManager, intent);
    }
}
