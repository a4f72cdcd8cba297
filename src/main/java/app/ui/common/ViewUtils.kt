/*
 * Extension helpers for debounced clicks with one shared interval and for showing or hiding views.
 */
package app.ui.common

import android.view.View

import java.util.WeakHashMap

private const val DEBOUNCE_INTERVAL_MS = 600L

private val weakRefViewIds = WeakHashMap<Any, Long>()

internal fun View.setDebouncedClickListener(action: () -> Unit) {
    setOnClickListener(DebouncedClickListener(DEBOUNCE_INTERVAL_MS, action))
}

internal fun View.setVisible(isVisible: Boolean) {
    // Hiding uses GONE, freeing layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
