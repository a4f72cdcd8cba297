/*
 * Acts as an Rx Consumer for three cases chosen by kind and as an ActivityResultCallback for a
 * photo picker. Kind 1 returns the chosen file from the file explorer when the received Boolean is
 * true. Kind 2 ends the file list view's progress and passes the created file on. Any other kind
 * completes a garage object image update by retiring the old image path and deleting obsolete
 * files. onActivityResult turns a picked image Uri into a FileData with name and size, or null,
 * and hands it to the listener.
 */
package app.transport.store;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import app.explorer.FileListPresenter;

import app.filepicker.ImagePickerKt;
import app.filepicker.UriPathKt;

import app.garage.edit.GaragePresenter;

import java.io.File;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.model.FileData;

import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.filexlorer.FileExplorerActivity;

public final class PhotoAndFileCallback implements Consumer, ActivityResultCallback {
    public final int kind;
    public final Object target;
    public final Object arg;
    /**
     * For onActivityResult, target must be a Function1 and arg a Fragment; for accept, their types
     * depend on kind.
     */
    public PhotoAndFileCallback(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void accept(Object o) throws Exception {
        int kind = this.kind;
        Object arg = this.arg;
        Object target = this.target;
        switch (kind) {
            case 1: {
                FileExplorerActivity activity = (FileExplorerActivity) target;
                File file = (File) arg;
                Boolean ok = (Boolean) o;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                // A null Boolean is rejected here before it would be unboxed.
                Intrinsics.checkNotNull(ok);
                if (ok) activity.returnSelectedFile(file);

                return;
            }
            case 2: {
                FileListPresenter callback = (FileListPresenter) target;
                Function1 resultCallback = (Function1) arg;
                File file = (File) o;
                callback.view.onFinish();
                // With a null resultCallback only the view is finished.
                if (resultCallback != null) resultCallback.invoke(file);

                return;
            }
            default: {
                GaragePresenter presenter = (GaragePresenter) target;
                GarageObject garageObject = (GarageObject) arg;
                Boolean ok = (Boolean) o;
                presenter.getClass();
                if (ok) {
                    presenter.view.onUpdated();
                    // The current image path is queued as obsolete and cleared, then the saved
                    // object's own path is removed from obsoletePaths before deleteObsoleteFiles
                    // runs.
                    String path = presenter.currentImagePath;
                    presenter.obsoletePaths.add(path);
                    presenter.currentImagePath = null;
                    presenter.obsoletePaths.remove(garageObject.getImagePath());
                    presenter.deleteObsoleteFiles();
                } else {
                    presenter.view.showText("");
                }

                return;
            }
        }
    }
    @Override
    public void onActivityResult(Object o) {
        Function1 photosListener = (Function1) this.target;
        Fragment fragment = (Fragment) this.arg;
        Uri uri = (Uri) o;
        Intrinsics.checkNotNullParameter(photosListener, "$photosListener");
        Intrinsics.checkNotNullParameter(fragment, "$this_registerToPhotoSelectorResult");
        FileData fileData;
        // A null Uri, or one that is not a supported image, gives the listener null.
        if (uri == null || !ImagePickerKt.isSupportedImage(fragment, uri)) {
            fileData = null;
        } else {
            Context context = fragment.requireContext();
            String path = UriPathKt.getPath(context, uri);
            Pair pair;
            // When the Uri resolves to a filesystem path, name and size come from File;
            // File.length returns 0 for a file that does not exist.
            if (path != null) {
                File file = new File(path);
                String name = file.getName();
                Long length = file.length();
                pair = new Pair(name, length);
            } else {
                // Otherwise name and size come from the content resolver. A missing name becomes
                // an empty name and a missing size becomes -1, so a null info yields the pair ("",
                // -1).
                ContentResolver contentResolver = context.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
                Pair info = UriPathKt.getFileInfo(contentResolver, uri);
                String fileName;
                if (info == null || (fileName = (String) info.getFirst()) == null) fileName = "";
                Long size;
                long longValue;
                if (info != null && (size = (Long) info.getSecond()) != null) longValue = size;
                else longValue = -1L;
                Long length = longValue;
                pair = new Pair(fileName, length);
            }
            String fileName = (String)pair.getFirst();
            // Both branches store a Long, so the Number cast and longValue work for either.
            long longValue = ((Number)pair.getSecond()).longValue();
            fileData = new FileData(uri, fileName, longValue);
        }
        photosListener.invoke(fileData);
    }
}
