/*
 * Settings screen that hosts NotificationsSettingsFragment and adds backup export and import
 * through the system document picker. The menu starts a create-document request (code 501) for
 * export or an open-document request (code 500) for import, and onActivityResult dispatches the
 * returned URI by that code. Import resolves the URI to a file path, accepts only a non-directory
 * whose name ends in .sob, and runs the restore callable off the main thread before handing the
 * file to FileActions. Export defers ActionRunnable by 500 ms. Permission request 307 is routed to
 * onPermissionResult.
 */
package ru.talnelia.ui.preference

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import app.dispatch.ActionRunnable
import app.fines2.ConsumerHandler
import app.filetransfer.FileActions
import app.filepicker.getPath
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import log.Logger
import app.settings.NotificationsSettingsFragment
import app.tasks.LambdaConsumer
import app.tasks.MultiTaskCallable
import java.io.File
import java.util.concurrent.Callable
import java.io.Serializable
import ru.talnelia.R
import ru.talnelia.ui.activity.BaseNavigationActivity
import ru.talnelia.ui.filexlorer.FileExplorerActivity
import ru.talnelia.ui.filexlorer.FileExplorerType

class PreferenceActivity : BaseNavigationActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        setTitle(R.string.preference_activity_title)
        addFragment(NotificationsSettingsFragment(), null, savedInstanceState, null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pref, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_export -> {
                // Lets the user pick where to save. The suggested name backup.sob uses the
                // extension that the import branch checks for.
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.type = "application/octet-stream"
                intent.putExtra(Intent.EXTRA_TITLE, "backup.sob")
                // The EXTRA_INITIAL_URI constant exists only from API 26, so a starting folder is
                // suggested only on Oreo and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        FileActions.externalStorageUri
                    )
                }
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true)
                // The flag, not the catch block, triggers the error message.
                // startActivityForResult throws ActivityNotFoundException when no app handles the
                // intent, and any Throwable here is logged and leaves success false.
                var success = false
                try {
                    // Request code 501 must match the export branch in onActivityResult.
                    ActivityCompat.startActivityForResult(this, intent, 501, null)
                    success = true
                } catch (t: Throwable) {
                    Logger.debug(t, "openDocumentSavePicker")
                }
                if (!success) {
                    FileActions.showErrorMessage(this, R.string.error_export_no_activity)
                }
                return true
            }
            R.id.menu_item_import -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.type = "application/octet-stream"
                // Same no-handler guard as export, with the import-specific message.
                var success = false
                try {
                    // Request code 500 must match the import branch in onActivityResult.
                    ActivityCompat.startActivityForResult(this, intent, 500, null)
                    success = true
                } catch (t: Throwable) {
                    Logger.debug(t, "openDocumentPicker")
                }
                if (!success) {
                    FileActions.showErrorMessage(this, R.string.error_import_no_activity)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean = false

    /**
     * Relies on the current fragment being the NotificationsSettingsFragment added in onCreate, so
     * that it refreshes after a permission grant.
     */
    override fun onPermissionGranted() {
        (currentFragment as NotificationsSettingsFragment).refreshState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch requires RESULT_OK. A cancelled picker or explorer result for 209, 500 or
        // 501 drops to the else branch and goes to the base class.
        when {
            requestCode == 209 && resultCode == RESULT_OK -> {
                FileActions.handleFileExplorerResult(this, data)
            }
            requestCode == 500 && resultCode == RESULT_OK -> {
                // A result without a URI ends handling silently.
                val uri = data?.data ?: return
                val path =
                    getPath(this, uri)
                val file = File(path ?: "")
                // The check runs on the resolved file path, not on the URI. For example, a chosen
                // file named data.zip, or a directory, takes the error branch.
                val isBackupFile =
                    !file.isDirectory && file.name.endsWith(".sob")
                val single: Single<File> = if (isBackupFile) {
                    // Persisting the read grant keeps access to this URI across app and device
                    // restarts, not only for this result.
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    Single.fromCallable(MultiTaskCallable(path, this, uri, 0) as Callable<File>)
                } else {
                    // A non-backup choice never runs the callable. The error goes straight to the
                    // logging consumer, so the user sees no message.
                    Single.error(
                        UnsupportedOperationException("File is not a backup file")
                    )
                }
                // The restore callable runs on the IO scheduler. Both consumers run on the main
                // thread, where the activity can be used.
                single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ConsumerHandler(
                            3,
                            { backup: File ->
                                // Open the file explorer in import mode at the backup's folder
                                val parentPath = backup.parentFile?.absolutePath ?: ""
                                // Packs the backup into an intent addressed to
                                // FileExplorerActivity with the import type, its folder and the
                                // file. The intent is then passed to the same handler used for
                                // request 209 results instead of starting that activity.
                                val explorerIntent = Intent(this, FileExplorerActivity::class.java)
                                explorerIntent.putExtra("extra_fe", FileExplorerType.IMPORT)
                                explorerIntent.putExtra("extra_d", null as Serializable?)
                                explorerIntent.putExtra("extra_mp", parentPath)
                                explorerIntent.putExtra("extra_fp", backup)
                                FileActions.handleFileExplorerResult(this, explorerIntent)
                            }
                        ),
                        LambdaConsumer(
                            4,
                            { t: Throwable -> Logger.debug(t, "Couldn't restore from $uri") }
                        )
                    )
            }
            requestCode == 501 && resultCode == RESULT_OK -> {
                val uri = data?.data ?: return
                // The export work is posted to the main looper and runs 500 ms later, after
                // onActivityResult has returned.
                Handler(Looper.getMainLooper()).postDelayed(
                    ActionRunnable(this, 3, uri),
                    500
                )
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Code 307 goes to the base class's onPermissionResult with only the grant results;
            // every other code uses the default handling.
            307 -> onPermissionResult(grantResults)
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
