/*
 * Runs one of four jobs as a Callable. first and second are cast per mode when call() runs, so a
 * mismatched pair fails there with ClassCastException. Mode 1 changes the historyHelper's cache,
 * then its store, then reloads it. Mode 2 splits resolved activities into listed and other
 * packages and resets the resolver afterwards. The crop branch writes a JPEG and recycles the
 * bitmap on every path that has one.
 */
package garage;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import files.FileUtils;
import payment.PaymentRequests;
import app.share.resolve.PackageOrderComparator;
import app.share.resolve.ShareTarget;
import app.share.resolve.ShareTargetResolver;

import ru.talnelia.db.table.GarageObject;
import ru.talnelia.db.table.PayObject;
import ru.talnelia.ui.cropper.CropImageActivity;

/**
 * Mode 0 stores a garage object unless it is stored already (GarageRepositoryDbImpl.insertIfAbsent), 1
 * removes a payment object, and 2 resolves share targets. Any other mode saves the cropped image
 * and returns its path or null.
 */
public final class TaskCallable implements Callable {

    public final Object first;
    public final Object second;
    public final int mode;
    public TaskCallable(Object first, int m, Object second) {
        mode = m;
        this.first = first;
        this.second = second;
    }
    @Override
    public final Object call() {
        switch (mode) {
             case 0: {
                 GarageRepositoryDbImpl garageRepository = (GarageRepositoryDbImpl)first;
                 GarageObject garageObject = (GarageObject)second;
                 kotlin.jvm.internal.Intrinsics.checkNotNullParameter(garageRepository, "this$0");
                 kotlin.jvm.internal.Intrinsics.checkNotNullParameter(garageObject, "$garageObject");
                 return garageRepository.insertIfAbsent(garageObject);
             }
             case 1: {
                 PaymentRequests paymentRequests = (PaymentRequests)first;
                 PayObject payData = (PayObject)second;
                 // deletedCount stays 0 if any step in the try throws, so 0 means either nothing
                 // was deleted or a step failed.
                 int deletedCount = 0;
                 // Done outside the try, so a null historyHelper throws instead of returning 0.
                 paymentRequests.historyHelper.getClass();
                 try {
                     // Order matters: the cache entry goes first, then the store row, then
                     // reload(). An exception at any step skips the steps after it.
                     paymentRequests.historyHelper.cache.remove(payData);
                     int deleted = paymentRequests.historyHelper.store.delete(payData);
                     paymentRequests.historyHelper.reload();
                     deletedCount = deleted;
                 } catch (Exception ignored) {
                 }
                 return deletedCount;
             }
             case 2: {
                 ShareTargetResolver resolver = (ShareTargetResolver)first;
                 Intent intent = (Intent)second;
                 resolver.getClass();
                 ArrayList packages = new ArrayList();
                 ArrayList restPackages = new ArrayList();
                 List shareApkList = resolver.packageManager.queryIntentActivities(intent, 0);
                 // A null or empty query result leaves both lists empty, so an empty list is
                 // returned.
                 if (shareApkList != null && shareApkList.size() > 0) {
                     for (Object o1 : shareApkList) {
                         ResolveInfo resolveInfo = (ResolveInfo)o1;
                         String packageName = resolveInfo.activityInfo.packageName;
                         ShareTarget shareTarget = new ShareTarget();
                         shareTarget.resolveInfo = resolveInfo;
                         shareTarget.label = resolveInfo.loadLabel(resolver.packageManager).toString();
                         shareTarget.icon = resolveInfo.loadIcon(resolver.packageManager);
                         if (resolver.packageNames.contains(packageName)) {
                             packages.add(shareTarget);
                         } else {
                             restPackages.add(shareTarget);
                         }
                     }
                 }
                 // Only one group is returned: the listed packages when any matched, otherwise all
                 // the others. If one listed app and two others resolve, only the listed app's
                 // target comes back.
                 ArrayList targets = packages.isEmpty() ? restPackages : packages;
                 // Sorting runs while the resolver still holds its package manager and names,
                 // before the reset below.
                 Collections.sort(targets, new PackageOrderComparator(resolver));
                 // After one call the resolver has no package manager and no names, so running
                 // mode 2 again on the same resolver throws NullPointerException at
                 // queryIntentActivities.
                 resolver.packageManager = null;
                 resolver.packageNames.clear();
                 return targets;
             }
             default: {
                 CropImageActivity cropImageActivity = (CropImageActivity)first;
                 String destinationPath = (String)second;
                 Bitmap cropped = cropImageActivity.cropImageView.getCroppedImage();
                 // TextUtils.isEmpty treats null as empty, so a null or empty path, or a null
                 // crop, skips writing and returns null. A non-null crop is still recycled below.
                 if (!TextUtils.isEmpty(destinationPath) && cropped != null) {
                     File destinationFile = new File(destinationPath);
                     FileOutputStream outputStream = null;
                     boolean saveSuccessful = false;
                     try {
                         if (destinationFile.exists()) {
                             destinationFile.delete();
                         }
                         destinationFile.createNewFile();
                         outputStream = new FileOutputStream(destinationFile);
                         // saveSuccessful records only that no Throwable was thrown. The boolean
                         // that compress returns is not used.
                         cropped.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                         saveSuccessful = true;
                     } catch (Throwable e) {
                         e.printStackTrace();
                     } finally {
                         FileUtils.closeQuietly(outputStream);
                     }
                     String savedPath = saveSuccessful ? destinationFile.getAbsolutePath() : null;
                     // The path is taken before recycling, and only the path is returned, so the
                     // caller never holds the recycled bitmap.
                     cropped.recycle();
                     return savedPath;
                 }
                 if (cropped != null) {
                     cropped.recycle();
                 }
                 return null;
             }
        }
    }
}
