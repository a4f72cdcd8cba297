package analytics

import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject
import ru.talnelia.api.model.PromoChanceItem

/**
 * The app's settings and state store. App fills [preferences] (the default preferences, which the
 * settings screen writes), [internalPreferences] (the "internal" file) and [deviceId] in the main
 * process before anything reads them.
 */
object AppPreferences {

    private const val KEY_NOTIFICATIONS = "notifications_new_event"
    private const val KEY_VIBRATE = "notifications_new_event_vibrate"
    private const val KEY_LIGHT = "notifications_new_event_light"
    private const val KEY_RINGTONE = "notifications_new_event_ringtone"
    private const val KEY_AUTOPAY_ENABLED = "autopay_enabled"
    private const val KEY_AUTOPAY_CONFIRMED = "autopay_confirmed"
    private const val KEY_GARAGE_SENT = "sent_garage_to_server"
    private const val KEY_FCM_TOKEN = "fcm_token"
    private const val KEY_TOKEN_SENT = "sent_token_to_server"
    private const val KEY_PROMO_CODE = "x_promo_shown"
    private const val KEY_PROMO_CHANCE = "promo_chance"

    /** Default shared preferences: the user's settings. */
    lateinit var preferences: SharedPreferences

    /** The "internal" preferences file: tokens, payer names, promo state. */
    lateinit var internalPreferences: SharedPreferences

    /** Device fingerprint (DeviceIds.deviceFingerprint), sent to the server as the device id. */
    lateinit var deviceId: String

    @JvmStatic
    fun getUniqIdDevice(): String = deviceId

    // ---- push token -------------------------------------------------------------------------
    // InstanceIdUpdateService stores the FCM token under "fcm_token". The requests that identify
    // the device (autopay, history, promo) send it as their "token"; empty when none is stored.

    @JvmStatic
    fun getFcmToken(): String = internalPreferences.getString(KEY_FCM_TOKEN, "") ?: ""

    @JvmStatic
    fun setTokenSent(sent: Boolean) {
        internalPreferences.edit().putBoolean(KEY_TOKEN_SENT, sent).apply()
    }

    // ---- notifications ----------------------------------------------------------------------

    @JvmStatic
    fun isNotificationsEnabled(): Boolean = preferences.getBoolean(KEY_NOTIFICATIONS, false)

    @JvmStatic
    fun isVibrationEnabled(): Boolean = preferences.getBoolean(KEY_VIBRATE, false)

    @JvmStatic
    fun isLightEnabled(): Boolean = preferences.getBoolean(KEY_LIGHT, false)

    /** The chosen ringtone URI; empty means silent. */
    @JvmStatic
    fun getRingtoneUri(): String = preferences.getString(KEY_RINGTONE, "") ?: ""

    // ---- autopay ----------------------------------------------------------------------------

    @JvmStatic
    var isAutopayEnabled: Boolean
        get() = preferences.getBoolean(KEY_AUTOPAY_ENABLED, false)
        set(value) {
            preferences.edit().putBoolean(KEY_AUTOPAY_ENABLED, value).apply()
        }

    /** Set when the server has answered an autopay change: true for ok, false for error. */
    @JvmStatic
    fun setAutopayConfirmed(confirmed: Boolean) {
        preferences.edit().putBoolean(KEY_AUTOPAY_CONFIRMED, confirmed).apply()
    }

    @JvmStatic
    fun isAutopayConfirmed(): Boolean = preferences.getBoolean(KEY_AUTOPAY_CONFIRMED, false)

    /**
     * Whether the garage list has reached the server (GarageListActivity offers the sync action
     * until it has). A sent autopay request carries the garage; a changed garage must be sent again.
     */
    @JvmStatic
    fun setGarageSent(sent: Boolean) {
        preferences.edit().putBoolean(KEY_GARAGE_SENT, sent).apply()
    }

    // ---- payer name (written by the billing form) -------------------------------------------

    @JvmStatic
    fun getPayerName(): LinkedHashMap<String, String> {
        val names = LinkedHashMap<String, String>()
        for (key in arrayOf("firstName", "lastName", "middleName")) {
            names[key] = internalPreferences.getString(key, "") ?: ""
        }
        return names
    }

    // ---- promo ------------------------------------------------------------------------------

    /**
     * The promo code entered last. FullPromoFragment opens the code dialog unless this is "", which
     * is stored once the code was accepted and on every start after the first.
     */
    @JvmStatic
    fun setPromoCode(code: String?) {
        internalPreferences.edit().putString(KEY_PROMO_CODE, code).apply()
    }

    /** Stores the promo chance as JSON; [getPromoChance] reads it back. */
    @JvmStatic
    fun savePromoChance(item: PromoChanceItem) {
        val json = JSONObject()
        try {
            json.put("code", item.code)
            json.put("chance", item.chance)
            json.put("url", item.url)
            json.put("promoActive", item.promoActive)
            json.put("winnerCode", item.winnerCode)
        } catch (e: JSONException) {
        }
        internalPreferences.edit().putString(KEY_PROMO_CHANCE, json.toString()).apply()
    }

    /** The stored promo chance, or null when none was saved. */
    @JvmStatic
    fun getPromoChance(): PromoChanceItem? {
        val stored = internalPreferences.getString(KEY_PROMO_CHANCE, null) ?: return null
        return try {
            val json = JSONObject(stored)
            PromoChanceItem(
                json.optString("code", null),
                json.optString("chance", null),
                json.optString("url", null),
                json.optString("promoActive", null),
                json.optString("winnerCode", null)
            )
        } catch (e: JSONException) {
            null
        }
    }
}
