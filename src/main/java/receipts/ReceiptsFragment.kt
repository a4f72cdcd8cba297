/*
 * Shows the receipt for one payment and acts on it. In onCreate it builds the presenter and hands
 * it payObject, so payObject must be set before the fragment is created; the presenter then
 * toggles progress and calls showChecks, which renders at most one ReceiptFrame. Tapping that
 * frame downloads a PDF into the public Documents folder once both storage permissions are held. A
 * long press reports the state of the last enqueued download, and the email action validates an
 * address in a dialog and sends it with an Rx request.
 */
package receipts

import android.Manifest
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.di.ActivityInjectorImpl
import app.di.AppComponent
import app.fines2.NoOpErrorHandler
import app.fines2.ResultHandler
import app.fines2.SendResultCallback
import app.fines2.SentResultParser
import app.fines2.TypedResultHandler
import app.garage.BaseSearchFragment
import format.AmountFormatter
import core.CoreModule
import util.DialogHelper
import androidx.activity.result.contract.ActivityResultContracts
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.network.ApiCallTask
import app.mvp.BasePresenter
import java.util.concurrent.TimeUnit
import ru.talnelia.R
import ru.talnelia.api.model.ChecksItem
import ru.talnelia.db.table.GarageObject
import ru.talnelia.db.table.PayObject
import ru.talnelia.ui.widget.ReceiptFrame
import com.afollestad.materialdialogs.customview.customView
import timber.log.Timber

class ReceiptsFragment : BaseSearchFragment(), ReceiptView, ReceiptFrame.ReceiptFrameListener {
    private lateinit var presenter: ReceiptPresenter

    private lateinit var receiptsFrame: LinearLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Frame whose download button was last tapped; downloadReceipt reads it, including after the
     * permission prompt returns.
     */
    private var selectedFrame: ReceiptFrame? = null
    /**
     * Stays null until the first download is enqueued; onDownloadLongClick uses that to skip the
     * status query.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Id of the most recent enqueued download only; each new download overwrites it.
     */
    private var downloadId = 0L

    /**
     * When true and a general check exists, only that check is shown instead of the one matching
     * the bill.
     */
    var showGeneralCheckOnly = false
    @JvmField
    var payObject: PayObject? = null
    /** Set when the receipt is shown right after a payment (PayWebFragment). */
    @JvmField
    var afterPayment = false

    init {
        setHasOptionsMenu(true)
    }

    /**
     * Binds the two views that showProgress and showReceipts toggle; they are lateinit, so the
     * presenter must not call those methods before this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        receiptsFrame = view.findViewById<LinearLayout>(R.id.receipts_frame)!!
        progressBar = view.findViewById<ProgressBar>(R.id.receipts_loading_progress_bar)!!
    }

    /**
     * Always reports no selected object.
     */
    override fun getSelectedObject(): GarageObject? {
        return null
    }

    override fun getStatePresenter(): BasePresenter<*, *> {
        return presenter
    }

    /**
     * The frame and the spinner are shown one at a time; showReceipts reverses this pair.
     */
    override fun showProgress() {
        receiptsFrame.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    override fun showReceipts() {
        receiptsFrame.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    override fun onSelectionChanged() {}
    /**
     * The presenter is assigned before super.onCreate since getStatePresenter returns the lateinit
     * field, which throws if read unset; payObject is copied afterwards, so reassigning the
     * fragment's field later does not reach the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val component = componentHolder.provide() as AppComponent

        presenter = ActivityInjectorImpl(AmountFormatter(), CoreModule(), DialogHelper(), component)
            .receiptPresenterProvider.get()
        super.onCreate(savedInstanceState)
        presenter.payObject = payObject
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Inflates the layout from which onViewCreated reads receipts_frame and the progress bar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.receipt_fragment, container, false)

    /**
     * Clears old frames, then shows at most one check. Example: with showGeneralCheckOnly true and
     * a general check present, only that check is shown; otherwise it walks the list and shows the
     * first non-general check whose postNumber equals payObject's billId, and nothing if none
     * matches.
     */
    override fun showChecks(checksItems: List<ChecksItem>) {
        receiptsFrame.removeAllViews()
        // An empty list leaves the frame cleared.
        if (checksItems.isEmpty()) return
        val generalCheck = checksItems.firstOrNull { it.isGeneralCheck }
        if (showGeneralCheckOnly && generalCheck != null) {
            addReceiptFrame(generalCheck)
        } else {
            for (check in checksItems) {
                if (!check.isGeneralCheck) {
                    if (check.postNumber == payObject?.billId) {
                        addReceiptFrame(check)
                        break
                    }
                }
            }
        }
    }

    /**
     * Wires the frame's click callbacks to this fragment; a general check goes to index 0 so it
     * sits above any other frame.
     */
    private fun addReceiptFrame(checksItem: ChecksItem) {
        val frame = ReceiptFrame(context)

        frame.setChecksItem(checksItem) // the setter fills the row (the public field alone does not)
        frame.setOnReceiptFrameClickListener(this)
        if (checksItem.isGeneralCheck) {
            receiptsFrame.addView(frame, 0)
        } else {
            receiptsFrame.addView(frame)
        }
    }

    override fun showMessage(resId: Int) {
        Toast.makeText(context, getString(resId), Toast.LENGTH_SHORT).show()
    }

    override fun showText(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Remembers the frame, then downloads at once if both storage permissions are granted;
     * otherwise it asks for them, first through a yes/no explanation dialog when the system says a
     * rationale should be shown for either permission.
     */
    override fun onDownloadClick(receiptFrame: ReceiptFrame) {
        selectedFrame = receiptFrame
        if (hasStoragePermissions(activity as Context)) {
            downloadReceipt()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val confirmDialog = MaterialDialog(requireContext(), ModalDialog).apply {
                    message(R.string.permission_storage_request)
                }

                // Yes launches the same multi-permission request as the path without a rationale.
                confirmDialog.positiveButton(R.string.yes, null) { permissionRequester.launch(
                    STORAGE_PERMISSIONS
                )}
                // No leaves permissions unrequested and starts no download.
                confirmDialog.negativeButton(R.string.no, null, NoOpDialogAction)
                confirmDialog.show()
            } else {
                permissionRequester.launch(STORAGE_PERMISSIONS)
            }
        }
    }

    /**
     * Registered as a property initializer so it exists during fragment creation, which the
     * Activity Result API requires. The callback ignores the grant results and calls
     * downloadReceipt, which rechecks permissions and returns quietly if either was denied.
     */
    private val permissionRequester =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) { downloadReceipt() }

    /**
     * Enqueues the selected frame's PDF with DownloadManager and keeps the manager and id for
     * status checks. Example: with receipts_of_fine "R", id 42, a non-general check, one_fine "F"
     * and postNumber 7, the title is "R 42" and the file is "R 42 F 7.pdf".
     */
    fun downloadReceipt() {
        // Returns without a message when called, for example from the permission callback, without
        // both permissions.
        if (!hasStoragePermissions(requireContext())) return
        // No frame selected means there is nothing to download, so only an error toast is shown.
        if (null == selectedFrame) {
            Toast.makeText(
                context, resources.getString(R.string.download_error),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val checksItem = selectedFrame!!.checksItem
        val downloadUrl: String = checksItem.pdfUrl
        val billIdTxt = "%s %s".format(
            resources.getString(R.string.receipts_of_fine), checksItem.id
        )
        val description = resources.getString(R.string.download_description)
        // The second part is the group label for a general check, otherwise the single-fine label
        // plus postNumber.
        val fileNameComponents = arrayOf(
            billIdTxt, if (checksItem.isGeneralCheck) {
                resources.getString(R.string.group_of_fines)
            } else {
                "%s %s".format(resources.getString(R.string.one_fine), checksItem.postNumber)
            }
        )
        val fileName = "%s %s.pdf".format(*fileNameComponents)

        Timber.tag("RECEIPTS")
        Timber.d("downloadUrl. url:$downloadUrl, filename:$fileName")
        downloadManager = requireContext().getSystemService(
            Context.DOWNLOAD_SERVICE
        ) as DownloadManager
        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(downloadUrl))
        // Either Wi-Fi or mobile data may carry the download, but not while roaming.
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
        )
        request.setAllowedOverRoaming(false)
        request.setTitle(billIdTxt)
        request.setDescription(description)
        request.setMimeType("application/pdf")
        // The target is the public Documents directory with fileName appended as the last path
        // segment.
        val path: Uri? = Uri.fromFile(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
            )
        )
        val targetUri = Uri.withAppendedPath(path, fileName)
        Timber.tag("RECEIPTS")
        Timber.d("destinationUri:$targetUri")
        request.setDestinationUri(targetUri)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The returned id replaces any earlier one, so the long-press status reflects only this
        // download.
        downloadId = downloadManager!!.enqueue(request)
        Toast.makeText(
            context, "%s:%s".format(
                resources.getString(R.string.download_info),
                resources.getString(R.string.download)
            ),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Looks up the last enqueued download by id and toasts its status name plus a detail line: a
     * reason name for failed or paused downloads, the title set in downloadReceipt when
     * successful, and an empty line otherwise.
     */
    override fun onDownloadLongClick(receiptFrame: ReceiptFrame) {
        // No download has been started in this fragment instance yet, so there is nothing to
        // query.
        if (downloadManager == null) return

        val query: DownloadManager.Query = DownloadManager.Query().apply {
            setFilterById(downloadId)
        }
        val cursor = downloadManager!!.query(query)

        // No toast appears if the system no longer has a row for this id.
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
            // This column holds the title set in downloadReceipt, billIdTxt, not the file name.
            val fileName: String = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))
            var statusText = ""
            var reasonText = ""

            when (status) {
                DownloadManager.STATUS_FAILED -> {
                    statusText = "STATUS_FAILED"
                    // Reason codes not listed here produce an empty detail line.
                    reasonText = when (reason) {
                        DownloadManager.ERROR_CANNOT_RESUME -> "ERROR_CANNOT_RESUME"
                        DownloadManager.ERROR_DEVICE_NOT_FOUND -> "ERROR_DEVICE_NOT_FOUND"
                        DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "ERROR_FILE_ALREADY_EXISTS"
                        DownloadManager.ERROR_FILE_ERROR -> "ERROR_FILE_ERROR"
                        DownloadManager.ERROR_HTTP_DATA_ERROR -> "ERROR_HTTP_DATA_ERROR"
                        DownloadManager.ERROR_INSUFFICIENT_SPACE -> "ERROR_INSUFFICIENT_SPACE"
                        DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "ERROR_TOO_MANY_REDIRECTS"
                        DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "ERROR_UNHANDLED_HTTP_CODE"
                        DownloadManager.ERROR_UNKNOWN -> "ERROR_UNKNOWN"
                        else -> ""
                    }
                }

                DownloadManager.STATUS_PAUSED -> {
                    statusText = "STATUS_PAUSED"
                    reasonText = when (reason) {
                        DownloadManager.PAUSED_QUEUED_FOR_WIFI -> "PAUSED_QUEUED_FOR_WIFI"
                        DownloadManager.PAUSED_UNKNOWN -> "PAUSED_UNKNOWN"
                        DownloadManager.PAUSED_WAITING_FOR_NETWORK -> "PAUSED_WAITING_FOR_NETWORK"
                        DownloadManager.PAUSED_WAITING_TO_RETRY -> "PAUSED_WAITING_TO_RETRY"
                        else -> ""
                    }
                }

                DownloadManager.STATUS_PENDING -> statusText = "STATUS_PENDING"
                DownloadManager.STATUS_RUNNING -> statusText = "STATUS_RUNNING"
                DownloadManager.STATUS_SUCCESSFUL -> {
                    statusText = "STATUS_SUCCESSFUL"
                    reasonText = "Filename:\n$fileName"
                }
            }
            Toast.makeText(context, "%s\n%s".format(statusText, reasonText),
                Toast.LENGTH_LONG).show()
        }
        // Closed whether or not a row was found.
        cursor.close()
    }

    /**
     * Opens an email dialog that stays open until the address validates or the user cancels;
     * noAutoDismiss is why the negative button needs DismissDialogAction to close it.
     */
    override fun onEmailClick(receiptFrame: ReceiptFrame) {
        // The entered address is later appended to this URL as is.
        val url: String = receiptFrame.checksItem.sendmailUrl
        val view: View = LayoutInflater.from(context).inflate(R.layout.input_email_layout, null)
        val emailEditText = view.findViewById<View>(R.id.et_email) as EditText
        val emailDialog = MaterialDialog(requireContext(), ModalDialog)

        emailDialog.noAutoDismiss()
        emailDialog.title(R.string.dialog_send_email_title)
        emailDialog.customView(view = view)

        emailDialog.positiveButton(R.string.dialog_send_positive, null) { dialog ->
            processDialogPositiveAction(emailEditText, url, dialog)
        }
        emailDialog.negativeButton(R.string.dialog_send_negative, null, DismissDialogAction)
        emailDialog.show()
    }

    // here, you do corresponding actions without closing dialog
    private fun processDialogPositiveAction(
        emailEditText: EditText, url: String,
        dialog: MaterialDialog
    ) {
        val email = emailEditText.text.toString()

        // On a valid address the input dialog closes, and a progress dialog the user cannot cancel
        // stays up until the listener dismisses it.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            dialog.dismiss()
            val newUrl = url + email
            val progress = ProgressDialog.show(
                context, null, getString(R.string.progress_dialog_message),
                true, false, null
            )

            val emailSendListener = EmailSendListener(progress, this)
            // Each attempt times out after 30 seconds and a failed attempt is retried once, so at
            // most two calls are made before the error path runs.
            val request = Single.fromCallable(ApiCallTask(newUrl, 2)).timeout(30, TimeUnit.SECONDS).retry(1)
            // The request runs on the IO scheduler and results arrive on the main thread. Success
            // is parsed and passed through SendResultCallback to the listener; any error reaches
            // the listener as a failure, which dismisses the progress dialog and shows the error
            // toast.
            request.map { SentResultParser(it as String) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ResultHandler(1, SendResultCallback(newUrl, emailSendListener)),
                    TypedResultHandler(2) { _: Any? -> emailSendListener.onFinished(newUrl, false) }
                )

        } else {
            // An invalid address sets a field error and keeps the dialog open for correction.
            emailEditText.error = resources.getString(R.string.error_email_validation)
        }
    }

    /**
     * Button action that does nothing, used for the rationale dialog's negative button.
     */
    object NoOpDialogAction: (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) {}
    }

    companion object {
        /**
         * Both permissions are required; hasStoragePermissions and the request launcher use this
         * same array.
         */
        private val STORAGE_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * True only when every permission in STORAGE_PERMISSIONS is granted; one denied permission
         * makes it false.
         */
        fun hasStoragePermissions(context: Context) =
            STORAGE_PERMISSIONS.all {
                ContextCompat.checkSelfPermission(context, it) ==
                    PackageManager.PERMISSION_GRANTED
            }
    }
}
