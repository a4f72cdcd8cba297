/*
 * Builds an install report for a promo code from the token and code as given, the current device
 * id, a constant device type and a key derived from all of them.
 */
package ru.talnelia.api.model;

import analytics.AppPreferences;
import app.device.DeviceIds;

public class PromoReportInstallItem {
    private final static String deviceType = "0";
    private final String token;
    private final String deviceId;
    private final String key;
    private final String promoCode;

    public PromoReportInstallItem(String token, String promoCode) {
        super();
        this.token = token;
        this.promoCode = promoCode;
        // deviceId is read once here, so later changes to AppPreferences.deviceId don't affect this
        // item.
        deviceId = AppPreferences.deviceId;
        // The key is the MD5 hex of deviceType, token, deviceId, promoCode and a fixed suffix,
        // joined with no separator; a null part enters the text as "null".
        key = DeviceIds.md5Hex(String.format("%s%s%s%s%s", deviceType, token, deviceId, promoCode, "PROMO_INSTALL_SALT_PLACEHOLDER"));
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
