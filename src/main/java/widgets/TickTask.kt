package widgets

import ru.talnelia.ui.widget.TickingHorizontalProgress
import java.util.TimerTask

/**
 * Advances the bar by step for every millisecond since the last tick, up to its maximum.
 */
class TickTask(private val progressBar: TickingHorizontalProgress) : TimerTask() {
    override fun run() {
        val now = System.currentTimeMillis()
        val elapsed = now - progressBar.lastTickTime
        progressBar.lastTickTime = now
        val progress = progressBar.progress + (elapsed * progressBar.step).toInt()
        progressBar.progress = if (progress > progressBar.max) progressBar.max else progress
    }
}
