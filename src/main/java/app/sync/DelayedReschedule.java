/*
 * Queued work that deletes the given events from the store, then books the request's next run a
 * fixed delay after the clock's current time.
 */
package app.sync;

import app.transport.store.EventStore;

import queue.WorkQueue;

import transport.ContextRecord;

public final class DelayedReschedule
  implements WorkQueue.Work
{
  public final SyncManager owner;
  public final Iterable events;
  public final ContextRecord request;
  public final long delayMillis;
  
  public DelayedReschedule(SyncManager owner, Iterable events, ContextRecord request, long delayMillis) {
    this.owner      = owner;
    this.events     = events;
    this.request    = request;
    this.delayMillis = delayMillis;
  }
  
  @Override
  public final Object execute() {
    final SyncManager owner = this.owner;
    final EventStore store = owner.store;
    store.deleteEvents(this.events);
    final long  millis  = this.delayMillis;
    final long  now     = owner.clock.now();
    final ContextRecord context = this.request;
    // The time is absolute: now 10000 plus delay 30000 books the run at 40000.
    store.scheduleNext(now + millis, context);
    return null;
  }
}
