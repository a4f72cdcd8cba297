package app.transport.store;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import callbacks.Consumer;
import callbacks.FileResultCallback;

import event.ContextRecord;

import app.explorer.FileListLoadCallback;
import app.explorer.FileLoadListener;

import app.filepicker.ImagePickerKt;
import app.filepicker.UriPathKt;

import functions.ValueListener;

import app.garage.edit.GaragePresenter;

import java.io.File;

import kotlin.Pair;

import mapper.CursorMapper;

import app.model.FileData;

import nullcheck.NullChecks;

import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.filexlorer.FileExplorerActivity;

public final class PhotoAndFileCallback implements TransportDatabase.Callback, Consumer, ActivityResultCallback {
    public final int kind;
    public final Object target;
    public final Object arg;
    /**
     * Parameter order is target, kind, arg, which differs from the field order.
     */
    public PhotoAndFileCallback(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public Object apply(Object o) {
        TransportDatabase transport = (TransportDatabase) this.target;
        ContextRecord context = (ContextRecord) this.arg;
        SQLiteDatabase database = (SQLiteDatabase) o;
        transport.getClass();
        // Without a stored context row there can be no matching events, so false is returned
        // without querying. LIMIT 1 stops at the first match.
        Long contextId = TransportDatabase.findContextId(database, context);
        return contextId == null
                ? Boolean.FALSE
                : (Boolean)TransportDatabase.withCursor(
                        transport.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
                        new CursorMapper(1)
                );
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
                int defaultCode = FileExplorerActivity.defaultCode;
                NullChecks.checkParameter(activity, "this$0");
                NullChecks.checkParameter(file, "$file");
                // A null result fails here, before it is unboxed.
                NullChecks.checkNotNull(ok);
                if (ok) activity.returnSelectedFile(file);

                return;
            }
            case 2: {
                FileListLoadCallback callback = (FileListLoadCallback) target;
                FileResultCallback resultCallback = (FileResultCallback) arg;
                File file = (File) o;
                ((FileLoadListener) callback.view).onFinish();
                // The view is finished even when no result callback is given.
                if (resultCallback != null) resultCallback.apply(file);

                return;
            }
            default: {
                GaragePresenter presenter = (GaragePresenter) target;
                GarageObject garageObject = (GarageObject) arg;
                Boolean ok = (Boolean) o;
                presenter.getClass();
                // The pending path is added to the obsolete set first. The object's current image
                // path is then removed from it, so deleteObsoleteFiles never deletes the image in
                // use, even when the two paths are equal. The pending path is cleared so it is not
                // marked again.
                if (ok) {
                    presenter.view.onImageSaved();
                    String path = presenter.pendingImagePath;
                    presenter.obsoletePaths.add(path);
                    presenter.pendingImagePath = null;
                    presenter.obsoletePaths.remove(garageObject.getImagePath());
                    presenter.deleteObsoleteFiles();
                } else {
                    // On failure the pending path stays set and no files are deleted.
                    presenter.view.showText("");
                }

                return;
            }
        }
    }
    @Override
    public void onActivityResult(Object o) {
        ValueListener photosListener = (ValueListener) this.target;
        Fragment fragment = (Fragment) this.arg;
        Uri uri = (Uri) o;
        NullChecks.checkParameter(photosListener, "$photosListener");
        NullChecks.checkParameter(fragment, "$this_registerToPhotoSelectorResult");
        FileData fileData;
        // A null or unsupported URI yields null FileData, which is still passed to the listener.
        if (uri == null || !ImagePickerKt.isSupportedImage(fragment, uri)) {
            fileData = null;
        } else {
            Context context = fragment.P0();
            String path = UriPathKt.getPath(context, uri);
            Pair pair;
            // A resolvable file path is preferred. Otherwise name and size come from the content
            // resolver.
            if (path != null) {
                File file = new File(path);
                String name = file.getName();
                Long length = file.length();
                pair = new Pair(name, length);
            } else {
                ContentResolver contentResolver = context.getContentResolver();
                NullChecks.checkExpression(contentResolver, "context.contentResolver");
                Pair info = UriPathKt.getFileInfo(contentResolver, uri);
                String fileName;
                // A missing name becomes "" and a missing size becomes -1, so FileData always gets
                // a non-null name.
                if (info == null || (fileName = (String) info.first) == null) fileName = "";
                Long size;
                long longValue;
                if (info != null && (size = (Long) info.second) != null) longValue = size;
                else longValue = -1L;
                Long length = longValue;
                pair = new Pair(fileName, length);
            }
            String fileName = (String)pair.first;
            long longValue = ((Number)pair.second).longValue();
            fileData = new FileData(uri, fileName, longValue);
        }
        photosListener.invoke(fileData);
    }
}
