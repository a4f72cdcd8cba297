/*
 * Builds a preferred order of package names and returns a Single that produces share targets
 * lazily through a TaskCallable. The list starts with ShareConstants.sharePackages, then apps
 * handling a message/rfc822 SEND, then apps that view an sms URI.
 */
package app.share.resolve;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import garage.TaskCallable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

public final class ShareTargetResolver implements AppResolver {

    public PackageManager packageManager;
    public ArrayList<String> packageNames;

    /**
     * packageManager is assigned first because queryPackages reads it, and the list is rebuilt on
     * every call. A package found by several queries appears several times, and
     * PackageOrderComparator's indexOf uses its earliest position.
     */
    @Override
    public final Single resolve(final PackageManager pm, final Intent shareIntent) {
        this.packageManager = pm;
        packageNames = new ArrayList<>();
        packageNames.addAll(Arrays.asList(ShareConstants.sharePackages));
        packageNames.addAll(new ArrayList<>(Arrays.asList(queryPackages(new Intent("android.intent.action.SEND").setType("message/rfc822")))));
        packageNames.addAll(
                new ArrayList<>(
                        Arrays.asList(queryPackages(new Intent("android.intent.action.VIEW", Uri.fromParts("sms", "123456", null))))
                )
        );

        TaskCallable callable = new TaskCallable(this, 2, shareIntent);
        return Single.fromCallable(callable);
    }

    /**
     * A null result from the package manager yields an empty array.
     */
    public final String[] queryPackages(Intent intent) {
        PackageManager manager = packageManager;
        List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
        int size;
        if (activities != null) {
            size = activities.size();
        } else {
            size = 0;
        }
        String[] packages = new String[size];
        for (int i = 0; i < size; i++) {
            packages[i] = activities.get(i).activityInfo.packageName;
        }
        return packages;
    }
}
