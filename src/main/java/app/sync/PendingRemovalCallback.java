package app.sync;

import app.transport.store.JsonResultParser;

import fines.FinePresenter;

import pending.PendingMap;

import queue.WorkQueue;

import results.ResultConsumer;

import ru.talnelia.db.table.GarageObject;

import tasks.TaskListener;

import transport.ContextRecord;

import u3.Task;

/**
 * pending and payload hold different types depending on which entry point is called.
 */
public final class PendingRemovalCallback
  implements WorkQueue.Work, TaskListener, k7.c_2
{
  public final Object pending;
  public final Object payload;
  
  public PendingRemovalCallback(final Object pending, final Object payload) {
    this.pending  = pending;
    this.payload  = payload;
  }
  
  @Override
  public final Object onTaskDone(final Task task) {
    final PendingMap pendingMap = (PendingMap)pending;
    final String key = (String)payload;
    // Removal locks the map itself, so other code changing entries must hold the same lock. The
    // task is returned unchanged.
    synchronized (pendingMap) {
      pendingMap.entries.remove(key);
      return task;
    }
  }
  
  @Override
  public final void b(final Object o) {
    final FinePresenter finePresenter = (FinePresenter)pending;
    final GarageObject garageObject = (GarageObject)payload;
    finePresenter.getClass();
    // Only a false result triggers the repository update. A null result throws when unboxed.
    if ((Boolean)o) {
      return;
    }
    final ResultConsumer consumer = new ResultConsumer(7);
    final JsonResultParser parser = new JsonResultParser(7);
    finePresenter.repository.update(garageObject, consumer, parser);
  }
  
  @Override
  public final Object execute() {
    final SyncManager syncManager = (SyncManager)pending;
    final ContextRecord record = (ContextRecord)payload;
    return syncManager.store.countEvents(record);
  }
}
