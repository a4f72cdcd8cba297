/*
 * Lets an executor fire a handle's callback; tryRun posts it for handles already finished.
 */
package throttle;

public final class WaitFinishedTask implements Runnable {
    public final Throttler.WaitHandle handle;

    public WaitFinishedTask(Throttler.WaitHandle waitHandle) {
        handle = waitHandle;
    }

    @Override
    public final void run() {
        handle.callback.onWaitFinished();
    }
}
