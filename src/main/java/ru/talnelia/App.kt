/*
 * Bootstraps the application process by building the dependency component, injecting this class
 * and resolving the current process name. Full setup runs only in the process whose name equals
 * the package name. That setup initialises the SDK, binds shared preferences and the device id,
 * and wires garage and history helpers as observers and picker sources. It then loads article
 * descriptions from assets, writes first-run notification defaults and applies the night theme.
 * Metrica activation runs in every process, after the main-process work.
 */
package ru.talnelia

import analytics.AppPreferences
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import app.cache.ArticleDescriptions
import app.device.DeviceIds
import app.di.AppComponent
import app.di.AppComponentImpl
import app.fines.store.GarageHelper
import app.fines.store.PayHistoryHelper
import app.fines2.HttpRequests
import app.holder.AppHolder
import app.provider.ValueProvider
import app.sync2.AutopayManager
import app.tasks.PickerConfig
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import config.Config
import core.CoreModule
import format.AmountFormatter
import format.PlateFormatter
import garage.GarageRepository
import log.Logger
import notification.NotificationChannels
import org.json.JSONArray
import sdk.SdkInitializer
import util.DialogHelper
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.LinkedHashSet

class App : Application(), ValueProvider<AppComponent> {


    lateinit var mAppComponent: AppComponentImpl

    /**
     * Returns the component built in onCreate, so calling this before onCreate has run throws
     * because the lateinit field is unset.
     */
    override fun provide(): AppComponent {
        return mAppComponent
    }

    lateinit var mGarageHelper: GarageHelper

    lateinit var mAutopayManager: AutopayManager

    lateinit var mGarageRepository: GarageRepository

    lateinit var mPayHistoryHelper: PayHistoryHelper

    lateinit var config: Config

    override fun onCreate() {
        super.onCreate()

        val appHolder = AppHolder(this)
        mAppComponent = AppComponentImpl(
                appHolder,
                CoreModule(),
                AmountFormatter(),
                PlateFormatter(),
                CoreModule(),
                DialogHelper(),
                CoreModule(),
                AmountFormatter(),
                AmountFormatter(),
                AmountFormatter(),
                DialogHelper()
        )
        // The lateinit helpers read later in the main-process branch must be assigned by this
        // point, or the first access throws UninitializedPropertyAccessException.
        mAppComponent.injectApp(this)


        var processName: String? = null
        var processFound = false

        val pid = Process.myPid()
        val packageName = applicationContext.packageName

        val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null, and then the /proc fallback below decides the name.
        val list = am.runningAppProcesses
        if (list != null) {
            for (info in list) {
                if (Process.myPid() == info.pid) {
                    processName = info.processName
                    processFound = true
                    break
                }
            }
        }

        // if name not found read it self
        if (!processFound) {
            var i: Int
            var reader: BufferedReader? = null
            try {
                try {
                    // cmdline holds the process arguments separated by NUL bytes, so reading stops
                    // at the first NUL (read returns 0) or at end of stream (-1), keeping only the
                    // first argument.
                    reader = BufferedReader(InputStreamReader(FileInputStream("/proc/$pid/cmdline"), "iso-8859-1"))
                    i = reader.read()
                    val buffer = StringBuilder()

                    while (i > 0) {
                        buffer.append(i.toChar())
                        i = reader.read()
                    }
                    processName = buffer.toString()
                } catch (e: Throwable) {
                    // Closes the reader before rethrowing; an IOException is then caught below and
                    // leaves processName null, while any other Throwable escapes onCreate.
                    reader?.close()
                    throw e
                }
                reader?.close()
            } catch (e: IOException) {
                processName = null
            }

        }

        // A null or differently named process, such as a secondary one, counts as not main and
        // skips all setup below.
        val isMainProcess = packageName == processName


        if (isMainProcess) {
            Logger.tag("App")
            Logger.info("init in main process")

            SdkInitializer.initialize(this)

            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            AppPreferences.preferences = preferences
            val internalPreferences = getSharedPreferences("internal", Context.MODE_PRIVATE)
            AppPreferences.internalPreferences = internalPreferences

            val fingerprint = DeviceIds.deviceFingerprint(this)
            AppPreferences.deviceId = fingerprint
            HttpRequests.versionName = BuildConfig.VERSION_NAME
            mGarageHelper.addObserver(mAutopayManager)
            mGarageHelper.version = mGarageHelper.version
            if (PickerConfig.sources == null) {
                PickerConfig.sources = LinkedHashSet()
            }
            PickerConfig.sources!!.add(mGarageHelper)
            mGarageRepository.addObserver(mAutopayManager)
            mPayHistoryHelper.historyVersion = mPayHistoryHelper.historyVersion
            if (PickerConfig.sources == null) {
                PickerConfig.sources = LinkedHashSet()
            }
            PickerConfig.sources!!.add(mPayHistoryHelper)


            var input: InputStream? = null
            try {
                try {
                    // A failed open is swallowed and leaves input null, so the parsing block is
                    // skipped.
                    input = assets.open("short_info.json")
                } catch (e: Throwable) {
                }
                if (input != null) {
                    // available() is taken as the full asset length; each read advances the
                    // offset, e.g. size 10 with a first read of 6 leaves size 4 and writes at
                    // offset 6.
                    var size = input.available()
                    val buffer = ByteArray(size)
                    var readCount = 0
                    while (true) {
                        readCount = input.read(buffer, buffer.size - size, size)
                        // Once size reaches 0 the next call reads zero bytes and this check ends
                        // the loop; -1 ends it on a short stream.
                        if (readCount == -1 || size <= 0) {
                            break
                        }
                        size -= readCount
                    }
                    val json = JSONArray(String(buffer))

                    for (i in 0 until json.length()) {
                        val obj = json.getJSONObject(i)
                        // A repeated key overwrites the earlier description; a parse error
                        // mid-array is swallowed and keeps the entries already added.
                        ArticleDescriptions.cache[obj.getString("koapSt")] = obj.getString("shortDescr")
                    }

                }
            } catch (e: Throwable) {
            }

            val isDefault = AppPreferences.preferences.getBoolean("default", false)
            // The "default" flag is written in the same edit, so these notification defaults are
            // applied only on the first main-process start.
            if (!isDefault) {
                val edit = AppPreferences.preferences.edit()
                edit.putBoolean("notifications_new_event", true)
                edit.putBoolean("notifications_new_event_vibrate", true)
                edit.putBoolean("notifications_new_event_light", true)
                edit.putString("notifications_new_event_ringtone", "content://settings/system/notification_sound")
                edit.putBoolean("default", true)
                edit.apply()
            }


            // isDefault was read before the write above, so this runs only on starts after the
            // first one.
            if (isDefault) {
                AppPreferences.setPromoCode("")
            }
            // Notification channels exist only from API 26, so older devices skip the deletion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                if (nm != null) {
                    NotificationChannels.deleteTestChannel(nm)
                }

            }
            val mode = if (AppPreferences.preferences.getBoolean("night_theme", false)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            AppCompatDelegate.setDefaultNightMode(mode)
        }

        val metricaKey = ""
        // Activation and auto tracking happen only when the key is not blank.
        metricaKey.ifBlank { null }?.let {
            YandexMetrica.activate(this.applicationContext, YandexMetricaConfig.newConfigBuilder(it).build())
            YandexMetrica.enableActivityAutoTracking(this)
        }
    }

    companion object {
        /**
         * A single shared Bundle instance; any caller that mutates it changes it for every other
         * user.
         */
        val EMPTY_BUNDLE = Bundle()
    }
}
