/*
 * Shows a promo screen chosen from the launch intent, and handles in-app links that copy or share
 * text. handleIntent runs on first creation and on every onNewIntent. A link with the myapp scheme
 * goes to openUri. Otherwise a stored promo chance is required, and one of three fragments is
 * shown with it, picked by the win and fromMenu extras. createIntent builds the launch intent
 * carrying those two extras.
 */
package ru.talnelia.ui.promo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import analytics.AppPreferences
import app.filetransfer.FileActions
import promo.ui.FullPromoFragment
import promo.ui.SimplePromoFragment
import promo.ui.UriOpener
import promo.ui.WinnerPromoFragment
import ru.talnelia.R
import ru.talnelia.ui.activity.BaseNavigationActivity

open class PromoActivity : BaseNavigationActivity(), UriOpener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setTitle(R.string.promo_activity_title)
        // On recreation the restored fragments are kept, so the intent is not handled a second
        // time.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance handles the new intent fully, replacing the shown fragment or acting
        // on the link.
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        // With no intent there is nothing to show, so the screen closes.
        if (intent == null) {
            finish()
            return
        }

        val data = intent.data
        // Calling equals on the literal keeps a null scheme from throwing. The comparison is
        // case-sensitive.
        if (data != null && "myapp".equals(data.scheme)) {
            openUri(intent.data)
        } else {
            val chance = AppPreferences.getPromoChance()
            // No stored chance means there is no promo to display, so the activity closes.
            if (chance == null) {
                finish()
            } else {
                // win is checked first, so createIntent(context, fromMenu = true, win = true)
                // shows WinnerPromoFragment. FullPromoFragment appears only when both extras are
                // false.
                if (intent.getBooleanExtra("win", false)) {
                    val fragment = WinnerPromoFragment()
                    val args = Bundle()
                    args.putParcelable("chance", chance)
                    fragment.arguments = args
                    replaceFragment(
                        fragment,
                        fragment.arguments,
                        "i",
                        false
                    )
                } else if (intent.getBooleanExtra("fromMenu", false)) {
                    val fragment = SimplePromoFragment()
                    val args = Bundle()
                    args.putParcelable("chance", chance)
                    fragment.arguments = args
                    replaceFragment(
                        fragment,
                        fragment.arguments,
                        "g",
                        false
                    )
                } else {
                    val fragment = FullPromoFragment()
                    val args = Bundle()
                    args.putParcelable("chance", chance)
                    fragment.arguments = args
                    replaceFragment(
                        fragment,
                        fragment.arguments,
                        "e",
                        false
                    )
                    // Only this full variant records that the promo chance was shown. apply()
                    // writes the preference asynchronously.
                    AppPreferences.preferences.edit().putBoolean("x_promo_chance_shown", true).apply()
                }
            }
        }
    }

    override fun openUri(uri: Uri?) {
        // A null URI, or a link for any other host, is ignored.
        if (uri != null && "promo.example".equals(uri.host)) {
            // Paths must match exactly, trailing slash included, so "/copy" without it does
            // nothing.
            if ("/copy/" == uri.path) {
                val text = uri.getQueryParameter("text")
                // isEmpty also covers a missing text parameter, for which getQueryParameter
                // returns null.
                if (!TextUtils.isEmpty(text)) {
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(
                            ClipData.newPlainText("text", text)
                        )
                    Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
                }
            }
            if ("/share/" == uri.path) {
                val text = uri.getQueryParameter("text")
                if (!TextUtils.isEmpty(text)) {
                    // The share_text resource is used as a format string, with the link text
                    // filling its placeholder.
                    val shareText = String.format(getString(R.string.share_text), text)
                    // The dialog receives an uncommitted transaction that is already marked for
                    // the back stack.
                    FileActions.showShareDialog(
                        supportFragmentManager.beginTransaction().addToBackStack(null),
                        shareText
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Static so Java callers can use it. handleIntent reads fromMenu and win back, and win
         * takes precedence.
         */
        @JvmStatic
        fun createIntent(context: Context, fromMenu: Boolean, win: Boolean): Intent {
            val intent = Intent(context, PromoActivity::class.java)
            intent.putExtra("fromMenu", fromMenu)
            intent.putExtra("win", win)
            // FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a non-activity context.
            // Assigning flags replaces any set earlier.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
