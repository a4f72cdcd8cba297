package app.sync;

import app.deferred.DeferredCallback;
import app.explorer.FileListLoadCallback;
import app.explorer.FileLoadListener;
import app.garage.edit.GaragePresenter;
import app.transport.store.PhotoAndFileCallback;

import callbacks.FileResultCallback;

import java.io.File;

import json.JsonAdapterFactory;
import json.JsonWriter;

import queue.WorkQueue;

import ru.talnelia.db.table.GarageObject;

import transport.ContextRecord;

/**
 * Only b depends on kind. execute and write always treat owner and payload as the same types.
 */
public final class ActionCallback
  implements WorkQueue.Work, JsonAdapterFactory.JsonAdapter, k7.c_2
{
  public final int kind;
  public final Object owner;
  public final Object payload;
  
  /**
   * Unlike TaskCallback, owner comes before kind in the arguments.
   */
  public ActionCallback(final Object owner, final int kind, final Object payload) {
    this.kind    = kind;
    this.owner   = owner;
    this.payload = payload;
  }
  
  @Override
  public final void b(final Object o) throws Exception {
    // Every kind except 2 takes the garage branch, which expects a GaragePresenter owner and a
    // GarageObject payload.
    switch(this.kind) {
      default:
      {
        final GaragePresenter garagePresenter = (GaragePresenter)owner;
        final GarageObject garageObject = (GarageObject)payload;
        final Boolean success = (Boolean)o;
        garagePresenter.getClass();
        // A null result throws when unboxed.
        if (success) {
          garagePresenter.view.onImageDeleted();
          final String currentImagePath = garagePresenter.currentImagePath;
          // The current path is queued for deletion and cleared. The object's stored path is then
          // taken back out of that set.
          garagePresenter.deletingPaths.add(currentImagePath);
          garagePresenter.currentImagePath = null;
          final String imagePath = garageObject.getImagePath();
          garagePresenter.deletingPaths.remove(imagePath);
          garagePresenter.refreshImages();
          return;
        }
        // A false result sends the object to the repository delete, passing the follow-up
        // callbacks.
        final PhotoAndFileCallback onDeleted = new PhotoAndFileCallback(garagePresenter, 3, garageObject);
        final DeferredCallback onError = new DeferredCallback(8, garagePresenter);
        garagePresenter.imageRepository.delete(garageObject, onDeleted, onError);
        return;
      }
      case 2:
      {
        final FileListLoadCallback fileListLoadCallback = (FileListLoadCallback)owner;
        final FileResultCallback fileResultCallback = (FileResultCallback)payload;
        final File file = (File)o;
        ((FileLoadListener)fileListLoadCallback.view).onFinish();
        // The payload may be null. The view is finished either way.
        if (fileResultCallback != null) {
          fileResultCallback.onFileResult((Object)file);
        }
      }
    }
  }
  
  /**
   * owner writes before payload, and both must be JsonAdapters.
   */
  @Override
  public final void write(final JsonWriter jsonWriter) {
    ((JsonAdapterFactory.JsonAdapter)this.owner).write(jsonWriter);
    ((JsonAdapterFactory.JsonAdapter)this.payload).write(jsonWriter);
  }
  
  @Override
  public final Object execute() {
    final SyncManager owner = (SyncManager)this.owner;
    final ContextRecord record = (ContextRecord)payload;
    return owner.store.loadEvents(record);
  }
}
