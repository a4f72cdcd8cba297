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

    @Override
    public final Single createSingle(Object o, Object o1) {
        PackageManager packageManager = (PackageManager) o;
        Intent intent = (Intent) o1;
        return resolver.resolve(packageManager, intent);
    }
}
