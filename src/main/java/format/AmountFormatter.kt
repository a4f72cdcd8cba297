package format

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import org.json.JSONObject
import ru.talnelia.api.model.FineItem
import java.text.DecimalFormat

/**
 * Stateless: App and the injectors pass an instance as a module. The static helpers format rouble
 * amounts (number only; the screens add the rouble sign) and read fine lists.
 */
class AmountFormatter {

    companion object {

        /** Amount given as text ("1500", "1500.5", "1 500,50"); [fallback] when empty or not a number. */
        @JvmStatic
        fun formatAmount(grouping: Boolean, amount: String?, fallback: String): String =
            formatAmount(parseAmount(amount), grouping, fallback)

        /**
         * "1 500" or "1 500,50": kopecks are shown only when there are any. [grouping] splits the
         * thousands with a space.
         */
        @JvmStatic
        fun formatAmount(amount: Double?, grouping: Boolean, fallback: String): String {
            if (amount == null || amount.isNaN() || amount.isInfinite()) {
                return fallback
            }
            val format = DecimalFormat(if (grouping) "#,##0.00" else "0.00", NumberFormats.symbols)
            return format.format(amount).removeSuffix("${NumberFormats.symbols.decimalSeparator}00")
        }

        /** Sum to pay for the fines: the discounted sum where a discount applies. */
        @JvmStatic
        fun totalAmount(fines: List<FineItem?>?): Double {
            var total = 0.0
            if (fines != null) {
                for (fine in fines) {
                    if (fine == null) continue
                    val sum = if (fine.hasDiscount > 0) fine.discountSum else fine.sum
                    total += parseAmount(sum) ?: 0.0
                }
            }
            return total
        }

        /**
         * Fines of a search or payment response: the array "fines", one object per fine with the
         * FineItem property names. A null response or one without the array gives an empty list.
         */
        @JvmStatic
        fun parseFines(response: JSONObject?): MutableList<FineItem> {
            val fines = ArrayList<FineItem>()
            val array = response?.optJSONArray("fines") ?: return fines
            for (i in 0 until array.length()) {
                val json = array.optJSONObject(i) ?: continue
                val fine = FineItem()
                fine.billId = json.optString("billId", null)
                fine.fineDate = json.optString("fineDate", null)
                fine.sum = json.optString("sum", null)
                fine.koapSt = json.optString("koapSt", null)
                fine.koapText = json.optString("koapText", null)
                fine.koapFullText = json.optString("koapFullText", null)
                fine.hasPhoto = json.optInt("hasPhoto")
                fine.divId = json.optString("divId", null)
                fine.divTitle = json.optString("divTitle", null)
                fine.divAddr = json.optString("divAddr", null)
                fine.hasDiscount = json.optInt("hasDiscount")
                fine.discountSum = json.optString("discountSum", null)
                fine.discountUntil = json.optString("discountUntil", null)
                fine.violationPlace = json.optString("violationPlace", null)
                fine.carModel = json.optString("carModel", null)
                fine.ifns = json.optString("ifns", null)
                fines.add(fine)
            }
            return fines
        }

        @JvmStatic
        fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

        /** Hides the system keyboard of the activity's window. */
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus ?: activity.window.decorView
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        private fun parseAmount(amount: String?): Double? {
            if (amount.isNullOrBlank()) return null
            return amount.replace(" ", "").replace('\u00A0'.toString(), "").replace(',', '.').toDoubleOrNull()
        }
    }
}
