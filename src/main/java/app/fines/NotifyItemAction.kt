/*
 * Dialog callback that asks the fragment's adapter to rebind the single row at position; a null
 * adapter throws.
 */
package app.fines

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.internal.Lambda

class NotifyItemAction(
    val fragment: FineListFragment,
    val position: Int
) : Lambda<Unit>(1), Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        with(fragment.adapter!!) {
            notifyItemRangeChanged(position, 1, null)
        }
    }
}
