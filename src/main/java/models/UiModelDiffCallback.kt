/*
 * DiffUtil asks this callback about each old and new pair, and both answers come from the old
 * model's own methods. Contents are compared only for pairs already reported as the same item.
 */
package models

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.UiModel

/** Lets each [UiModel] decide item identity and content equality. */
class UiModelDiffCallback : DiffUtil.ItemCallback<UiModel>() {
    override fun areItemsTheSame(oldItem: UiModel, newItem: UiModel): Boolean =
        oldItem.areItemsTheSame(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: UiModel, newItem: UiModel): Boolean =
        oldItem.areContentsTheSame(newItem)
}
