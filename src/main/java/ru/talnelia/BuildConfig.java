package ru.talnelia;

/**
 * Build constants of the app (what the Gradle build would generate), holding only the fields the
 * code reads.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.89";
    public static final String OSAGO_URI = "https://insurance.service.example/?iframe=yes&partner_id=7";
}
