package app.sync;

import app.presenter.FinePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.transport.store.JsonResultParser;

import ru.talnelia.db.table.GarageObject;

/**
 * Success consumer of a garage object update made by FinePresenter.
 */
public final class PendingRemovalCallback
  implements Consumer
{
  public final Object presenter;
  public final Object savedObject;
  
  public PendingRemovalCallback(final Object presenter, final Object savedObject) {
    this.presenter   = presenter;
    this.savedObject = savedObject;
  }
  
  @Override
  public final void accept(final Object o) {
    final FinePresenter finePresenter = (FinePresenter)presenter;
    final GarageObject garageObject = (GarageObject)savedObject;
    finePresenter.getClass();
    // Only a false result triggers the repository update. A null result throws when unboxed.
    if ((Boolean)o) {
      return;
    }
    final Consumer consumer = Functions.emptyConsumer();
    final JsonResultParser parser = new JsonResultParser(7);
    // false: the object is stored already (insertIfAbsentAsync stores only new ones), so its row is updated.
    finePresenter.updater.disposables.add(finePresenter.updater.repository.updateRowAsync(garageObject)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, parser));
  }
}
