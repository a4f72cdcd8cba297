/*
 * Hosts the payment confirmation screen: it inflates and binds the layout through its own
 * inflater, requires the host activity to implement IPayFragmentsController, and on data load
 * hands the binding to PayScreenBinder. The fragment is retained across configuration changes, so
 * its buttonsEnabled flag, which PayScreenBinder sets and reads, outlives activity recreation. The
 * controller reference is held only between onAttach and onDetach. The inflater checks each
 * required view in a fixed order and fails with the name of the first one it cannot find.
 */
package pay

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.garage.BaseFragment
import app.mvp.BasePresenter
import app.mvp.EmptyPresenter
import com.google.android.material.button.MaterialButton
import ru.talnelia.R
import ru.talnelia.databinding.FragmentVerifyPayInfo2Binding
import ru.talnelia.db.table.GarageObject
import ru.talnelia.ui.fragment.IPayFragmentsController

/**
 * The binding type parameter and ViewBindingInflater tie this fragment to the
 * fragment_verify_pay_info2 layout.
 */
class VerifyPayFragment : BaseFragment<FragmentVerifyPayInfo2Binding>(ViewBindingInflater) {

    /**
     * Holds the host activity as the controller while attached; it is null before onAttach and
     * after onDetach.
     */
    private var controller: IPayFragmentsController? = null
    /**
     * Written and read by PayScreenBinder: it sets the flag to true and then copies it into each
     * button's enabled state.
     */
    var buttonsEnabled = false

    init {
        // retainInstance keeps this instance, and fields such as buttonsEnabled, when the activity
        // is recreated on a configuration change.
        retainInstance = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails attachment at once with an
        // IllegalArgumentException carrying this message.
        require(context is IPayFragmentsController) {
            "Must implement ${IPayFragmentsController::class.java.simpleName}"
        }
        controller = context
    }

    override fun onDetach() {
        super.onDetach()
        controller = null
    }

    override fun onLoadData() {
        // All view filling happens in PayScreenBinder; the fragment passes itself so the binder
        // can read the arguments, context and flag.
        withViewBinding(PayScreenBinder(this))
    }

    /**
     * No presenter logic is needed, so the shared empty instance is returned.
     */
    override fun createPresenter(): BasePresenter<*, *> = EmptyPresenter.INSTANCE

    override fun getGarageObject(): GarageObject? = null

    companion object {
        /**
         * Works as the inflate function of a generated view binding and is private because only
         * the superclass constructor argument uses it.
         */
        private object ViewBindingInflater :
            (LayoutInflater, ViewGroup?, Boolean) -> FragmentVerifyPayInfo2Binding {

            override fun invoke(
                inflater: LayoutInflater,
                container: ViewGroup?,
                attach: Boolean
            ): FragmentVerifyPayInfo2Binding {
                // The view is inflated without attaching and added by hand when attach is true; a
                // null container with attach set to true throws at the !! check.
                val view = inflater.inflate(R.layout.fragment_verify_pay_info2, container, false)
                if (attach) {
                    container!!.addView(view)
                }
                // id of the first required view that could not be found
                var missingResId = R.id.btCardPay
                // Each lookup runs only if the previous view was found, and missingResId is
                // advanced just before it; if btCardPay and btGooglePay exist but btSbpPay does
                // not, the chain stops with missingResId equal to btSbpPay.
                val btnCard = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btCardPay)
                if (btnCard != null) {
                    missingResId = R.id.btGooglePay
                    val btnGoogle = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btGooglePay)
                    if (btnGoogle != null) {
                        missingResId = R.id.btSbpPay
                        val btnSbp = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btSbpPay)
                        if (btnSbp != null) {
                            missingResId = R.id.info
                            // info, llPaySubButtons and sv_pay are only checked for presence; they
                            // are not passed to the binding.
                            if (ViewBindings.findChildViewById<TableLayout>(view, R.id.info) != null) {
                                missingResId = R.id.llPaySubButtons
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.llPaySubButtons) != null) {
                                    missingResId = R.id.lvPayFinesList
                                    val list = ViewBindings.findChildViewById<ListView>(view, R.id.lvPayFinesList)
                                    if (list != null) {
                                        missingResId = R.id.sv_pay
                                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.sv_pay) != null) {
                                            missingResId = R.id.tvBillingPromoInfo
                                            val tvPromo = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingPromoInfo)
                                            if (tvPromo != null) {
                                                missingResId = R.id.tvBillingSum
                                                val tvSum = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingSum)
                                                if (tvSum != null) {
                                                    missingResId = R.id.tvBillingSumInfo
                                                    val tvSumInfo = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingSumInfo)
                                                    if (tvSumInfo != null) {
                                                        missingResId = R.id.tvBillingTax
                                                        val tvTax = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingTax)
                                                        if (tvTax != null) {
                                                            missingResId = R.id.tvBillingTaxInfo
                                                            val tvTaxInfo = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingTaxInfo)
                                                            if (tvTaxInfo != null) {
                                                                missingResId = R.id.tvBillingTotal
                                                                val tvTotal = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingTotal)
                                                                if (tvTotal != null) {
                                                                    missingResId = R.id.tvBillingWithDiscountInfo
                                                                    val tvWithDiscount = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvBillingWithDiscountInfo)
                                                                    if (tvWithDiscount != null) {
                                                                        // The root is cast to ConstraintLayout, so a layout
                                                                        // whose root is another type fails here with a
                                                                        // ClassCastException.
                                                                        return FragmentVerifyPayInfo2Binding(
                                                                            view as ConstraintLayout,
                                                                            btnCard,
                                                                            btnGoogle,
                                                                            btnSbp,
                                                                            list,
                                                                            tvPromo,
                                                                            tvSum,
                                                                            tvSumInfo,
                                                                            tvTax,
                                                                            tvTaxInfo,
                                                                            tvTotal,
                                                                            tvWithDiscount
                                                                        )
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Every path that does not return reaches this throw; getResourceName turns the
                // missing id into its full resource name, so the message names the view instead of
                // a bare number.
                val message = "Missing required view with ID: ".plus(view.resources.getResourceName(missingResId))
                throw NullPointerException(message)
            }
        }
    }
}
