/*
 * Wires a banks-list layout to its SbpBanksListView when invoked with the binding. It sets up the
 * view's dialog, the close button, the list adapter and the layout manager, and then starts
 * loading the list. The close button runs CancelDialogAction, and the dialog cancel it triggers
 * fires the cancel listener set here, which reaches banksListView.onCancel.
 */
package app.sbp.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.SbpBanksListLayout

import ru.talnelia.ui.sbp.banks_list.BanksListAdapter
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView

import models.UiModelDiffCallback
import app.ui.common.setDebouncedClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.sbp.payment.DialogShowListener

class BanksListBinding(private val banksListView: SbpBanksListView): (SbpBanksListLayout) -> Unit
{
    override fun invoke(binding: SbpBanksListLayout)
    {
        banksListView.apply {

            dialog?.let {

                // Only a BottomSheetDialog gets a show listener here; other dialog types get none.
                when(it)
                {
                    is BottomSheetDialog -> it.setOnShowListener(DialogShowListener(it))
                }

                it.setOnCancelListener { dialog -> banksListView.onCancel(dialog) }
                it.setCanceledOnTouchOutside(false)
            }

            binding.btClose.setDebouncedClickListener(CancelDialogAction(banksListView))

            // This is assigned to the view before the recycler view reads banksListView.adapter
            // below, so both use one adapter instance.
            adapter = BanksListAdapter(banksListView, UiModelDiffCallback())

            binding.recyclerView.run {

                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = banksListView.adapter

            }

            // Starts loading the banks list in the view's scope.
            scope.launch(Dispatchers.IO) { loadList() }

        }

    }
}
