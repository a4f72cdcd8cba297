/*
 * Reacts to the result of an asynchronous operation for one of two presenters, chosen by the kind
 * code. Kind 2 ends the file list's loading state and passes the loaded file to an optional
 * callback. Every other kind treats the result as a Boolean save outcome for the garage editor. On
 * false, it starts a row update whose own success and error consumers carry the flow on.
 */
package app.sync;

import app.explorer.FileListPresenter;
import app.explorer.FileLoadListener;
import app.garage.edit.GaragePresenter;
import app.transport.store.MultiCallback;
import app.transport.store.PhotoAndFileCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import kotlin.jvm.functions.Function1;

import ru.talnelia.db.table.GarageObject;

/**
 * accept depends on kind: each kind serves a different caller.
 */
public final class ActionCallback
  implements Consumer
{
  /**
   * Only 2 has its own branch; all other values, including 0 and 1, take the garage path.
   */
  public final int kind;
  public final Object owner;
  public final Object payload;
  
  public ActionCallback(final Object owner, final int kind, final Object payload) {
    this.kind    = kind;
    this.owner   = owner;
    this.payload = payload;
  }
  
  @Override
  public final void accept(final Object o) throws Exception {
    switch(this.kind) {
      default:
      {
        final GaragePresenter garagePresenter = (GaragePresenter)owner;
        final GarageObject garageObject = (GarageObject)payload;
        // The result is unboxed in the test below, so a null result throws NullPointerException.
        final Boolean success = (Boolean)o;
        garagePresenter.getClass();
        if (success) {
          garagePresenter.view.onSaved();
          // On success the previously current image joins the obsolete set and the object's stored
          // image is removed from it, so the cleanup deletes replaced files but not the saved one.
          // The removal must follow the add, because both paths may be equal.
          final String currentImagePath = garagePresenter.currentImagePath;
          garagePresenter.obsoletePaths.add(currentImagePath);
          garagePresenter.currentImagePath = null;
          final String imagePath = garageObject.getImagePath();
          garagePresenter.obsoletePaths.remove(imagePath);
          garagePresenter.deleteObsoleteFiles();
          return;
        }
        // A false result (the object is stored already) updates its row, passing the follow-up
        // callbacks.
        final PhotoAndFileCallback onSaved = new PhotoAndFileCallback(garagePresenter, 3, garageObject);
        final MultiCallback onError = new MultiCallback(8, garagePresenter);
        // The update runs on the IO scheduler and delivers on the main thread, and its disposable
        // is kept in the updater's set.
        garagePresenter.updater.disposables.add(garagePresenter.updater.repository.updateRowAsync(garageObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSaved, onError));
        return;
      }
      case 2:
      {
        final FileListPresenter fileListPresenter = (FileListPresenter)owner;
        final Function1 fileResultCallback = (Function1)payload;
        final File file = (File)o;
        ((FileLoadListener)fileListPresenter.view).onFinish();
        // The view is finished whether or not a callback was given.
        if (fileResultCallback != null) {
          fileResultCallback.invoke((Object)file);
        }
      }
    }
  }
}
