/*
 * Gives wall-clock time in whole seconds, dropping leftover milliseconds: 1999 ms yields 1.
 */
package throttle;

public final class SystemClock2 implements Clock {
    @Override
    public final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
