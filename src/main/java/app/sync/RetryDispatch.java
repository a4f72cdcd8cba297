/*
 * Queued work that passes a request to the retry scheduler with its attempt number raised by one,
 * for example attempt 4 is scheduled as 5.
 */
package app.sync;

import queue.WorkQueue;

import transport.ContextRecord;

public final class RetryDispatch
  implements WorkQueue.Work
{
  public final SyncManager owner;
  public final ContextRecord request;
  public final int attempt;
  
  public RetryDispatch(final SyncManager owner, final ContextRecord request, final int attempt) {
    this.owner    = owner;
    this.request  = request;
    this.attempt  = attempt;
  }
  
  @Override
  public final Object execute() {
    final ContextRecord request = this.request;
    final int nextAttempt = this.attempt + 1;
    this.owner.retryScheduler.schedule(request, nextAttempt);
    return null;
  }
}
