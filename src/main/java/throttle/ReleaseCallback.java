/*
 * Marks its WaitHandle finished before running the wrapped Runnable, so the Runnable and any later
 * ThrottledTask.tryRun already see the handle as finished.
 */
package throttle;

public final class ReleaseCallback implements Throttler.WaitCallback {
    public final Throttler.WaitHandle handle;
    public final Runnable runnable;

    public ReleaseCallback(Throttler.WaitHandle handle, Runnable runnable) {
        this.handle = handle;
        this.runnable = runnable;
    }

    @Override
    public final void onWaitFinished() {
        handle.finished = true;
        runnable.run();
    }
}
