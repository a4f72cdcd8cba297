/*
 * Builds a device fingerprint by joining the IMEI, the Android ID and the Wi-Fi MAC address, then
 * hashing the result with MD5 into a hex string. When the IMEI or the MAC cannot be read, because
 * the call throws or returns null, it becomes an empty string, so a hash is still computed. md5Hex
 * returns null instead of throwing if hashing fails.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Locale;

public final class DeviceIds {

    public static String md5Hex(String str) {
        try {
            // Any exception, including the one a null str causes, makes this method return null.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();
            Formatter formatter = new Formatter();
            for (byte b : digest) {
                // %02x writes two hex digits per byte and treats a negative byte as unsigned, so
                // byte -1 becomes ff and a 16-byte digest becomes 32 characters.
                formatter.format(Locale.ROOT, "%02x", b);
            }
            return formatter.toString().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String deviceFingerprint(Context ctx) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // ignore
        }
        if (imei == null) {
            imei = "";
        }
        // The Android ID is read through Settings.System first, and through Settings.Secure only
        // when that value is null or empty.
        String androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();
        } catch (Exception e) {
            // ignore
        }
        if (macAddress == null) {
            macAddress = "";
        }
        // Example: with no IMEI and no MAC, the hash covers only the Android ID text.
        return md5Hex(imei + androidId + macAddress);
    }
}
