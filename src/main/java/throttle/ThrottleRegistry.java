/*
 * Registers throttled tasks and decides when each may run. register() builds a ThrottledTask from
 * an executor, a WaitHandle and a ThrottleState, and adds it to tasks under the registry's lock.
 * tryRun schedules the handle's callback through the Throttler while the handle is unfinished, or
 * runs it at once on the executor after it has finished, then marks the state started.
 */
package throttle;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ThrottleRegistry {

    public ThrottleSettings settings;
    public final ArrayList tasks = new ArrayList();

    public final synchronized ThrottledTask register(
            ICommonExecutor executor, Throttler.WaitHandle handle, ThrottleState state) {
        ThrottledTask task = new ThrottledTask(executor, handle, state);
        tasks.add(task);
        return task;
    }

    public static final class ThrottledTask {
        public final ThrottleState state;
        public final Throttler.WaitHandle handle;
        public final ICommonExecutor executor;

        public ThrottledTask(ICommonExecutor executor, Throttler.WaitHandle handle, ThrottleState state) {
            this.handle = handle;
            this.state = state;
            this.executor = executor;
        }

        public final boolean tryRun(int seconds) {
            boolean shouldRun = false;
            if (!state.started) {
                long minDelay = state.minDelay;
                long maxDelay = state.maxDelay;
                long deadline = state.deadline;
                EmptyState emptyState = state.holder;
                // getClass() only null-checks the holder; a null holder throws
                // NullPointerException.
                emptyState.getClass();
                // An unstarted task runs only when maxDelay - minDelay reaches deadline. With the
                // constructor's deadline of Long.MAX_VALUE, delays of 0 and 30 give 30, so tryRun
                // returns false.
                if (maxDelay - minDelay >= deadline) {
                    shouldRun = true;
                }
            } else {
                shouldRun = true;
            }
            if (shouldRun) {
                // seconds becomes the throttle delay in milliseconds: 10 becomes 10000.
                long delayMillis = TimeUnit.SECONDS.toMillis(seconds);
                if (!handle.finished) {
                    handle.throttler.schedule(delayMillis, executor, handle.callback);
                } else {
                    executor.execute(new WaitFinishedTask(handle));
                }
                // Once started is set, every later tryRun on this task skips the delay test and
                // schedules again.
                state.started = true;
                return true;
            }
            return false;
        }
    }

    public static final class ThrottleState {
        public final EmptyState holder;
        public long deadline;
        public long maxDelay;
        public long minDelay;
        public boolean started;

        public ThrottleState(ThrottleSettings s) {
            this.started = false;
            this.holder = new EmptyState();
            // A null settings object gives both delays 0.
            this.minDelay = s == null ? 0 : s.minDelay;
            this.maxDelay = s != null ? s.maxDelay : 0;
            this.deadline = Long.MAX_VALUE;
        }
    }

    public static final class EmptyState {

    }
}
