/*
 * Delays callbacks so they fire no sooner than a given time after lastTime. schedule() subtracts
 * the time elapsed since lastTime from the requested delay and posts a CallbackRunnable to the
 * executor after the remainder. Each WaitHandle takes its throttler from ThrottleHolder.instance
 * and wraps its Runnable in a ReleaseCallback.
 */
package throttle;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

import java.util.concurrent.TimeUnit;

public final class Throttler {
    public static final long DEFAULT_DELAY = TimeUnit.SECONDS.toMillis(10);

    public final SystemClock2 clock;
    public long lastTime;

    public Throttler() {
        clock = new SystemClock2();
    }

    public final void schedule(final long delay, final ICommonExecutor executor, final WaitCallback callback) {
        // The clock is only null-checked; the time comes straight from System.currentTimeMillis,
        // in milliseconds like delay.
        clock.getClass();
        // The remainder is clamped at 0. With delay 10000 and 4000 ms since lastTime the wait is
        // 6000 ms, and after 12000 ms it runs at once. While lastTime is 0, the elapsed time is
        // the whole epoch time, so the wait is 0.
        long preWaitDelay = Math.max(delay - ((System.currentTimeMillis()) - lastTime), 0);
        executor.executeDelayed(new CallbackRunnable(callback), preWaitDelay);
    }

    public interface WaitCallback {
        public void onWaitFinished();
    }

    public static final class WaitHandle {
        public final ReleaseCallback callback;
        public final Throttler throttler;
        public boolean finished;

        public WaitHandle(Runnable runnable) {
            this.finished = false;
            this.callback = new ReleaseCallback(this, runnable);
            this.throttler = ThrottleHolder.instance.throttler;
        }
    }

    final static class CallbackRunnable implements Runnable {
        private final WaitCallback callback;

        CallbackRunnable(WaitCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            this.callback.onWaitFinished();
        }
    }
}
