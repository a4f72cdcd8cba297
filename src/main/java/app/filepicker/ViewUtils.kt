/*
 * Enables or disables the views under a ViewGroup by walking its children recursively and skipping
 * one excluded view. Nested groups only get focusability toggled before recursion. Leaf views are
 * enabled or disabled, and TextViews are recolored from a theme attribute chosen by the flag. The
 * root itself is never changed, and a root that is not a group does nothing.
 */
package app.filepicker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes

internal fun setEnabledRecursive(
    enabled: Boolean, v: View, excluded: TextView? = null,
    @AttrRes enabledColorAttrId: Int, @AttrRes disabledColorAttrId: Int
) {
    if (v is ViewGroup) {
        val ctx = v.context
        val count = v.childCount
        for (i in 0 until count) {
            val child = v.getChildAt(i)
            // The excluded view is skipped together with its subtree, so it keeps its enabled
            // state and color.
            if (excluded == null || child != excluded) {
                if (child is ViewGroup) {
                    child.isFocusable = enabled
                    setEnabledRecursive(
                        enabled,
                        child,
                        excluded,
                        enabledColorAttrId = enabledColorAttrId,
                        disabledColorAttrId = disabledColorAttrId
                    )
                } else {
                    child.isEnabled = enabled
                    if (child is TextView) {
                        val colorAttrId = if (enabled) enabledColorAttrId else disabledColorAttrId
                        // The attribute is resolved against the view's theme; when it resolves to
                        // no color the default 0, fully transparent, is used, and the TypedArray
                        // is recycled before the color is applied.
                        ctx.theme.obtainStyledAttributes(intArrayOf(colorAttrId))
                            .also { ta ->
                                val color = ta.getColor(0, 0)
                                ta.recycle()
                                child.setTextColor(color)
                            }
                    }
                }
            }
        }
    }
}
