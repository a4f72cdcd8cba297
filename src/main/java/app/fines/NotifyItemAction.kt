package app.fines

import dialog.AlertDialogBuilder

import kotlin.jvm.internal.Lambda

class NotifyItemAction(
    val fragment: FineListFragment,
    val position: Int
) : Lambda<Unit>(1), Function1<AlertDialogBuilder, Unit> {

    /**
     * Notifies the same row as the swipe handler's hide paths.
     */
    override fun invoke(it: AlertDialogBuilder) {
        with(fragment.adapter!!) {
            notifyItemRangeChanged(position, 1, null)
        }
    }
}
