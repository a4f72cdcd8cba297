/*
 * Package names that ShareTargetResolver puts at the head of its order list, before email and SMS
 * apps.
 */
package app.share.resolve;

public interface ShareConstants {
    String[] sharePackages = {
            "com.vkontakte.android",
            "ru.ok.android",
            "ru.mail.my",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.twitter.android",
            "com.whatsapp",
            "com.viber.voip"};
}
