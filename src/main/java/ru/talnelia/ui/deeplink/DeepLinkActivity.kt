/*
 * Short-lived activity: on creation and on every new intent it reads the intent's data URI and
 * routes SBP payment results and service result pages to DeepLinkManager.openUri, then finishes.
 * onCreate must fill deepLinkComponent and deepLinkManager from the application's AppComponent
 * before handleDeepLink runs, because the error branch reads deepLinkManager.sbpChecker. provide
 * hands the component holder to anything that asks this activity as a ValueProvider.
 */
package ru.talnelia.ui.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import deeplink.DeepLinkManager
import log.Logger
import payment2.SbpPaymentStatusChecker
import app.provider.ValueProvider
import app.di.AppComponent
import app.di.ComponentHolder
import ru.talnelia.ui.activity.BaseFragmentActivity

class DeepLinkActivity : BaseFragmentActivity(), ValueProvider<Any> {
    /**
     * Lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var deepLinkComponent: ComponentHolder
    lateinit var deepLinkManager: DeepLinkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent: AppComponent = componentHolder.provide()

        this@DeepLinkActivity.deepLinkComponent = with(appComponent) { ComponentHolder(appComponent) }

        // requireNotNull throws IllegalArgumentException when the AppComponent has no
        // deepLinkManager, which stops onCreate.
        val deepLinkManager: DeepLinkManager =
            appComponent.deepLinkManager.also { requireNotNull(it) }

        this@DeepLinkActivity.deepLinkManager = deepLinkManager

        handleDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    /**
     * Returns the holder typed as Any.
     */
    override fun provide(): Any = deepLinkComponent

    /**
     * With a null intent or no data URI, the method only finishes the activity. For example, an
     * sbp-result link with id=42 and result=ok opens the ok page with id=42.
     */
    fun handleDeepLink(intent: Intent?){
        val dpUri = intent?.data
        Logger.verbose("handleDeepLink. dpUri:$dpUri")
        dpUri?.apply{
            Logger.tag("DEEP_LINK")
            Logger.verbose("handleDeepLink:$this")
            // Only the authority is compared, so any scheme carrying an sbp-result authority
            // reaches this branch.
            if (authority == "sbp-result") {
                val paymentId = getQueryParameter("id")
                val paymentResult = getQueryParameter("result")
                Logger.tag("PAYMENT")
                Logger.debug("handleSbpResult. paymentId:$paymentId, paymentResult:$paymentResult")
                when (paymentResult) {
                    "ok" -> DeepLinkManager.openUri(
                        this@DeepLinkActivity,
                        Uri.parse("https://p0.service.example/result/ok.php?id=$paymentId&tax_style=no&key=&sbp=1")
                    )
                    "error" -> {
                        val checker = deepLinkManager.sbpChecker
                        // The status check is stopped only when its job is still active; a missing
                        // id is passed as an empty string.
                        if (checker.job?.isActive == true) {
                            checker.stopObtainPaymentStatus(SbpPaymentStatusChecker.Param(paymentId ?: "", ""))
                        } else {
                            Logger.tag("PAYMENT")
                            Logger.warn("No active SBP task found")
                        }
                        DeepLinkManager.openUri(
                            this@DeepLinkActivity,
                            Uri.parse("https://p0.service.example/result/error.php?id=$paymentId&tax_style=no&key=&sbp=1")
                        )
                    }
                    else -> {
                        Logger.tag("PAYMENT")
                        Logger.warn("Unknown payment result: $paymentResult")
                    }
                }
            } else {
                when {
                    host == "p0.service.example" && (path == "/result/ok.php" || path == "/result/error.php") ->
                        DeepLinkManager.openUri(this@DeepLinkActivity, buildUpon().scheme("https").build())
                    else -> {
                        Logger.tag("DEEP_LINK")
                        Logger.verbose("Unknown path:$path")
                    }
                }
            }
        }
        // Runs on every path, including unknown links and payment results.
        finish()
    }
}
