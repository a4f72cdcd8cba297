/*
 * Bottom-sheet dialog fragment for an SBP payment. It injects its dependencies, binds the view
 * through BindViewAction and keeps the selected bank and the Param read from its arguments.
 * Cancelling the dialog publishes a Cancelled event on the payment hub. The companion restarts the
 * background status check and cancels any earlier job on the shared checker. Coroutines in its own
 * scope run on Default with a supervisor job and a handler that logs errors.
 */
package ru.talnelia.ui.sbp.payment_view

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.garage.BaseViewFragment
import app.model.BankAppModel
import app.sbp.payment.BindViewAction
import app.ui.common.UnsafeLazy
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import payment2.MntPaymentStatusCheck
import payment2.PaymentHub
import payment2.PaymentStopEvent
import payment2.SbpPaymentStatusChecker
import ru.talnelia.R
import ru.talnelia.databinding.ViewSbpPaymentFrameBinding
import ru.talnelia.ui.activity.BaseFragmentActivity
import format.AmountFormatter
import timber.log.Timber

/**
 * Окно оплаты через СБП.
 * Показывает список банков для СБП.
 * В фоновом режиме проверяет статус оплаты.
 */
class SbpPaymentView :
        BaseViewFragment<ViewSbpPaymentFrameBinding>(ViewSbpPaymentFrameBinding::inflate) {

    val ioDispatcher = Dispatchers.IO

    // Параметры платежа из аргументов фрагмента по ключу "param"
    var param: Param by UnsafeLazy<Fragment, Param> { val fragment: Fragment = this
        // The value is read from the "param" argument, and a value of any other type raises
        // ClassCastException.
        val value = fragment.arguments?.get("param")
        if (value != null && value !is Param) {
            throw ClassCastException("Property param has different class type")
        }
        value as Param
    }

    /**
     * Created on first access, which reads param, so the fragment arguments must already be set.
     */
    val presenter by lazy { SbpPaymentPresenter(this, param.paymentId) }

    @Inject
    lateinit var sbpPaymentDataTransfer: PaymentHub

    @Inject
    lateinit var sbpPaymentStatusChecker: SbpPaymentStatusChecker

    /** Follows the status of this dialog's payment; registered with the checker in BindViewAction. */
    val statusListener by lazy { SbpPaymentStatusListener(this, param.paymentId) }

    /**
     * Set by loadList to the saved bank if it is listed, otherwise to the first bank, or to null
     * when the list is empty.
     */
    var selectedBank: BankAppModel? = null

    var usedSavedBank: Boolean = false

    val mainContext = Dispatchers.Main

    /** Use for making sure coroutines launched in this scope will not cause crashes. */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + ErrorHandler())

    override fun getTheme() = R.style.ThemeOverlay_Sbp_BottomSheetDialog

    // внедряем зависимости до вызова super.onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        (activity as? BaseFragmentActivity)?.componentHolder?.provide()?.injectSbpPaymentView(this)
        // Injection runs before super.onCreate so the fields are set before base setup. If the
        // activity is not a BaseFragmentActivity, nothing is injected, and reading a lateinit
        // field later throws.
        super.onCreate(savedInstanceState)
    }

    override fun initContent() {
        // All view binding is delegated to BindViewAction, rendered with this fragment.
        render(BindViewAction(this))
    }

    /**
     * Called when the dialog is cancelled, not on a plain dismiss, so only cancellation publishes
     * the event.
     */
    override fun onCancel(dialog: DialogInterface) {
        // уведомить об отмене
        sbpPaymentDataTransfer.events.onNext(PaymentStopEvent.Cancelled(param.paymentId))
    }

    /**
     * Parcelable pair of payment ID and key, written and read in the same order: paymentId, then
     * key.
     */
    class Param(
            val paymentId: String,
            val key: String
    ) : Parcelable {

        override fun writeToParcel(dst: Parcel, flags: Int) {
            dst.writeString(paymentId)
            dst.writeString(key)
        }

        override fun describeContents() = 0

        /**
         * Two Params are equal only when both paymentId and key match.
         */
        override fun equals(other: Any?) = when {

            this === other -> true

            other !is Param -> false

            paymentId != other.paymentId -> false

            key != other.key -> false

            else -> true
        }

        override fun hashCode(): Int {

            var result = paymentId.hashCode()
            // The hash combines the same two fields that equals compares, with a multiplier of 31.
            result = 31 * result + key.hashCode()

            return result
        }

        override fun toString() = "Param(paymentId=$paymentId, key=$key)"

        companion object {
            @JvmField val CREATOR = ParamCreator()
        }

        class ParamCreator : Parcelable.Creator<Param> {

            /**
             * Fields are read in the order writeToParcel wrote them, and a null string fails the
             * non-null assertion.
             */
            override fun createFromParcel(src: Parcel) = Param(
                    paymentId = src.readString()!!,
                    key = src.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Param?>(size)
        }
    }

    companion object {

        /**
         * Computed once from 300 dp, the first time the companion is used.
         */
        val peekHeight = AmountFormatter.dpToPx(300f).toInt()

        fun startPaymentStatusCheck(view: SbpPaymentView) {

            val checker = view.sbpPaymentStatusChecker
            val params = SbpPaymentStatusChecker.Param(view.param.paymentId, view.param.key)
            Timber.tag("PAYMENT")
            Timber.d("startObtainPaymentStatus($params)")
            // предыдущая проверка статуса отменяется перед запуском новой
            checker.job?.cancel()
            // The check runs on IO inside the checker's scope, so its lifetime follows that scope
            // rather than this fragment.
            checker.job = checker.scope.launch(Dispatchers.IO) {
                MntPaymentStatusCheck(checker, params).run()
            }
        }
    }

    class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
                         CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Errors that escape coroutines in this scope are only logged, and the SupervisorJob
            // keeps sibling coroutines running.
            Timber.e(exception, "SbpPaymentView caught unhandled error")
        }
    }
}
