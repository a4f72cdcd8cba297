/*
 * A seek bar that can hold a Timer and TickTask pair for ticking. cancelTicking cancels both and
 * drops them. It runs when the view leaves the window and before max or min change, so no tick
 * keeps running past those events.
 */
package ru.talnelia.ui.widget

import android.content.Context
import android.util.AttributeSet
import java.util.Timer
import widgets.TickTask

class TickingHorizontalProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    androidx.appcompat.widget.AppCompatSeekBar(context, attrs, defStyleAttr) {
    @JvmField
    var tickTask: TickTask? = null
    @JvmField
    var tickTimer: Timer? = null

    @Volatile
    @JvmField
    var lastTickTime: Long = 0

    private val maxValue: Int = 100

    @JvmField
    var step: Int = 1

    @JvmField
    val tickInterval: Long = 100L

    init {
        this.isIndeterminate = false
    }

    fun cancelTicking() {
        tickTimer?.cancel()
        tickTimer = null
        tickTask?.cancel()
        tickTask = null
    }

    override fun onDetachedFromWindow() {
        cancelTicking()
        super.onDetachedFromWindow()
    }

    override fun setMax(max: Int) {
        cancelTicking()
        super.setMax(max)
    }

    override fun setMin(min: Int) {
        cancelTicking()
        // Whatever value is passed in, the minimum is always set to 0.
        super.setMin(0)
    }
}
