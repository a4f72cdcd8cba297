/*
 * Carries a notification's id, error state, new, paid and total counts, entry params, display mode
 * and an optional openMenu string, each defaulted so callers set only what they use.
 */
package ru.talnelia.fcm

data class NotificationData(
    val id: Int = 0,
    val error: Boolean = false,
    val errorText: String? = null,
    val countNew: Int = 0,
    val countPayed: Int = 0,
    val countTotal: Int = 0,
    val params: Map<String, Any> = emptyMap(),
    val viewMode: ViewMode = ViewMode.VIEW_MODE_NORMAL,
    val openMenu: String? = null
) {
    enum class ViewMode(value: Int) {
        VIEW_MODE_SHORT(0), VIEW_MODE_NORMAL(1), VIEW_MODE_EXPAND(2);

        object ViewModeParser {
            /**
             * Accepts numeric or named codes, e.g. "2" or "expand" gives VIEW_MODE_EXPAND; null
             * and unknown text fall back to VIEW_MODE_NORMAL.
             */
            fun parse(value: String?): ViewMode {
                return when {
                    (value == "0" || value == "short") -> VIEW_MODE_SHORT
                    (value == "1" || value == "normal") -> VIEW_MODE_NORMAL
                    (value == "2" || value == "expand") -> VIEW_MODE_EXPAND
                    else -> VIEW_MODE_NORMAL
                }
            }
        }
    }
}
