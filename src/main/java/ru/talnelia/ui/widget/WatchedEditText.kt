/*
 * A text input that passes two events on to optional watchers. Raw input type changes go to
 * rawInputTypeWatcher. Selection changes, when a selection watcher is set, update the garage
 * form's input type for the new selection start. It also offers trimmed text and a switch that
 * turns off suggestions.
 */
package ru.talnelia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.InputType
import android.util.AttributeSet
import app.garage.GarageItemForm
import widgets.RawInputTypeWatcher
import widgets.SelectionChangingWatcher

class WatchedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    com.google.android.material.textfield.TextInputEditText(context, attrs) {

    @JvmField
    var suppressWatchers = false

    var maxLength: Int = 0

    var rawInputTypeWatcher: RawInputTypeWatcher? = null

    var selectionChangingWatcher: SelectionChangingWatcher? = null

    fun disableSuggestions() {
        // The flag is added to the current input type, which keeps its class.
        this.setInputType(inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    }

    fun getTrimmedText(): String {
        val text = getText()
        return if (text != null) text.trim().toString() else ""
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Calling invalidate from inside onDraw asks for another frame, so the view keeps
        // redrawing for as long as it is drawn.
        invalidate()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val watcher = selectionChangingWatcher
        if (watcher != null) {
            // The watcher has to be a GarageItemForm.SelectionWatcherOwner, or this cast throws.
            GarageItemForm.updateInputType((watcher as GarageItemForm.SelectionWatcherOwner).owner, selStart)
        }
    }

    override fun setRawInputType(type: Int) {
        super.setRawInputType(type)
        rawInputTypeWatcher?.onRawInputTypeChanged(type)
    }
}
