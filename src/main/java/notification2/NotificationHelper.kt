/*
 * Posts a single Android notification whose channel, vibration, sound and light follow the user's
 * preferences. showNotification derives a channel id from those three preferences and, on API 26
 * and above, creates a channel with matching settings. It then builds the notification with a
 * custom view or big text, attaches a PendingIntent keyed by notificationId, and sets the same
 * effects on the builder for older systems before posting.
 */
package notification2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import notification.NotificationChannels
import analytics.AppPreferences
import ru.talnelia.R

object NotificationHelper {

    fun showNotification(
        context: Context,
        intent: Intent,
        customView: RemoteViews?,
        ticker: String,
        title: String,
        message: String,
        notificationId: Int
    ) {
        // The channel id hashes the vibrate flag, ringtone URI and light flag together, so
        // changing any of them yields a new id and a new channel. This matters because Android
        // keeps a channel's sound and vibration fixed once it has been created.
        val channelId = "channel_" + ((AppPreferences.preferences.getBoolean(
            "notifications_new_event_vibrate",
            false
        ).hashCode() * 31 + AppPreferences.getRingtoneUri().hashCode()) * 31 + AppPreferences.preferences.getBoolean(
            "notifications_new_event_light",
            false
        ).hashCode())
        // Notification channels exist only from API 26, so older systems skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.app_title)
            NotificationChannels.noOp()
            val channel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            channel.setShowBadge(true)
            channel.enableLights(AppPreferences.preferences.getBoolean("notifications_new_event_light", false))
            NotificationChannels.setGreenLightColor(channel)
            // An empty ringtone preference gives the channel a null sound, which makes it silent.
            channel.setSound(
                if (TextUtils.isEmpty(AppPreferences.getRingtoneUri())) {
                    null
                } else {
                    Uri.parse(AppPreferences.getRingtoneUri())
                },
                AudioAttributes.Builder().build()
            )
            // The pattern waits 0 ms, vibrates for 200 ms, pauses for 100 ms and then vibrates for
            // 400 ms; null means no vibration.
            channel.vibrationPattern = if (AppPreferences.preferences.getBoolean("notifications_new_event_vibrate", false)) { longArrayOf(0L, 200L, 100L, 400L) } else {
                null
            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.drawable.ic_notification_small)
        builder.setAutoCancel(true)
        builder.setTicker(ticker)
            .setContentTitle(title)
            .setContentText(message)
        // A custom view is wrapped in the decorated style so it keeps the system header; otherwise
        // the big text style shows the whole message when expanded.
        if (customView != null) {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setContent(customView)
        } else {
            builder.setStyle(
                NotificationCompat.BigTextStyle().setBigContentTitle(title)
                    .bigText(message)
            )
        }
        // FLAG_IMMUTABLE is only available from API 23. FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent with the same request code, so the newest intent's extras are the ones
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
        }
        // These per-notification effects take effect only below API 26; from API 26 the channel
        // settings above apply instead.
        if (AppPreferences.preferences.getBoolean("notifications_new_event_vibrate", false)) {
            builder.setVibrate(longArrayOf(0L, 200L, 100L, 400L))
        }
        if (!TextUtils.isEmpty(AppPreferences.getRingtoneUri())) {
            builder.setSound(Uri.parse(AppPreferences.getRingtoneUri()))
        }
        if (AppPreferences.preferences.getBoolean("notifications_new_event_light", false)) {
            // The light blinks green for 1000 ms on and 1000 ms off.
            builder.setLights(Color.GREEN, 1000, 1000)
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            notificationId,
            builder.build()
        )
    }
}
