package app.sbp.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.SbpBanksListLayout

import ru.talnelia.ui.sbp.banks_list.BanksListAdapter
import ru.talnelia.ui.sbp.banks_list.LoadBanksContinuation
import ru.talnelia.ui.sbp.banks_list.SbpBanksListView

import app.ui.base.ViewHolderFactory
import app.ui.common.ViewUtils

import ua.f_2
import ua.m0_2

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.bottomsheet.BottomSheetShowListener

class BanksListBinding(private val banksListView: SbpBanksListView): (SbpBanksListLayout) -> Unit
{
    override fun invoke(binding: SbpBanksListLayout)
    {
        banksListView.apply {

            // With no dialog, the listener and cancel setup is skipped.
            dialog?.let {

                // Only bottom-sheet dialogs get the show listener.
                when(it)
                {
                    is BottomSheetDialog -> it.setOnShowListener(BottomSheetShowListener(it, 1))
                }

                it.setOnCancelListener(CancelListener(banksListView))
                // Touches outside no longer cancel, but the close button still cancels through
                // CancelDialogAction.
                it.setCanceledOnTouchOutside(false)
            }

            ViewUtils.setDebouncedClickListener(binding.btClose, CancelDialogAction(banksListView))

            adapter = BanksListAdapter(banksListView, ViewHolderFactory())
            setupAdapter()

            binding.recyclerView.run {

                layoutManager = LinearLayoutManager(RecyclerView.VERTICAL)
                // Inside run, adapter is the RecyclerView's own property, so the view's adapter
                // must be named explicitly.
                adapter = banksListView.adapter

            }

            // Starts loading the banks list in the view's scope.
            f_2.a(scope, m0_2.b, null, LoadBanksContinuation(banksListView, null), 2)

        }

    }
}
