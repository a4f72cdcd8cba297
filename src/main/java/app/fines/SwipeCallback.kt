/*
 * Handles swipe gestures on the fine list through ItemTouchHelper; rows swipe left or right and
 * are never dragged. onSwiped takes the fine at the swiped position and either toggles it in the
 * adapter's fine store at once or opens the removal dialog, then shows a toast and refreshes the
 * fragment's amount. During a swipe the drawing hooks paint hint text beside the row and move only
 * its foreground view, which clearView resets. Each hook assumes a set adapter and FineViewHolder
 * rows.
 */
package app.fines

import android.graphics.Canvas
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper

import ru.talnelia.R

class SwipeCallback(
    val fragment: FineListFragment
) : ItemTouchHelper.Callback() {

    /**
     * A left swipe toggles hidden state at once. Any other swipe leaves the fine in place until a
     * dialog confirms removal.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapter = fragment.adapter!!
        val position = viewHolder.adapterPosition
        val fine = adapter.fines[position]

        // 1: added to the hidden fines, 2: removed from the hidden fines, 3: removal has to be confirmed
        val resultAction = when (direction) {
            ItemTouchHelper.LEFT -> {
                with(adapter) {
                    // An index of -1 means the fine is not stored yet; it is stored with kind 2
                    // and only its row is rebound.
                    if (fineStore.indexOf(fine) == -1) {
                        fineStore.addFine(fineStore.buildFineObject(fine, 2))
                        notifyItemRangeChanged(position, 1, null)
                        1
                    } else {
                        fineStore.run {
                            val entry = buildFineObject(fine, 2)
                            // Removes the entry from the cache and the dao, then reloads; any
                            // exception is swallowed, so the row is still rebound and the removal
                            // toast shown.
                            try {
                                cache.remove(entry)
                                dao.delete(entry)
                                load()
                            } catch (exc: Exception) {
                            }
                        }
                        // Recomputed after the store change and before the rebind.
                        summary = computeSummary()
                        notifyItemRangeChanged(position, 1, null)
                        2
                    }
                }
            }
            else -> 3
        }

        when (resultAction) {
            1 -> {
                Toast.makeText(fragment.activity, R.string.add_to_hidden, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                Toast.makeText(fragment.activity, R.string.rmv_from_hidden, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Reached for every direction other than LEFT, not only RIGHT.
                FineListFragment.showRemoveDialog(fragment, position)
            }
        }

        // Runs on every path, including the dialog path before any choice is made.
        fragment.updateAmount()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Rows swipe both ways and are never dragged.
        return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Drag flags are zero in getMovementFlags, so any move is refused.
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // 1: the item is being swiped
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val adapter = fragment.adapter!!
            val list = fragment.recyclerView

            viewHolder as FineAdapter.FineViewHolder
            val paint = adapter.textPaint
            val item = viewHolder.itemView

            // Left swipe: x is right + margin + dX, but never left of the list's centre; e.g.
            // right 1080, margin 40, dX -300 gives 820, while dX -900 gives 220, raised to 540 on
            // a 1080-wide list.
            if (dX < 0 && isCurrentlyActive) {
                // Puts the text baseline at the row's vertical middle.
                val baseline = (viewHolder.itemView.height / 2).toFloat()
                val textX = (list.width / 2).toFloat().coerceAtLeast(viewHolder.itemView.right + adapter.leftSwipeTextMargin + dX)
                c.drawText(viewHolder.leftSwipeText, textX, item.top + baseline, paint)
            } else if (dX > 0 && isCurrentlyActive) {
                val baseline = (viewHolder.itemView.height / 2).toFloat()
                // Right swipe: the text ends margin pixels before the moved left edge; e.g. left
                // 0, margin 40, dX 300, width 100 gives x 160, spanning 160 to 260.
                val textX = item.left - adapter.rightSwipeTextMargin + dX - paint.measureText(viewHolder.rightSwipeText)
                c.drawText(viewHolder.rightSwipeText, textX, item.top + baseline, paint)
            }

            // Only foregroundView is translated during a swipe, so the itemView itself stays in
            // place.
            getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.foregroundView, dX, dY, actionState, isCurrentlyActive)
        } else {
            viewHolder as FineAdapter.FineViewHolder
            getDefaultUIUtil().onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Default over-drawing runs only outside swipes, on the whole itemView.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder as FineAdapter.FineViewHolder
        } else {
            viewHolder as FineAdapter.FineViewHolder
            getDefaultUIUtil().onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        viewHolder as FineAdapter.FineViewHolder
        // Restores any elevation saved under ItemTouchHelper's tag id, then clears the tag and the
        // translation so a reused holder starts unmoved.
        val tag = viewHolder.foregroundView.getTag(R.id.item_touch_helper_previous_elevation) as? Float
        if (tag != null) {
            ViewCompat.setElevation(viewHolder.foregroundView, tag)
        }
        viewHolder.foregroundView.setTag(R.id.item_touch_helper_previous_elevation, null)
        viewHolder.foregroundView.translationX = 0f
        viewHolder.foregroundView.translationY = 0f
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        viewHolder?.let {
            when (actionState) {
                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    viewHolder as FineAdapter.FineViewHolder
                }
                ItemTouchHelper.ACTION_STATE_SWIPE -> {
                    viewHolder as FineAdapter.FineViewHolder
                }
                else -> {
                    viewHolder as FineAdapter.FineViewHolder
                }
            }
        }
    }
}
