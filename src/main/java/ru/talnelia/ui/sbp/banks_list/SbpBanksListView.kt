/*
 * Bottom-sheet fragment that lists the bank apps able to open a pending payment. onCreate injects
 * the payment hub before anything reads it. setupDelegates attaches the adapter and starts
 * loadList, which runs on a background scope: it resolves the payment payload, fetches the member
 * directory, keeps only complete entries, matches them to installed apps and posts the rows on the
 * main thread. Cancelling the sheet reports a Cancelled event for the same payment id.
 */
package ru.talnelia.ui.sbp.banks_list

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import bank.BankUiModel
import app.garage.BaseViewFragment
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import base.argument
import app.model.FpsBankModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import log.Logger
import app.ui.base.UiModel
import models.UiModelDiffCallback
import payment2.PaymentManager
import payment2.PaymentHub
import payment2.PaymentEvent
import ru.talnelia.R
import ru.talnelia.databinding.ViewSbpBinding
import ru.talnelia.ui.activity.BaseFragmentActivity

class SbpBanksListView : BaseViewFragment<ViewSbpBinding>(ViewSbpBinding::inflate) {

    @Parcelize
    data class Param(val paymentId: String) : Parcelable

    /**
     * SupervisorJob keeps one failed load from cancelling the scope, and the handler logs any
     * uncaught exception instead of letting it propagate.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, exception ->
        Logger.error(exception, "SbpPaymentView caught unhandled error")
    })

    override fun getTheme() = R.style.ThemeOverlay_Sbp_BottomSheetDialog

    /**
     * Set to null in onDestroyView, so a load that finishes after the view is gone updates
     * nothing, because loadList uses a safe call.
     */
    var adapter: AsyncListDifferDelegationAdapter<UiModel>? = null

    val param: Param by argument("param")

    @Inject
    lateinit var sbpPaymentDataTransfer: PaymentHub

    override fun onCancel(dialog: DialogInterface) {
        sbpPaymentDataTransfer.eventFlow.tryEmit(PaymentEvent.Cancelled(param.paymentId))
    }

    override fun setupDelegates() {
        setBinding { binding ->
            adapter = BanksListAdapter(this, UiModelDiffCallback())
            binding.rvBanksList.adapter = adapter
            loadList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as? BaseFragmentActivity)?.componentHolder?.provide()?.injectSbpBanksListView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    fun loadList() {
        scope.launch {
            // If the hub's pending data holds no payload for this payment id, the load stops and
            // the list stays empty.
            val targetUrl = PaymentManager.extractPayload(param.paymentId, sbpPaymentDataTransfer.pending) ?: return@launch
            val response = PaymentManager.fetchC2BMembers()
            // requireContext throws if the fragment is detached by this point. The scope's handler
            // then logs the exception.
            val context = requireContext()
            val banks = response?.dictionary
                ?.mapNotNull { dictionaryItem ->
                    val bankName = dictionaryItem.bankName
                    val bankSchema = dictionaryItem.schema
                    val bankPackageName = dictionaryItem.packageName

                    // Entries missing a name, schema or package name are dropped. For example,
                    // three entries where one lacks a package name yield two models.
                    return@mapNotNull if (bankName != null && bankSchema != null && bankPackageName != null) {
                        FpsBankModel(
                            bankName,
                            bankSchema,
                            bankPackageName
                        )
                    } else {
                        null
                    }
                }
            // A null response or dictionary becomes an empty bank list instead of skipping the app
            // search.
            val bankApps = PaymentManager.findBankApps(context, banks ?: emptyList(), targetUrl)

            val list = bankApps.map { bankAppModel ->
                BankUiModel(bankAppModel = bankAppModel)
            }

            // Adapter items are assigned on the main thread, and the differ compares the old and
            // new rows using UiModelDiffCallback.
            withContext(Dispatchers.Main) {
                adapter?.items = list
            }
        }
    }

}
