/*
 * Fills the payment confirmation screen from the fines held in DbManager and a JSON object passed
 * in the fragment arguments, then arranges and wires up the payment buttons. It runs as the
 * function that VerifyPayFragment hands to withViewBinding from onLoadData, and it calls
 * withViewBinding twice itself. The first call writes the amount texts; the second builds the
 * fines list, orders and shows the buttons and attaches click listeners. The three buttons start
 * disabled and only the second block enables them, so an early return or an empty fine list leaves
 * them disabled.
 */
package pay

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.fines.store.DbManager
import app.ui.FineSelectionAdapter
import format.AmountFormatter
import org.json.JSONException
import org.json.JSONObject
import ru.talnelia.R
import ru.talnelia.databinding.FragmentVerifyPayInfo2Binding

/**
 * Written as a function object that takes the binding, so the fragment can pass it straight to
 * withViewBinding; it keeps the fragment to reach its arguments, context and buttonsEnabled flag.
 */
class PayScreenBinder(private val fragment: VerifyPayFragment) :
    (FragmentVerifyPayInfo2Binding) -> Unit {

    override fun invoke(binding: FragmentVerifyPayInfo2Binding) {
        // The buttons are disabled before any data is read, so every early exit below leaves them
        // unusable.
        binding.btSbpPay.isEnabled = false
        binding.btCardPay.isEnabled = false
        binding.btGooglePay.isEnabled = false
        // Set to true here and copied into each button's enabled state at the end of the second
        // block, so on the normal path all three buttons end up enabled.
        fragment.buttonsEnabled = true

        val fines = DbManager.fineItems
        // A JSON parse failure gives null instead of an exception, and the null check below then
        // stops the whole binding.
        val extras = try {
            JSONObject(fragment.requireArguments().getSerializable("extra_d") as String)
        } catch (e: JSONException) {
            null
        }
        // A missing or non-list argument becomes an empty list, which later hides both the SBP and
        // card buttons and keeps the layout's own button order.
        @Suppress("UNCHECKED_CAST")
        val enabledPaymentTools = fragment.requireArguments().getSerializable("extra_payment_tools") as? ArrayList<String>
            ?: emptyList()

        // Without fines or extras nothing is written to the views and the buttons stay disabled.
        if (fines == null || extras == null) return
        
        fragment.withViewBinding { viewBinding ->
            val singleFine = fines.size < 2
            viewBinding.tvBillingSumInfo.setText(
                if (singleFine) R.string.billing_sum_info_one else R.string.billing_sum_info_few
            )
            viewBinding.tvBillingSum.text = fragment.context?.getString(
                R.string.with_rouble,
                AmountFormatter.formatAmount(true, extras.optString("sum"), "-")
            )
            // The discount note shows when at least one fine has a positive hasDiscount value;
            // otherwise it is GONE and takes no space.
            viewBinding.tvBillingWithDiscountInfo.visibility =
                if (fines.any { it.hasDiscount > 0 }) View.VISIBLE else View.GONE
            // The tax label uses the singular text whatever the number of fines.
            viewBinding.tvBillingTaxInfo.setText(R.string.billing_tax_info_one)
            viewBinding.tvBillingTax.text = fragment.context?.getString(
                R.string.with_rouble,
                AmountFormatter.formatAmount(true, extras.optString("fee"), "-")
            )
            viewBinding.tvBillingTotal.text = fragment.context?.getString(
                R.string.with_rouble,
                AmountFormatter.formatAmount(true, extras.optString("sumWithFee"), "-")
            )
            // The promo text fills the base format string with the singular or plural part chosen
            // by singleFine.
            viewBinding.tvBillingPromoInfo.text = String.format(
                fragment.getString(R.string.billing_promo_base),
                fragment.getString(if (singleFine) R.string.billing_promo_one else R.string.billing_promo_few)
            )
        }

        fragment.withViewBinding { viewBinding ->
            val selectableFines = AmountFormatter.parseFines(extras)
            viewBinding.lvPayFinesList.adapter = FineSelectionAdapter(
                fragment.context,
                selectableFines,
                false,
                null
            )
            val googlePayButton = viewBinding.btGooglePay
            val cardPayButton = viewBinding.btCardPay
            val sbpPayButton = viewBinding.btSbpPay

            // With nothing to pay, the buttons stay disabled and no click listeners are attached.
            if (selectableFines.isEmpty()) {
                sbpPayButton.isEnabled = false
                cardPayButton.isEnabled = false
                googlePayButton.isEnabled = false
                return@withViewBinding
            }

            // The first enabled tool decides whether the card or the SBP button sits at the top of
            // the parent, with the other constrained 16 dp below it; any other first value, or
            // none, keeps the layout's own order.
            when (enabledPaymentTools.firstOrNull()) {
                "card" -> {
                    (cardPayButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // One vertical constraint is set to a target and the other to UNSET, so
                        // the button has a single top anchor; passing the params back through
                        // setLayoutParams makes the view lay out again.
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        topMargin = 0
                    }.let(cardPayButton::setLayoutParams)
                    (sbpPayButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        topToBottom = cardPayButton.id
                        topMargin = AmountFormatter.dpToPx(16f).toInt()
                    }.let(sbpPayButton::setLayoutParams)
                }

                "sbp" -> {
                    (sbpPayButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        topMargin = 0
                    }.let(sbpPayButton::setLayoutParams)
                    (cardPayButton.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToBottom = sbpPayButton.id
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        topMargin = AmountFormatter.dpToPx(16f).toInt()
                    }.let(cardPayButton::setLayoutParams)
                }
            }

            sbpPayButton.isEnabled = fragment.buttonsEnabled
            // INVISIBLE rather than GONE keeps a hidden button's space, so a button constrained
            // below it keeps its place.
            sbpPayButton.visibility =
                if (enabledPaymentTools.contains("sbp")) View.VISIBLE else View.INVISIBLE
            cardPayButton.isEnabled = fragment.buttonsEnabled
            cardPayButton.visibility =
                if (enabledPaymentTools.contains("card")) View.VISIBLE else View.INVISIBLE
            // The Google Pay button has no visibility rule here; it is only enabled.
            googlePayButton.isEnabled = fragment.buttonsEnabled

            // The payment-method map may be absent; the same map, fragment and extras go to each
            // of the three listeners.
            @Suppress("UNCHECKED_CAST")
            val paymentMethods = fragment.requireArguments().getSerializable("extra_p") as HashMap<String, String?>?
            sbpPayButton.setOnClickListener(
                SbpPayListener(paymentMethods, fragment, extras)
            )
            cardPayButton.setOnClickListener(
                CardPayListener(paymentMethods, fragment, extras)
            )
            googlePayButton.setOnClickListener(
                GooglePayListener(paymentMethods, fragment, extras)
            )
        }
    }
}
