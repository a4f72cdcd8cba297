/*
 * Gathers small static wrappers over Android notification-channel and typeface calls; none of them
 * keeps state.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.FileDescriptor;

public final class NotificationChannels {
    /**
     * getNotificationChannel returns null when no channel has this id, so callers must handle
     * null.
     */
    public static NotificationChannel getFallbackChannel(NotificationManager manager) {
        NotificationChannel channel = manager.getNotificationChannel("fcm_fallback_notification_channel");
        return channel;
    }

    public static void noOp() {
    }

    /**
     * Typeface.Builder from a FileDescriptor and the NotificationChannel calls here need API level
     * 26 or higher.
     */
    public static Typeface.Builder newTypefaceBuilder(FileDescriptor fd) {
        return new Typeface.Builder(fd);
    }

    public static void setGreenLightColor(NotificationChannel channel) {
        channel.setLightColor(Color.GREEN);
    }

    public static void deleteTestChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("my_channel_01");
    }

    public static void noOpTwo() {
    }

}
