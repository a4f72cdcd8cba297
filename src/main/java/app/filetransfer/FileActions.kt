/*
 * Collects Android helpers that start the camera, image picker, cropper and other screens, and run
 * backup export and import. Export turns a chosen document URI and a set of data types into a file
 * name, builds the backup on the io scheduler through PathCallable, ExportItemsFunction and
 * ExportFileFunction, and reports the result on the main thread. Import reads a file's entry names
 * in the background, keeps those that match PickerConfig.sources, and opens ImportExportDialog
 * with an ImportDialogCallback for that file. Failures are logged and passed to showErrorMessage,
 * which shows them only on a visible MessageView fragment.
 */
package app.filetransfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.backup.ExportFileFunction
import app.backup.ExportItemsFunction
import app.common.PathCallable
import app.dialogs.ImportExportDialog
import app.filepicker.getFileInfo
import app.fines.store.DbManager
import log.Logger
import app.mvp.MessageView
import app.share.ui.ShareFragment
import app.tasks.BackgroundTask
import app.tasks.PickerConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import navigation.FragmentHost
import ru.talnelia.R
import ru.talnelia.api.model.FineItem
import ru.talnelia.db.table.GarageObject
import ru.talnelia.ui.activity.BaseDialog
import ru.talnelia.ui.cropper.CropImageActivity
import ru.talnelia.ui.filexlorer.FileExplorerType
import ru.talnelia.ui.fine.search.SearchActivity
import ru.talnelia.ui.garage.edit.GarageObjectEditActivity
import ru.talnelia.ui.garage.view.GarageListActivity
import ru.talnelia.ui.pay.PayActivity
import ru.talnelia.ui.web.WebViewActivity
import ru.talnelia.ui.web.service.ServiceType
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Callable

object FileActions {

    /**
     * Names the file JPEG_<yyyyMMdd_HHmmss>_, then createTempFile adds a unique suffix and .jpg,
     * in the external cache directory; an IOException from createTempFile reaches the caller.
     */
    fun createImageFile(context: Context): File {
        val currentDateTime =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${currentDateTime}_"
        return File.createTempFile(
            imageFileName, ".jpg", File(
                context.externalCacheDir, ""
            )
        )
    }

    /**
     * Returns the FileProvider URI the camera writes to, or null when no app resolves the capture
     * intent or the temp file can't be made; in both cases no activity is started. The result
     * arrives under request code 200.
     */
    fun captureImage(activity: Activity): Uri? {
        var photoUri: Uri? = null
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile(activity)
            } catch (ex: IOException) {
                Logger.instance.error(ex)
            }
            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider", so a provider with that
                // authority must be declared, or getUriForFile throws IllegalArgumentException.
                photoUri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".fileprovider",
                    photoFile
                )
                // With EXTRA_OUTPUT the camera writes the full image to this URI instead of
                // returning a small bitmap.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                activity.startActivityForResult(
                    takePictureIntent,
                    200
                )
            }
        }

        return photoUri
    }

    /**
     * Starts CropImageActivity under request code 203. The target path in the internal cache is
     * the current time in hex plus the source File's hashCode, for example 255 ms gives
     * "ff_<hash>", so crops of the same source at different times don't collide.
     */
    fun startImageCrop(activity: Activity, sourcePath: String) {
        val intent = Intent(activity, CropImageActivity::class.java)
        val to =
            activity.cacheDir.absolutePath + "/" + java.lang.Long.toHexString(System.currentTimeMillis()) + "_" + File(
                sourcePath
            ).hashCode()
        // The zoom ratio is a float dimension, so it is read raw through TypedValue with
        // references resolved rather than as a pixel size.
        val typedValue = TypedValue()
        activity.resources.getValue(
            R.dimen.note_title_image_parallax_zoom_ratio,
            typedValue,
            true
        )
        val yRatio = typedValue.float
        // The crop aspect is 1280 to (title image height × ratio), for example 300 px × 1.5 gives
        // ratio_y 450, matching the crop to the scaled title image.
        val yWithRatio =
            (activity.resources.getDimensionPixelSize(R.dimen.note_title_image_height) * yRatio).toInt()
        val extras = Bundle()
        extras.putString("from", sourcePath)
        extras.putString("to", to)
        extras.putInt("w", 1280)
        extras.putInt("h", 1280)
        extras.putInt("ratio_x", 1280)
        extras.putInt("ratio_y", yWithRatio)
        extras.putBoolean("fix_ratio", true)
        intent.putExtras(extras)
        activity.startActivityForResult(intent, 203)
    }


    /**
     * Lets the user pick any image MIME type through a chooser; the result arrives under request
     * code 201.
     */
    fun pickImage(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(
                intent,
                activity.getString(R.string.title_select_image_chooser)
            ),
            201
        )
    }

    /**
     * A null intent does nothing. A missing or wrong extra_fe makes the plain cast throw, which
     * the catch logs like any other exception.
     */
    fun handleFileExplorerResult(activity: AppCompatActivity, data: Intent?) {
        try {
            data?.let { inData ->
                val exportType = inData.getSerializableExtra("extra_fe") as FileExplorerType
                val types = inData.getSerializableExtra("extra_d") as? Set<*>
                val file = inData.getSerializableExtra("extra_fp") as? File
                val uri = inData.getParcelableExtra<Uri>("extra_fu")
                val mp = inData.getStringExtra("extra_mp")
                // The branch depends on FileExplorerType declaration order: ordinal 0 imports from
                // the file extra, 1 exports to the URI extra, any other does nothing.
                when (exportType.ordinal) {
                    0 -> FileActions.importData(activity, file, mp)
                    1 -> FileActions.exportData(activity, uri, types)
                }
            }
        } catch (e: Exception) {
            Logger.instance.error(e, "onFileExplorerResult")
        }
    }

    /**
     * Document URI for the root of the primary volume in the external storage documents provider.
     */
    val externalStorageUri: Uri =
        Uri.parse("content://com.android.externalstorage.documents/document/primary:")

    /**
     * A missing URI or type set shows the bad-path error and stops before any permission or
     * background work.
     */
    fun exportData(activity: AppCompatActivity, uri: Uri?, types: Set<*>?) {
        if (uri == null || types == null) {
            showErrorMessage(activity, R.string.error_export_bad_path)
            return
        }

        // Persisting the write grant keeps access to the document across restarts; if the URI
        // carries no persistable grant this throws SecurityException out of exportData.
        activity.contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )

        // Only the name part of getFileInfo's result is used; a null name becomes an error Single,
        // so it reaches the same error branch as a failed export.
        val fileName =
            getFileInfo(activity.contentResolver, uri)?.first
        val request: Single<File> = if (fileName == null)
            Single.error(
                IllegalArgumentException("Incorrect URI: $uri")
            )
        else
            Single.fromCallable(PathCallable(1, fileName))
                .flatMap(ExportItemsFunction(types))
                .map(ExportFileFunction(activity, uri, fileName))

        // Work runs on io and results land on the main thread. The Disposable isn't kept, so
        // finishing the activity doesn't stop the export; the success branch checks isFinishing
        // before the toast.
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { file: File ->
                    if (!activity.isFinishing) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.success_export, file.name),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                },
                { t: Throwable ->
                    Logger.instance.error(t, "processExport")
                    // showErrorMessage already ignores a finishing activity, so no check is needed
                    // here.
                    showErrorMessage(activity, R.string.error_export)
                }
            )
    }

    /**
     * A null file, a directory or an unreadable file shows the bad-file error without starting
     * background work.
     */
    fun importData(activity: AppCompatActivity, file: File?, mp: String?) {
        if (file == null || file.isDirectory || !file.canRead()) {
            showErrorMessage(activity, R.string.error_import_bad_file)
        } else {
            // BackgroundTask(0, file) runs on io and yields the backup entry names that the loop
            // below matches.
            val request: Single<List<String>> =
                Single.fromCallable<List<String>>(
                    @Suppress("UNCHECKED_CAST")
                    (BackgroundTask(0, file) as Callable<List<String>>)
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            request.subscribe(
                { backupItems: List<String> ->
                    // Keeps the data types whose backup entry is present in the file
                    val availableTypes = HashSet<Any>()
                    // Each entry must equal "<dataType name>.<formatVersion>", so a type X with
                    // formatVersion 3 matches "X.3". Entries with no registered match are ignored, and
                    // PickerConfig.sources must be non-null.
                    for (item in backupItems) {
                        val dataSource = PickerConfig.sources!!.firstOrNull {
                            "${it.dataType.name}.${it.formatVersion.toString()}" == item
                        }
                        dataSource?.apply {
                            availableTypes.add(this.dataType)
                        }
                    }
                    // No matched type means the no-items error. Otherwise the dialog opens only
                    // while the activity is still alive.
                    if (availableTypes.isEmpty()) {
                        showErrorMessage(activity, R.string.error_import_no_items)
                    } else if (!activity.isFinishing) {
                        val extras = Bundle()
                        // availableTypes is passed as a HashSet, which is Serializable, so it fits
                        // putSerializable under extra_d.
                        extras.putSerializable("extra_d", availableTypes)
                        extras.putBoolean("extra_f", true)
                        extras.putBoolean("extra_sa", true)
                        // The callback gets the same file and mp, so the choice made in the dialog
                        // applies to the file that was scanned.
                        FileActions.showSelectionDialog(
                            activity.supportFragmentManager, activity, extras,
                            ImportDialogCallback(activity, file, mp)
                        )
                    }
                },
                { t: Throwable ->
                    Logger.instance.error(t, "processImport")
                    showErrorMessage(activity, R.string.error_import)
                }
            )
        }
    }

    /**
     * Creates ImportExportDialog with args as its arguments and sets the callback before show. A
     * null fragmentManager throws NullPointerException at the !!. The tag is the dialog's class
     * name.
     */
    @JvmStatic
    fun showSelectionDialog(
        fragmentManager: FragmentManager?,
        activity: AppCompatActivity,
        args: Bundle,
        dialogCallback: BaseDialog.OnDialogCallback<*>?
    ) {
        val dialog: BaseDialog = Fragment.instantiate(
            activity, ImportExportDialog::class.java.getName(), args
        ) as BaseDialog
        dialog.callback = dialogCallback
        dialog.show(fragmentManager!!, ImportExportDialog::class.java.name)
    }

    /**
     * Same as showSelectionDialog, under another name.
     */
    @JvmStatic
    fun showDialog(
        fragmentManager: FragmentManager?,
        activity: AppCompatActivity,
        args: Bundle,
        dialogCallback: BaseDialog.OnDialogCallback<*>?
    ) = showSelectionDialog(fragmentManager, activity, args, dialogCallback)

    /**
     * Starts the edit screen under request code 208, with the object under extra_go and the
     * new-object flag under extra_n.
     */
    @JvmStatic
    fun openGarageObjectEdit(activity: Activity, go: GarageObject?, newGo: Boolean) {
        val intent = Intent(activity, GarageObjectEditActivity::class.java)
        intent.putExtra("extra_go", go)
        intent.putExtra("extra_n", newGo)
        activity.startActivityForResult(intent, 208)
    }
    /**
     * The message is dropped silently unless the activity is a FragmentHost that is not finishing
     * and its current fragment is a MessageView that is visible.
     */
    fun showErrorMessage(activity: AppCompatActivity, @StringRes stringRes: Int) {
        if (activity is FragmentHost) {
            if (!activity.isFinishing) {
                val receiver = activity.currentFragment
                if (receiver is MessageView && receiver.isVisible) {
                    receiver.showMessage(stringRes)
                }
            }
        }
    }

    /**
     * Starts the list without waiting for a result; extra_q is always false from here.
     */
    @JvmStatic
    fun openGarageList(activity: Activity, filterType: String?) {
        val intent = Intent(activity, GarageListActivity::class.java)
        intent.putExtra("extra_f", filterType)
        intent.putExtra("extra_q", false)
        activity.startActivity(intent)
    }

    /**
     * The items don't travel in the intent. They are stored in the shared DbManager.fineItems
     * before the start, so a later call replaces them.
     */
    fun openPayment(context: Context, go: GarageObject?, items: ArrayList<*>?, uri: Uri?) {
        val intent = Intent(context, PayActivity::class.java)
        intent.putExtra("extra_go", go)
        intent.putExtra("extra_uri", uri)
        @Suppress("UNCHECKED_CAST")
        DbManager.fineItems = items as ArrayList<FineItem>?
        context.startActivity(intent)
    }

    /**
     * Same as openPayment, under another name.
     */
    fun open(context: Context, go: GarageObject?, items: ArrayList<*>?, uri: Uri?) = openPayment(context, go, items, uri)

    /**
     * Shows ShareFragment with the text under share_text, using the caller's transaction and the
     * tag "b".
     */
    @JvmStatic
    fun showShareDialog(sft: FragmentTransaction, text: String?) {
        val shareFragment = ShareFragment()
        val args = Bundle()
        args.putString("share_text", text)
        shareFragment.arguments = args
        shareFragment.show(sft, "b")
    }

    @JvmStatic
    fun openSearch(activity: Activity, go: GarageObject?) {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("extra_go", go)
        activity.startActivity(intent)
    }
    /**
     * Assigning flags replaces any earlier flags with FLAG_ACTIVITY_NEW_TASK alone, so the web
     * view starts in a new task.
     */
    @JvmStatic
    fun openWebView(activity: Activity, uri: Uri?, type: ServiceType?) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.data = uri
        intent.putExtra("ServiceType", type)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}
