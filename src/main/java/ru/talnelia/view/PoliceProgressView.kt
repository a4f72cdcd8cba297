/*
 * A frame layout that inflates a progress bar with a text label. While the view is visible, it
 * keeps rescheduling updateRunnable on its message queue. When the view becomes visible, the
 * runnable is posted after pendingDelay. When it is hidden, the runnable is removed. A run that
 * finds the view not visible removes its callbacks instead of posting again.
 */
package ru.talnelia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.talnelia.R

class PoliceProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val startLevel = 1
    private val levelCount = 3
    private var currentLevel = startLevel
    private val updateDelay = 300L
    private var pendingDelay: Long = FIRST_DELAY.toLong()

    /**
     * Each visible run posts itself again and then sets pendingDelay to 300 ms. For example, the
     * first post fires at 0 ms and later ones every 300 ms.
     */
    private val updateRunnable: Runnable = Runnable {
        if (this.visibility == android.view.View.VISIBLE) {
            postDelayed(this.updateRunnable, pendingDelay)
            pendingDelay = updateDelay
        } else {
            this.removeCallbacks(
                this.updateRunnable
            )
        }
    }

    @JvmField
    val textView: TextView

    init {
        inflate(getContext(), R.layout.progress_layout, this)

        val progressBar: ProgressBar = this.findViewById<ProgressBar>(R.id.progress_bar)!!
        this.textView = this.findViewById<TextView>(R.id.progress_text)!!
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            postDelayed(this.updateRunnable, pendingDelay)
            pendingDelay = updateDelay
        } else {
            this.removeCallbacks(this.updateRunnable)
        }
    }

    companion object {
        const val FIRST_DELAY = 0
    }
}
