package app.fines

import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.internal.Lambda

import ru.talnelia.R

class RemoveFineAction(
    val fragment: FineListFragment,
    val position: Int
) : Lambda<Unit>(1), Function1<MaterialDialog, Unit> {

    /**
     * Adds the fine with kind 1, then drops it from the list, recomputing the summary before
     * notifying the removal, and shows the new total.
     */
    override fun invoke(it: MaterialDialog) {
        with(fragment.adapter!!) {
            // Read before removeAt, which shifts later items down.
            val fine = fines[position]
            fineStore.addFine(fineStore.buildFineObject(fine, 1))
            fines.removeAt(position)
            summary = computeSummary()
            notifyItemRangeRemoved(position, 1)
        }
        fragment.updateAmount()
        Toast.makeText(fragment.activity, R.string.remove_fine, Toast.LENGTH_SHORT).show()
    }
}
