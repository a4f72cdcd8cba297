/*
 * An on-screen keyboard view that stands in for the system soft keyboard while a WatchedEditText
 * is being edited. attach must run first, because it fills the lateinit parent and field used by
 * every other method. show installs a watcher on the field's raw input type, builds the key layout
 * for that type and slides the view up from the bottom of the parent. detach removes the watcher
 * and slides the view away. KeyActionHandler turns key releases into deletions, inserted
 * characters or the done callback on the same field.
 */
package ru.talnelia.feature_keyboard

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.android.inputmethodservice.Keyboard
import com.android.inputmethodservice.KeyboardView
import ru.talnelia.R
import ru.talnelia.ui.widget.WatchedEditText
import widgets.RawInputTypeWatcher

class MyKeyboardView : KeyboardView {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Both lateinit fields are set only in attach, so show, detach or a layout rebuild before
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var parentView: ViewGroup
    private lateinit var editText: WatchedEditText
    /**
     * Stays null until attach; a null type falls through to the full keyboard layout.
     */
    private var inputType: Int? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun attach(parentView: ViewGroup,
               editText: WatchedEditText,
               editorType: KeyboardView.EditorType) {
        this.parentView = parentView
        this.editText = editText
        // Stops the system keyboard from opening when the field gains focus, so only this view
        // takes input.
        editText.showSoftInputOnFocus = false
        inputType = editText.inputType
        this.editorType = editorType
    }

    fun detach() {
        // Without the watcher, later input type changes no longer rebuild the layout while the
        // view is hidden.
        editText.rawInputTypeWatcher = null
        setVisibleAnimated(parentView, false)
    }

    private fun updateKeyboard() {
        // The whole input type is matched exactly, flags included, so 0x2 picks the numbers layout
        // but 0x81 (text with a variation flag) falls to keyboard_all.
        val keyboard = when (inputType) {
            InputType.TYPE_CLASS_NUMBER -> Keyboard(context, R.xml.keyboard_numbers, parentView.width, parentView.height)
            InputType.TYPE_CLASS_TEXT -> Keyboard(context, R.xml.keyboard_symbols, parentView.width, parentView.height)
            else -> Keyboard(context, R.xml.keyboard_all, parentView.width, parentView.height)
        }
        setKeyboard(keyboard)
        this@MyKeyboardView.keyboard.resize(parentView.width)
        invalidateAllKeys()
    }

    fun show() {
        // Returning here keeps a second show from installing another watcher or restarting the
        // animation.
        if (visibility == View.VISIBLE) {
            return
        }

        editText.rawInputTypeWatcher = object : RawInputTypeWatcher {
            override fun onRawInputTypeChanged(newInputType: Int) {
                inputType = newInputType

                // While hidden, the new type is only stored; the next show picks it up through
                // updateKeyboard.
                if (visibility == View.GONE) {
                    return
                }

                updateKeyboard()
            }
        }

        // The layout is built before the view becomes visible, so the slide animates the right
        // keys.
        updateKeyboard()

        setVisibleAnimated(parentView, true)
    }

    private fun setVisibleAnimated(group: ViewGroup, isVisible: Boolean) {
        // The 400 ms bottom slide is aimed only at this view, so it moves alone inside the group.
        val transition: Transition = Slide(Gravity.BOTTOM).apply {
            setDuration(400L)
            setInterpolator(DecelerateInterpolator())
            addTarget(this@MyKeyboardView)
        }
        // The delayed transition must begin before the visibility change so the change is captured
        // and animated.
        TransitionManager.beginDelayedTransition(group, transition)

        visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only onRelease does any work. The other callbacks are intentionally empty.
     */
    class KeyActionHandler(editText: WatchedEditText,
                           private val onDone: () -> Unit) : KeyboardView.OnKeyboardActionListener {

        /**
         * Kept as a plain EditText, since only its text, selection and key dispatch are used here.
         */
        private val editText: EditText = editText

        override fun onRelease(primaryCode: Int) {
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> {
                    // A DEL down and up pair lets the field handle deletion as it would for a
                    // hardware backspace key.
                    editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                }
                -3 -> onDone.invoke()
                else -> {
                    // control codes and invalid char codes are not inserted
                    val typed = if (primaryCode >= 32) {
                        // Char(Int) throws for codes above 0xFFFF, so 0x1F600 gives null and
                        // nothing is inserted, while 65 gives "A".
                        try {
                            Char(primaryCode).toString()
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    if (typed != null) {
                        // The character goes in at the selection start and any selected text stays
                        // in place.
                        editText.text.insert(editText.selectionStart, typed)
                    }
                }
            }
        }

        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        }

        override fun onText(text: CharSequence) {
        }

        override fun swipeLeft() {
        }

        override fun swipeRight() {
        }

        override fun swipeDown() {
        }

        override fun swipeUp() {
        }

        override fun onPress(keyCode: Int) {
        }
    }
}
