/*
 * Runs one upload attempt for a request only when the device reports a connected active network;
 * otherwise it queues a retry step. A SynchronizationException raised along the way schedules the
 * next attempt directly. The completion runnable runs on every exit.
 */
package app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.transport.store.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import java.util.Objects;

import queue.WorkQueue;

import transport.ContextRecord;
import transport.ContextRecordImpl;

public final class ConnectionGatedTask
  implements Runnable
{
  public final SyncManager owner;
  public final ContextRecord request;
  public final int attempt;
  public final Runnable onComplete;
  
  public ConnectionGatedTask(final SyncManager owner, final ContextRecordImpl request, final int attempt, final Runnable onComplete) {
    this.owner      = owner;
    this.request    = request;
    this.attempt    = attempt;
    this.onComplete = onComplete;
  }
  
  @Override
  public final void run() {
    ContextRecord request = this.request;
    int attempt = this.attempt;
    Runnable onComplete = this.onComplete;
    SyncManager owner = this.owner;
    WorkQueue queue = owner.queue;
    try {
      EventStore store = owner.store;
      Objects.requireNonNull(store);
      {
        TaskCallback fetchTask = new TaskCallback(0, store);
        queue.submit(fetchTask);
      }
      final Context context = owner.context;
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
      final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // A missing active network counts as disconnected.
      final boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
      // Without a connection the upload is handed back to the retry scheduler.
      if (!isConnected) {
        queue.submit(new RetryDispatch(owner, request, attempt));
      }
      else {
        owner.send(request, attempt);
      }
    }
    catch (SynchronizationException ignored) {
      // The failed attempt is passed on raised by one, e.g. a failing attempt 2 is rescheduled as
      // 3.
      owner.retryScheduler.schedule(request, attempt + 1);
    }
    finally {
      // In finally, so the caller is told on success, on both retry paths, and when some other
      // exception propagates.
      onComplete.run();
    }
  }
}
