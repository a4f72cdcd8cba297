/*
 * Runs the fine-payment screen: it swaps the list, billing, verification and web-page fragments
 * and starts one of three payment methods chosen through startPayment. The card and Google Pay
 * methods end in PayFineService.payFine, whose answer comes back in onPayFineResult. Google Pay
 * first opens the wallet sheet and resumes in onActivityResult, using the request parked in
 * pendingPaymentData. The SBP method runs a background callable whose handlers are given this
 * activity. onPayFineResult saves history rows, then opens either the payment web page or, when
 * the answer has a payload, the SBP dialog registered in the shared PaymentHub. State is shared
 * through the static DbManager.fineItems, the activity intent extras, the hub's pending map, and a
 * listener and event subscription that onCreate attaches and onDestroy releases.
 */
package ru.talnelia.ui.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import format.AmountFormatter
import dates.DateUtils
import analytics.AppPreferences
import app.di.AppComponent
import app.di.ActivityInjectorImpl
import util.DialogHelper
import app.garage.BillingAddressFragment
import app.garage.PayListFragment
import app.garage.PayWebFragment
import app.payment.PaymentConstants
import app.payment.GooglePayRequestFactory
import app.fines.store.DbManager
import app.fines.store.PayHistoryHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.cache.CheckFineLauncher
import log.Logger
import core.CoreModule
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.fines2.IgnoreErrorHandler
import app.fines2.PairResultHandler
import app.fines2.PayFineService
import app.fines2.ResultCallback
import app.fines2.SbpPaymentCallable
import app.fines2.PayloadParser
import app.fines2.SendFailureHandler
import paytools.GooglePayReadyListener
import pay.VerifyPayFragment
import app.provider.ValueProvider
import garage.PaymentCallable
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.db.table.PayObject
import ru.talnelia.api.model.FineItem
import ru.talnelia.ui.activity.BaseNavigationActivity
import ru.talnelia.ui.fragment.IPayFragmentsController
import ru.talnelia.ui.sbp.payment_view.SbpPaymentView
import payment2.PaymentInfoFull
import payment2.PaymentStopEvent
import payment2.PaymentHub
import payment2.SbpPaymentStatusChecker
import app.ui.common.setVisible

/**
 * Acts as the fragments' controller, PayFineService's result receiver and the ValueProvider
 * through which fragments reach the activity component.
 */
class PayActivity :
    BaseNavigationActivity(),
  IPayFragmentsController,
    PayFineService.PayloadCallback,
    PayFineService.PayFineObserver,
  ValueProvider<Any>
{

    /**
     * Built in onCreate; provide hands it out, so calling provide before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivityComponent: ActivityInjectorImpl
    /**
     * This class never assigns this field or the next two; they must be set before onCreate reads
     * the status checker and the hub's events, or lateinit access throws.
     */
    lateinit var mPayHistoryHelper: PayHistoryHelper
    lateinit var sbpPaymentDataTransfer: PaymentHub
    lateinit var sbpPaymentStatusChecker: SbpPaymentStatusChecker
    /**
     * Created in onCreate for the production wallet environment; the non-null assertions in
     * onCreate and startPayment rely on that.
     */
    var mPaymentsClient: PaymentsClient? = null
    /**
     * Lazy and bound to the looper of the first thread that reads it; the assertion throws if that
     * thread has none, so it must first be read on the main thread, as showPaymentResult and
     * onDestroy do.
     */
    val mainHandler: Handler by lazy { Handler(Looper.myLooper()!!) }
    // Holds the request between startPayment (GPAY) and the 991 result in onActivityResult.
    var pendingPaymentData: Map<String, Any>? = null

    /**
     * Returning false means no navigation item is handled here.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component must exist before injectPayActivity runs, since injection goes through it.
        val appComponent = componentHolder.provide()
        mActivityComponent = ActivityInjectorImpl(
            AmountFormatter(),
            CoreModule(),
            DialogHelper(),
            appComponent)
        mActivityComponent.injectPayActivity(this)
        setupToolbar()
        setTitle(R.string.pay_activity_title)
        // The client is needed both for the readiness check below and for loadPaymentData in
        // startPayment.
        mPaymentsClient = Wallet.getPaymentsClient(
            this,
            Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build()
        )

        // The readiness request is the factory's base request plus the card method; a
        // JSONException skips the readiness check rather than failing onCreate.
        val isReadyToPayJson: JSONObject? = try {
            JSONObject(GooglePayRequestFactory.baseRequest.toString()).apply {
                put("allowedPaymentMethods", JSONArray().put(GooglePayRequestFactory.buildCardPaymentMethod()))
            }
        } catch (e: JSONException) {
            null
        }
        if (isReadyToPayJson != null) {
            val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
            // The listener is bound to this activity, so its callback is dropped once the activity
            // is stopped.
            mPaymentsClient!!.isReadyToPay(request).addOnCompleteListener(
                this,
                GooglePayReadyListener(this)
            )
        }

        val extras = intent?.extras
        val uri: Uri? = extras?.let {
            // The list is stored statically in DbManager for fragments to read.
            val list = it.getParcelableArrayList<FineItem>("extra_l")
            if (list != null) {
                DbManager.fineItems = list
            }

            // From API 33 the typed getParcelable(key, Class) is used; older versions use the
            // untyped call.
            val SDK_INT = Build.VERSION.SDK_INT
            if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("extra_uri", Uri::class.java)
            else
                it.getParcelable<Uri>("extra_uri")
        }

        // A launch URI goes straight to the payment web page with no pay objects; without one, the
        // list fragment is added only on first creation, because on recreation the fragment
        // manager restores the fragments itself.
        if (uri != null) {
            showPayObjects(uri.toString(), emptyList())
        }  else if (savedInstanceState == null) {
            replaceFragment(PayListFragment(), null,
                "t", true)
        }

        // Clears any spinner left visible when the layout is first shown.
        hideProgress()

        // Removing before adding keeps this instance's listener from being registered twice if
        // onCreate runs again with the same checker.
        sbpPaymentStatusChecker.listeners.remove(statusListener)
        sbpPaymentStatusChecker.addListener(statusListener)

        // Any earlier subscription is disposed so that each event produces one toast.
        paymentFlowObserver?.dispose()
        paymentFlowObserver = sbpPaymentDataTransfer.events.subscribe {
            Logger.tag("PAYMENT")
            Logger.info("sbpPaymentFlow:$it")
            // Only the Cancelled event changes the UI; every other event is only logged.
            when (it) {
                is PaymentStopEvent.Cancelled -> {
                    hideProgress()
                    Toast.makeText(this, R.string.sbp_cancelled, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // request code of the Google Pay payment data request
            991 -> {
                when (resultCode) {
                    // A RESULT_OK with a null intent makes the assertion below throw.
                    Activity.RESULT_OK -> {
                        val paymentData = PaymentData.getFromIntent(data!!)
                        val paymentInformation = paymentData?.toJson()
                        paymentInformation?.let {
                            showProgress()
                            try {
                                val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")
                                // Compares the tokenization type and token with fixed values and
                                // only warns in a dialog; processing continues in either case.
                                if (paymentMethodData.getJSONObject("tokenizationData").getString("type") ==
                                    "PAYMENT_GATEWAY" && paymentMethodData.getJSONObject("tokenizationData").getString(
                                    "token") == "examplePaymentMethodToken") {
                                    AlertDialog.Builder(this)
                                        .setTitle("Warning")
                                        .setMessage("Gateway name set to \"example\" - please modify "
                                                + "Constants.java and replace it with your own gateway.")
                                        .setPositiveButton("OK", null)
                                        .show()
                                }
                                val billingName = paymentMethodData.getJSONObject("info")
                                    .getJSONObject("billingAddress").getString("name")
                                // The gateway token is copied into the request data under "token",
                                // next to the full wallet JSON.
                                val token = paymentMethodData.getJSONObject("tokenizationData").getString("token")

                                // Filled by startPayment for GPAY under the keys "params",
                                // "payer" and "data". It is cleared only after pay returns without
                                // throwing.
                                val map = pendingPaymentData
                                // With no parked request, nothing is sent and the spinner stays
                                // shown.
                                if (map?.isNotEmpty() == true) {
                                    showProgress()
                                    // The casts match the types startPayment stores: a HashMap for
                                    // params, the payer map and the JSONObject data.
                                    val params = pendingPaymentData!!["params"] as HashMap<String, Any?>?
                                    val payer = pendingPaymentData!!["payer"] as Map<String, Any?>?
                                    val data = pendingPaymentData!!["data"] as JSONObject?
                                    data?.put("mobile_pay_data", paymentInformation)
                                    data?.put("token", token)
                                    try {
                                        PayFineService.payFine(
                                            this,
                                            params ?: emptyMap(),
                                            payer ?: emptyMap(),
                                            data ?: JSONObject(),
                                            true,
                                            this
                                        )
                                        // Clearing after the call makes a later wallet result with
                                        // no new startPayment send nothing.
                                        pendingPaymentData = null
                                    } catch (e: Exception) {
                                        throw e
                                    }
                                }
                            } catch (e: Exception) {
                                hideProgress()
                                Toast.makeText(this, R.string.error_parsing, Toast.LENGTH_LONG).show()
                            }
                        }
                        // Returning here skips hideProgress below, so the spinner stays up while
                        // PayFineService.payFine runs.
                        return
                    }
                    // Wallet errors show the status code; a cancelled sheet matches no branch and
                    // just hides the spinner.
                    AutoResolveHelper.RESULT_ERROR -> {
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        val errorMessage = String.format("Error code: %d", status!!.statusCode)
                        Toast.makeText(this, "loadPaymentData failed $errorMessage", Toast.LENGTH_SHORT).show()
                    }
                }
                hideProgress()
            }
            else -> {
                // Request codes other than the wallet's go to the base class.
                super.onActivityResult(requestCode, resultCode,  data)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishing after the default back handling closes the activity even when the back stack
        // still had fragments.
        finish()
    }

    override fun onDestroy() {
        Logger.tag("PAYMENT")
        Logger.warn("PayActivity. onDestroy")
        // Drops the delayed hideProgress posted by showPaymentResult so it cannot touch views
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        paymentFlowObserver?.dispose()
        sbpPaymentStatusChecker.listeners.remove(statusListener)
        super.onDestroy()
    }

    /**
     * The map must be non-null, or the cast below throws.
     */
    override fun showPaymentOptions(postData: String?, map: LinkedHashMap<*, *>?) {
        showProgress()
        val resultHandler = PairResultHandler(this, map as Map<String, Any>)
        // The callable is tried at most twice, each attempt limited to 30 seconds, so failure
        // reaches the error toast after about 60 seconds at worst.
        Single.fromCallable(PaymentCallable(map, 1, postData))
            .timeout(30, TimeUnit.SECONDS)
            .retry(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resultHandler.invoke(it) },
                { hideProgress()
                    Toast.makeText(this, R.string.error_check_payment_1, Toast.LENGTH_LONG).show() })
    }

    // A null answer shows error_argument. Result "ok" calls showPaymentTools, and "error" shows a toast chosen
    // by errorCode. Any other result shows nothing, and a missing "data" object lands in the
    // parsing toast.
    override fun onResult(payerInfo: Map<*, *>, answer: String, paymentTools: ArrayList<*>) {
        // The spinner is hidden first so that every branch below leaves it hidden.
        hideProgress()
        if (answer == null) {
            Toast.makeText(this, R.string.error_argument, Toast.LENGTH_LONG).show()
            return
        }
        try {
            val json = JSONObject(answer)
            // getString and getJSONObject throw when a key is missing, sending a reply without
            // "result" to the parsing toast as well.
            val result = json.getString("result")
            val data = json.getJSONObject("data")

            if ("ok" == result) {
                showPaymentTools(payerInfo as Map<String, Any?>, data, paymentTools as ArrayList<String>)
            } else {
                // error
                if ("error" == result) {
                    val errorCode = data.optString("errorCode")
                    val errorText = data.optString("errorText")
                    // Error code "7" has its own message; any other code, including an empty one,
                    // gets the generic check-payment message.
                    if ("7" == errorCode) {
                        Toast.makeText(
                            this,
                            getString(R.string.error_check_payment_7),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.error_check_payment_1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        } catch (e: Throwable) {
            Toast.makeText(this, R.string.error_parsing, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Each object gets the URL before validation and is saved with the flag set to true; an empty
     * list saves nothing.
     */
    fun savePayObjectsHistory(url: String, payObjects: ArrayList<PayObject>) {
        for (i in payObjects) {
            i.setResultUrl(url)
            mPayHistoryHelper.save(i.validate(), true)
        }
    }

    var paymentFlowObserver: Disposable? = null

    /**
     * Lazy, so the same listener instance is removed in onCreate and onDestroy.
     */
    val statusListener: SbpPaymentStatusChecker.PaymentStatusListener by lazy { PayCallback(this) }

    /**
     * Params must be a Serializable map; the HashMap built in startPayment is one.
     */
    fun showPaymentTools(params: Map<String, Any?>,
        data: JSONObject,
        paymentTools: ArrayList<String>
    ) {
        // VerifyPayFragment gets its input through the activity intent, not fragment arguments.
        // The Serializable cast throws if the map type is not Serializable.
        intent.putExtra("extra_p", params as Serializable)
        intent.putExtra("extra_d", data.toString())
        // Copied into a fresh ArrayList because putExtra needs a Serializable list.
        intent.putExtra("extra_payment_tools", ArrayList(paymentTools))
        // Unlike showPayObjects, this passes no arguments bundle; the fragment reads the extras
        // set above.
        replaceFragment(VerifyPayFragment(), null, "b", false)
    }

    override fun showPayObjects(url: String?, payObjects: List<PayObject>?) {
        // A null list becomes empty, and the copy gives putParcelableArrayList the ArrayList it
        // needs.
        val list = ArrayList<PayObject>(payObjects.orEmpty())
        val fragment = PayWebFragment()
        val bundle = Bundle()
        bundle.putString("mUrl", url)
        bundle.putParcelableArrayList("mPayObjects", list)
        // The success and failure result URLs are fixed addresses handed to the web fragment.
        bundle.putString("mSuccessUrl", "https://pay.example/result/ok.php")
        bundle.putString("mFailUrl", "https://pay.example/result/error.php")
        fragment.arguments = bundle
        replaceFragment(fragment, fragment.arguments, "u", false)
    }

    override fun showPaymentHistory(url: String?, payObjects: ArrayList<*>?) {
        // The list must contain PayObject items; the unchecked cast does not check them here.
        savePayObjectsHistory(url.orEmpty(), payObjects as ArrayList<PayObject>)
        // Read from the activity intent; if the extra is absent, a null garage object is passed
        // on.
        val garageObject = intent.getParcelableExtra<GarageObject>("extra_go")
        CheckFineLauncher.startFineCheck(this, garageObject, true)
    }

    override fun showPaymentResult(url: String?, payObjects: ArrayList<*>?) {
        savePayObjectsHistory(url.orEmpty(), payObjects as ArrayList<PayObject>)
        // The spinner stays for five seconds after the result is saved; onDestroy cancels this if
        // the activity goes first.
        mainHandler.postDelayed({ hideProgress() }, 5000)
    }

    fun hideProgress() {
        loadingProgressBarLayout.setVisible(false)
    }

    fun showProgress() {
        loadingProgressBarLayout.setVisible(true)
    }

    override fun showGarageFines(garageObject: GarageObject?, payObjects: ArrayList<*>?) {
        val extras = Bundle()
        extras.putParcelable("extra_go", garageObject)
        // Replaces the static list that onCreate may have filled from "extra_l", so the billing
        // fragment sees these items.
        DbManager.fineItems = ArrayList(payObjects as ArrayList<FineItem>)
        replaceFragment(BillingAddressFragment(), extras,
            "k", false)
    }

    override fun onPayFineResult(params: Map<*, *>,
         payer: Map<*, *>,
         data: JSONObject,
         callback: Map<*, *>?
    ) {
        // Assigned in each failing branch below; the successful branches return before the toast
        // at the end.
        val stringResourceId: Int
        if (callback == null) {
            stringResourceId = R.string.error_parsing
        } else {
            val url = callback["url"]?.let { it as String }
            val payload = callback["payload"]?.let { it as String }
            val id = callback["id"]?.let { it as String }
            val key = callback["key"]?.let { it as String }
            val errorText = callback["errorText"]?.let { it as String }
            val errorCode = callback["errorCode"]?.let { it as String }
            // Any error field wins over URL or payload; for example, errorCode "1" gives
            // error_in_progress, errorCode "3" gives error_3, an empty code with some errorText
            // gives error_temporary_unavailable, and "5" gives error_unknown.
            if (!TextUtils.isEmpty(errorText) || !TextUtils.isEmpty(errorCode)) {
                if ("" == errorCode) {
                    stringResourceId = R.string.error_temporary_unavailable
                } else if ("1" == errorCode) {
                    stringResourceId = R.string.error_in_progress
                } else if ("3" == errorCode) {
                    stringResourceId = R.string.error_3
                } else {
                    stringResourceId = R.string.error_unknown
                }
            } else if ((!TextUtils.isEmpty(url) || !TextUtils.isEmpty(payload)) && !TextUtils.isEmpty(id)) {
                val  payObjects = ArrayList<PayObject>()
                // One history row is built for each fine parsed from the request data, all sharing
                // the payer names, the payment id and key, and a pay date taken from the device's
                // current local time.
                val fines = AmountFormatter.parseFines(data)
                for (i in fines) {
                    val payObject = PayObject()
                    payObject.setBillId(i.getBillId())
                    payObject.setFineDate(i.getFineDate())
                    payObject.setSum(i.getSum())

                    payObject.setFirst(payer["firstName"] as String?)
                    payObject.setLast(payer["lastName"] as String?)
                    payObject.setMiddle(payer["middleName"] as String?)
                    payObject.setId(id)
                    payObject.setKey(key)
                    val c: Calendar = Calendar.getInstance(TimeZone.getDefault())
                    c.setTimeInMillis(System.currentTimeMillis())

                    payObject.setPayDate(DateUtils.payDateFormat.format(c.time))

                    payObjects.add(payObject)
                }
                // Rows are saved with an empty result URL before the payment is opened.
                savePayObjectsHistory("", payObjects)
                // A non-null payload picks the SBP path even if it is empty; otherwise the earlier
                // check guarantees a non-empty URL, so the assertion below holds.
                if (payload != null) {
                    Logger.tag("PAYMENT")
                    Logger.debug("""
    openSbpPayment(
    |answer:${callback - "key"}
    """.trimMargin())

                    val id = callback["id"]?.let { it as String }
                    val key = callback["key"]?.let { it as String }
                    Logger.tag("PAYMENT")
                    Logger.info("try to pay paymentId:$id")
                    // Without a key, the SBP dialog cannot be opened and the no-URL error is shown
                    // instead.
                    if (id != null && key != null) {
                        // The payment is filed under its id so that the status handling can find
                        // the request, payer, data and rows later.
                        sbpPaymentDataTransfer.pending.put(
                            callback["id"] as String, PaymentInfoFull(params as Map<String, Any?>, payer as Map<String, Any?>, data,
                                callback as Map<String, Any?>, payObjects)
                        )
                        val lifecycle: Lifecycle = lifecycle
                        // DialogFragment.show fails with IllegalStateException once state is
                        // saved, so below RESUMED the dialog is not shown. Instead polling stops
                        // and PaymentStopEvent is emitted, which the subscription in onCreate turns
                        // into hideProgress and a toast.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // Created through its no-argument constructor; each dialog gets a new
                            // random container UUID in its arguments.
                            val dialog = SbpPaymentView::class.java.newInstance()
                            val arguments = bundleOf("param" to SbpPaymentView.Param(id, key))
                            arguments.putString("CONTAINER_UUID", UUID.randomUUID().toString())
                            dialog.arguments = arguments
                            dialog.show(supportFragmentManager, SbpPaymentView::class.java.getName())
                        } else {
                            Logger.tag("PAYMENT")
                            Logger.warn("lifecycle.currentState: ${lifecycle.currentState} is not acceptable to show SbpPaymentView. Cancel payment flow")
                            // Polling for this id and key stops before the cancel event goes out.
                            sbpPaymentStatusChecker.stopObtainPaymentStatus(SbpPaymentStatusChecker.Param(id, key))
                            sbpPaymentDataTransfer.events.onNext(PaymentStopEvent.Cancelled(id))
                        }
                    } else {
                        hideProgress()
                        Toast.makeText(this, R.string.error_no_payment_url,
                            Toast.LENGTH_LONG).show()
                    }
                } else {
                    hideProgress()
                    showPayObjects(url!!, payObjects)
                }
                // Both success paths return here, skipping the toast below.
                return
            } else {
                // Reached when there are no error fields and the success check failed.
                stringResourceId = R.string.error_no_payment_url
            }
        }
        hideProgress()
        Toast.makeText(this, stringResourceId, Toast.LENGTH_LONG).show()
    }

    /**
     * Payer, data and payType must be non-null; the casts and assertions below throw otherwise.
     */
    override fun startPayment(payType: IPayFragmentsController.PayType?, payer: HashMap<*, *>?,
                                data: JSONObject?
    ) {
        payer as HashMap<String, Any?>
        data!!
        payType!!
        val params = HashMap<String, Any?>()
        // optString yields an empty string when the data has no "id".
        params["id"] = data.optString("id")
        params["deviceId"] = AppPreferences.getUniqIdDevice()
        // Autopay is sent as 1 when enabled and 0 otherwise.
        params["autopayState"] = if (AppPreferences.isAutopayEnabled) 1 else 0
        when (payType) {
            IPayFragmentsController.PayType.GPAY -> {
                params["is_mobilepay"] = "yes"
                // Parked for onActivityResult, which adds the wallet token and then sends it; the
                // spinner is only shown once the wallet returns.
                pendingPaymentData = mapOf(
                    "params" to params,
                    "payer" to payer,
                    "data" to data,
                )
                // The total is passed to the wallet as the final price in RUB, with country code
                // RU.
                val total = data.optString("sumWithFee")
                total?.let {
                    val merchant = getString(R.string.merchant_name)
                    val paymentDataRequestJson: JSONObject? = try {
                        JSONObject(GooglePayRequestFactory.baseRequest.toString()).apply {
                            put("allowedPaymentMethods", JSONArray().put(GooglePayRequestFactory.buildTokenizedPaymentMethod()))
                            val transactionInfo = JSONObject()
                            transactionInfo.put("totalPrice", it)
                            transactionInfo.put("totalPriceStatus", "FINAL")
                            transactionInfo.put("countryCode", "RU")
                            transactionInfo.put("currencyCode", "RUB")
                            put("transactionInfo", transactionInfo)
                            put("merchantInfo", JSONObject().put("merchantName", merchant))
                            val shippingAddressParameters = JSONObject()
                            shippingAddressParameters.put("phoneNumberRequired", true)
                            shippingAddressParameters.put("allowedCountryCodes",
                                JSONArray(PaymentConstants.countryCodes))
                            put("shippingAddressRequired", false)
                            put("shippingAddressParameters", shippingAddressParameters)
                        }
                    } catch (e: JSONException) {
                        null
                    }
                    // If the request JSON cannot be built, the spinner is hidden and the wallet is
                    // not opened.
                    paymentDataRequestJson ?: return hideProgress()
                    val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
                    // The wallet result comes back to onActivityResult with request code 991.
                    AutoResolveHelper.resolveTask(mPaymentsClient!!.loadPaymentData(request), this, 991)
                }
            }
            IPayFragmentsController.PayType.CARD -> {
                showProgress()
                // The card payment runs straight away, and its result arrives in onPayFineResult.
                PayFineService.payFine(this, params, payer, data, false, this)
            }
            IPayFragmentsController.PayType.SBP -> {
                showProgress()
                // The copy adds payment_method "sbp" without changing params.
                val paymentParams = LinkedHashMap(params)
                paymentParams["payment_method"] = "sbp"
                val resultCallback = ResultCallback(paymentParams, payer, data, this)
                val failureHandler = SendFailureHandler(paymentParams as LinkedHashMap<String, Any>, payer as HashMap<String, Any>, data, this)
                // At most two attempts of 30 seconds each; the answer goes through PayloadParser
                // on the io thread before the handlers run on the main thread.
                Single.fromCallable(SbpPaymentCallable(paymentParams, payer, data))
                    .timeout(30, TimeUnit.SECONDS)
                    .retry(1)
                    .map { PayloadParser.invoke(it) as Any }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { resultCallback.invoke(it) },
                        { failureHandler.invoke(it) }
                    )
            }
        }
    }

    // Fragments obtain the activity component through ValueProvider.
    override fun `provide`(): Any {
        // Returns the component built in onCreate, typed as Any, so callers must cast it.
        return mActivityComponent
    }
}
