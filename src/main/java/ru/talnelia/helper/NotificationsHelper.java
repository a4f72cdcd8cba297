/*
 * Builds and posts the app's notifications about fines, autopay results and payment reminders.
 * Each static show method first checks the notifications preference and builds the Intent that a
 * tap should open. It then either fills a custom RemoteViews layout through the singleton's
 * showFullNotification or showMessageNotification, or passes plain text, and ends in
 * postNotification. postNotification derives a channel id from the current sound, vibration and
 * light preferences, creates that channel on Android O and later, and posts under the caller's
 * integer id. NotificationInfo carries the counts, the error text and the params map whose "num",
 * "reg" and "vu" entries label the vehicle or licence.
 */
package ru.talnelia.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.db.table.PayObject;
import app.fines.store.GarageHelper;
import analytics.AppPreferences;
import ru.talnelia.ui.fine.search.SearchActivity;
import ru.talnelia.ui.fine.view.FineDetailActivity;
import ru.talnelia.ui.fine.view.FinesListActivity;
import ru.talnelia.ui.history.HistoryActivity;
import ru.talnelia.ui.pay.PayActivity;
import ru.talnelia.ui.web.WebViewActivity;
import ru.talnelia.ui.web.service.ServiceType;

public class NotificationsHelper
{
  /**
   * Plain carrier that the callers fill and the two layout builders read; id serves as both the
   * notification id and the PendingIntent request code.
   */
  public static class NotificationInfo
  {
    /**
     * Only VIEW_MODE_SHORT changes behaviour in the shown code: it makes showMessageNotification
     * drop its custom layout and post plain big text, while NORMAL (the default) and EXPAND both
     * keep the layout.
     */
    public static enum ViewMode
    {
      VIEW_MODE_SHORT(0),
      VIEW_MODE_NORMAL(1),
      VIEW_MODE_EXPAND(2);

      public int value;

      private ViewMode(int value)
      {
        this.value = value;
      }
    }

    public boolean           isError;
    public String            errorText;
    public int               newFinesCount;
    public int               payedFinesCount;
    public int               totalFinesCount;
    public int               id;
    public Map<String, Object> params;
    public String            target;
    public ViewMode          viewMode = ViewMode.VIEW_MODE_NORMAL;
  }

  private NotificationsHelper()
  {
  }

  /**
   * Sound and vibration go on the builder only when createChannel is false, which is the only
   * value passed in; on Android O and later the channel's own settings from createChannel apply
   * instead. Lights are set in both cases: green, on for 1000 ms, then off for 1000 ms.
   */
  private static void applySoundAndVibration(NotificationCompat.Builder notificationBuilder, boolean createChannel)
  {
    if(!createChannel)
    {
      // The pattern waits 0 ms, vibrates 200 ms, pauses 100 ms, then vibrates 400 ms;
      // createChannel uses the same pattern.
      if(AppPreferences.isVibrationEnabled())
        notificationBuilder.setVibrate(new long[] { 0, 200, 100, 400 });
      if(!TextUtils.isEmpty(AppPreferences.getRingtoneUri()))
        notificationBuilder.setSound(Uri.parse(AppPreferences.getRingtoneUri()));
    }
    if(AppPreferences.isLightEnabled())
      notificationBuilder.setLights(Color.GREEN, 1000, 1000);
  }

  /**
   * A channel's sound, vibration and lights are fixed once the system has created it, which is why
   * postNotification encodes these same preferences in the channel id. An empty or missing
   * ringtone preference gives a silent channel.
   */
  private static void createChannel(Context context, String channelId)
  {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    CharSequence name = context.getString(R.string.app_title);
    String description = "";
    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
    channel.setDescription(description);
    channel.enableLights(AppPreferences.isLightEnabled());
    channel.setLightColor(Color.GREEN);
    channel.setSound(TextUtils.isEmpty(AppPreferences.getRingtoneUri()) ? null : Uri.parse(AppPreferences.getRingtoneUri()),
                      new AudioAttributes.Builder().build());
    channel.setVibrationPattern(AppPreferences.isVibrationEnabled() ? new long[] { 0, 200, 100, 400 } : null);
    notificationManager.createNotificationChannel(channel);
  }

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance to other
   * threads without locking on every call.
   */
  private static volatile NotificationsHelper instance = null;

  public static NotificationsHelper getInstance()
  {
    if(instance == null)
    {
      synchronized(NotificationsHelper.class)
      {
        if(instance == null)
          instance = new NotificationsHelper();
      }
    }
    return instance;
  }

  /**
   * Fills the notification_full layout with the car number and region, or with a driver licence
   * plus the payer's name in name mode. Below that it shows either the error text or the new, paid
   * and total counts, and it posts with ticker used as both the ticker and the body text.
   */
  public void showFullNotification(Context context, String ticker, String caption, Intent intent, NotificationInfo notificationInfo)
  {
    if(notificationInfo == null)
    {
      return;
    }
    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_full);

    boolean carMode = GarageHelper.isVehicle(notificationInfo.params);
    GarageHelper.isDriver(notificationInfo.params);
    if(carMode)
    {
      remoteView.setViewVisibility(R.id.driver_license_frame, View.GONE);
      remoteView.setTextViewText(R.id.tv_number, NumberFormatter.formatCarNumber((String) notificationInfo.params.get("num")));
      remoteView.setTextViewText(R.id.tv_region, (String) notificationInfo.params.get("reg"));
    }
    else
    {
      remoteView.setViewVisibility(R.id.car_number_frame, View.GONE);
      String driverLicense = NumberFormatter.formatDriverLicense((String) notificationInfo.params.get("vu"));
      remoteView.setTextViewText(R.id.driver_license, driverLicense);
      // In name mode the paid-fines row is reused to show the payer's full name, so that row is
      // hidden when no name is stored and the paid count further down is skipped.
      if(AppConfig.isNameModeEnabled())
      {
        Map<String, String> data = AppPreferences.getPayerName();
        String name = data == null ? null : TextHelper.buildFullName(data.get("lastName"), data.get("firstName"), data.get("middleName"));
        if(TextUtils.isEmpty(name))
        {
          remoteView.setViewVisibility(R.id.ll_payed_fines_content, View.GONE);
        }
        else
        {
          remoteView.setViewVisibility(R.id.ll_payed_fines_content, View.VISIBLE);
          remoteView.setTextViewText(R.id.tv_payed_fines_caption, name);
        }
      }
    }
    if(notificationInfo.isError)
    {
      remoteView.setViewVisibility(R.id.ll_all_fines_content, View.GONE);
      remoteView.setViewVisibility(R.id.ll_error_content, View.VISIBLE);
      remoteView.setTextViewText(R.id.tv_error_content_text, notificationInfo.errorText);
    }
    else
    {
      remoteView.setViewVisibility(R.id.ll_all_fines_content, View.VISIBLE);
      remoteView.setViewVisibility(R.id.ll_error_content, View.GONE);
      // A zero count hides its row rather than showing "0", while the total row is always filled,
      // even when the total is 0.
      if(notificationInfo.newFinesCount == 0)
      {
        remoteView.setViewVisibility(R.id.ll_new_fines_content, View.GONE);
      }
      else
      {
        remoteView.setTextViewText(R.id.tv_count_new_fines, String.valueOf(notificationInfo.newFinesCount));
      }
      if(!AppConfig.isNameModeEnabled())
      {
        if(notificationInfo.payedFinesCount == 0)
        {
          remoteView.setViewVisibility(R.id.ll_payed_fines_content, View.GONE);
        }
        else
        {
          remoteView.setTextViewText(R.id.tv_count_payed_fines, String.valueOf(notificationInfo.payedFinesCount));
        }
      }
      remoteView.setTextViewText(R.id.tv_count_total_fines, String.valueOf(notificationInfo.totalFinesCount));
    }
    postNotification(context, intent, remoteView, ticker, caption, ticker, notificationInfo.id);
  }

  /**
   * Both number frames start hidden so that at most one becomes visible. A vehicle wins over a
   * driver licence when params matches both, and null params leave both frames hidden.
   */
  private void showMessageNotification(Context context, String ticker, String title, String text, Intent intent, NotificationInfo notificationInfo)
  {
    if(notificationInfo == null)
    {
      return;
    }

    boolean isExpand;
    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_message);
    remoteView.setViewVisibility(R.id.car_number_frame, View.GONE);
    remoteView.setViewVisibility(R.id.driver_license_frame, View.GONE);
    {
      isExpand = notificationInfo.viewMode != NotificationInfo.ViewMode.VIEW_MODE_SHORT;

      boolean carMode = notificationInfo.params != null && GarageHelper.isVehicle(notificationInfo.params);
      boolean driverLicenseMode = notificationInfo.params != null && GarageHelper.isDriver(notificationInfo.params);
      if(carMode)
      {
        remoteView.setViewVisibility(R.id.car_number_frame, View.VISIBLE);
        remoteView.setTextViewText(R.id.tv_number, NumberFormatter.formatCarNumber((String) notificationInfo.params.get("num")));
        remoteView.setTextViewText(R.id.tv_region, (String) notificationInfo.params.get("reg"));
      }
      else
      if(driverLicenseMode)
      {
        remoteView.setViewVisibility(R.id.driver_license_frame, View.VISIBLE);
        remoteView.setTextViewText(R.id.driver_license, NumberFormatter.formatDriverLicense((String) notificationInfo.params.get("vu")));
      }
      remoteView.setTextViewText(R.id.notification_title, title);
      remoteView.setTextViewText(R.id.notification_message, text);
    }
    // With VIEW_MODE_SHORT no layout is passed, so postNotification falls back to the plain
    // big-text style built from title and text.
    postNotification(context, intent, isExpand ? remoteView : null, ticker, title, text, notificationInfo.id);
  }

  // base post notification method
  private static void postNotification(Context context, Intent intent, RemoteViews remoteView, String ticker, String title, String text, int id)
  {
    // channel id depends on the sound, vibration and light settings
    String channelId = "channel_" + ((Boolean.valueOf(AppPreferences.isVibrationEnabled()).hashCode() * 31 +
                                      AppPreferences.getRingtoneUri().hashCode()) * 31 +
            Boolean.valueOf(AppPreferences.isLightEnabled()).hashCode());
    // The channel id above combines the vibration flag, the ringtone string and the light flag
    // like a 31-multiplier hash. For example, vibration on (Boolean hash 1231), an empty ringtone
    // (hash 0) and lights off (1237) give (1231*31+0)*31+1237 = 1184228, which is
    // "channel_1184228". Any change to these settings therefore lands on a new channel. Channels
    // exist only from Android O, hence the version check.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      createChannel(context, channelId);
    }

    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The big-text style is used only when no custom layout is given, so a long message can expand
    // instead of being cut to one line.
    final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.setBigContentTitle(title);
    style.bigText(text);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    builder.setSmallIcon(R.drawable.ic_notification_small);
    builder.setAutoCancel(true);
    builder.setTicker(ticker);
    builder.setContentTitle(title);
    builder.setContentText(text);
    if(remoteView != null)
    {
      builder.setContent(remoteView);
    }
    else
    {
      builder.setStyle(style);
    }
    // Using the notification id as the request code keeps the PendingIntents of different
    // notifications apart. FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same id, so
    // the new intent's extras are the ones delivered.
    builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    builder.setWhen(System.currentTimeMillis());

    applySoundAndVibration(builder, false);
    // Posting with an id that is already shown replaces that notification instead of adding
    // another one.
    mgr.notify(id, builder.build());
  }

  // show notification with fines
  public static void showFinesList(Context context, String caption, String ticker, NotificationInfo notificationInfo)
  {
    if(AppPreferences.isNotificationsEnabled())
    {
      // A tap opens the fines list, with the params map under "extra_m" and "extra_c" set to true.
      Intent intent = new Intent(context, FinesListActivity.class);
      intent.putExtra("extra_m", (Serializable) notificationInfo.params);
      intent.putExtra("extra_c", true);
      getInstance().showFullNotification(context, ticker, caption, intent, notificationInfo);
    }
  }

  // show message notification
  public static void showFinesOrSearch(Context context, String title, String text, NotificationInfo notificationInfo)
  {
    if(AppPreferences.isNotificationsEnabled())
    {
      Intent intent = null;
      // The "osago" target opens the insurance web page. Otherwise null params send the user to
      // the search screen and non-null params send them to that object's fines list; the same
      // extras are added to whichever intent is built.
      if("osago".equals(notificationInfo.target))
      {
        intent = WebViewActivity.createIntent(context, Uri.parse("https://insurance.service.example/?iframe=yes&partner_id=7"), ServiceType.OSAGO);
      }
      else
      {
        intent = notificationInfo.params == null ? new Intent(context, SearchActivity.class) : new Intent(context, FinesListActivity.class);
      }
      intent.putExtra("extra_m", (Serializable) notificationInfo.params);
      intent.putExtra("extra_c", true);
      // The title is used as both the ticker and the title.
      getInstance().showMessageNotification(context, title, title, text, intent, notificationInfo);
    }
  }

  // show autopay error
  public static void showAutoPayError(Context context, GarageObject garageObject, FineItem fine, String uin)
  {
    if(AppPreferences.isNotificationsEnabled())
    {
      Intent intent = new Intent(context, FineDetailActivity.class);
      intent.putExtra("extra_fi", fine);
      intent.putExtra("extra_go", garageObject);
      intent.putExtra("extra_uri", uin);

      String sum = fine.getSum();
      String discountSum = fine.getDiscountSum();
      // If the sum does not parse to a number above zero, the discount sum is shown instead, for
      // example for "0".
      if(!(TextHelper.parseNumber(sum) > 0))
        sum = discountSum;

      // isError switches showFullNotification to its error row, and the params copied from
      // garageObject decide whether the car number or the licence heads the layout.
      NotificationsHelper.NotificationInfo notificationInfo = new NotificationsHelper.NotificationInfo();
      notificationInfo.isError = true;
      notificationInfo.errorText = String.format(context.getString(R.string.error_auto_pay), TextHelper.format(fine.getBillId(), 4), sum);
      notificationInfo.params = new LinkedHashMap<>();
      notificationInfo.params.putAll(GarageHelper.toMap(garageObject));

      // The three hash codes are added with int wrap-around, so a repeated error for the same
      // fine, object and uin replaces the earlier notification.
      notificationInfo.id = fine.hashCode() + garageObject.hashCode() + uin.hashCode();
      NotificationsHelper.getInstance().showFullNotification(context,
                                                             context.getString(R.string.error_auto_pay_caption),
                                                             context.getString(R.string.error_auto_pay_caption),
                                                             intent, notificationInfo);
    }
  }

  // remind about the days left to pay a fine
  public static void showPayDayReminder(Context context, GarageObject garageObject, FineItem fine, int days)
  {
    if(AppPreferences.isNotificationsEnabled())
    {
      Intent intent = new Intent(context, PayActivity.class);
      intent.putExtra("extra_go", garageObject);
      ArrayList<FineItem> list = new ArrayList<>();
      list.add(fine);
      intent.putParcelableArrayListExtra("extra_l", list);

      String sum = fine.getSum();
      String uin = fine.getBillId();
      // pluralForm picks one of three day-word resources from days, and the count and the chosen
      // word then fill the caption and text templates.
      String day = context.getString(TextHelper.pluralForm(days, R.string.formatter_day1, R.string.formatter_day2, R.string.formatter_day0));

      String caption = String.format(context.getString(R.string.day_n_title), days, day);
      String text = String.format(context.getString(R.string.day_n_context), days, day, uin, sum);
      // No custom layout is passed, so the reminder shows as big text. The id comes from the bill
      // id, so a newer reminder for the same bill replaces the older one.
      postNotification(context, intent, null, caption, caption, text, uin.hashCode());
    }
  }

  // show info about payed fine
  public static void showAutoPayInfo(Context context, PayObject payObject)
  {
    if(AppPreferences.isNotificationsEnabled())
    {
      Intent intent = new Intent(context, HistoryActivity.class);
      String sum = payObject.getSum();
      String billId = payObject.getBillId();
      String caption = context.getString(R.string.has_new_info_about_fines_ticker);
      String text = String.format(context.getString(R.string.autopay_info_message), billId, sum);
      // Uses the same bill-id hash as showPayDayReminder, so for an equal bill id this message
      // replaces a reminder that is still on screen.
      postNotification(context, intent, null, caption, caption, text, billId.hashCode());
    }
  }
}
