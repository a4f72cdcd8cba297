package app.ui.common

import android.os.SystemClock
import android.view.View

// Ignores clicks that come within intervalMs of the last handled one
internal class DebouncedClickListener(
    private val intervalMs: Long,
    private val action: () -> Unit
) : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        // lastClickTime starts at 0, so the first click passes. The window counts from the end of
        // the last handled action.
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMs) return
        action()
        // The time is recorded after action() returns, so clicks made while it runs are measured
        // from its end.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
