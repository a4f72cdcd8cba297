/*
 * Pairs a new token and an old token with a device id in final fields; values are stored as
 * passed, null included, and are only read afterwards.
 */
package ru.talnelia.api.model;

public class TokensItem {
	private final String newToken;
	private final String oldToken;
	private final String deviceId;

    public TokensItem(String newToken, String oldToken, String deviceId) {
        super();
        this.newToken = newToken;
        this.oldToken = oldToken;
        this.deviceId = deviceId;
    }

    public String getNewToken() {
        return newToken;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
