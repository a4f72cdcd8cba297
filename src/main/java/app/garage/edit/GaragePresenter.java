package app.garage.edit;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.mvp.BasePresenter;
import app.sync.ActionCallback;
import app.transport.store.MultiCallback;
import garage.GarageObjectUpdater;
import garageedit.GarageObjectEditView;
import ru.talnelia.db.table.GarageObject;

/**
 * Presenter of the garage object editor. It keeps the image path of the object being edited and
 * the set of image files that are no longer needed (old images, cropped temp files).
 */
public final class GaragePresenter extends BasePresenter<GarageView, Object> {

    public final GarageObjectUpdater updater;

    public GarageObjectEditView editView;

    public Context context;

    /** Image path of the object as last stored. */
    public String currentImagePath;

    /** Image files that may be deleted once the editor is done with them. */
    public Set<String> obsoletePaths = new HashSet<>();

    public GaragePresenter(GarageObjectUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onAttach() {
        context = ((Fragment) view).requireContext().getApplicationContext();
    }

    @Override
    public void onDetach() {
        updater.disposables.clear();
    }

    /**
     * Stores the object; the result goes to ActionCallback (stored or updated) or MultiCallback
     * (error).
     */
    public void save(GarageObject garageObject) {
        view.onSaveStarted();
        updater.insertObject(garageObject, new ActionCallback(this, 0, garageObject), new MultiCallback(8, this));
    }

    /**
     * Leaving without saving: every image made in the editor goes, the stored one stays.
     */
    public void confirmClose() {
        obsoletePaths.remove(currentImagePath);
        deleteObsoleteFiles();
        ((Fragment) view).requireActivity().finish();
    }

    public void deleteObsoleteFiles() {
        new Thread(new Cleanup.RemoveRunnable(new HashSet<>(obsoletePaths))).start();
        obsoletePaths.clear();
    }

    public static final class Cleanup {

        /**
         * Deletes the given files (plain paths or file: uris) off the main thread.
         */
        public static final class RemoveRunnable implements Runnable {

            public final Set<String> paths;

            public RemoveRunnable(Set<String> paths) {
                this.paths = paths;
            }

            @Override
            public void run() {
                for (String path : paths) {
                    if (path == null) {
                        continue;
                    }
                    if (path.startsWith("file:")) {
                        path = Uri.parse(path).getPath();
                    }
                    if (path != null) {
                        new File(path).delete();
                    }
                }
            }
        }
    }
}
