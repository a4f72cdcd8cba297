/*
 * Edits a GarageObject handed in through the fragment arguments, using the form fields and the
 * dirty, mode and restoring state of the GarageItemForm base. In onCreate it registers an image
 * picker whose results come back through DelayedFileDataAction, and it takes its GaragePresenter
 * from the host activity, setting itself as the presenter's view. The presenter then drives saving
 * through the GarageView methods, which toggle the save button, progress layout and dirty flag.
 * While dirty is set, back navigation is refused and a close dialog shown; once clean, leaving
 * starts a background removal of obsolete image paths. Methods using presenter!! need onCreate to
 * have found the presenter.
 */
package app.garage.edit

import analytics.AppPreferences
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import android.content.pm.PackageManager
import android.os.Build
import android.os.ext.SdkExtensions
import android.view.inputmethod.InputMethodManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.android.inputmethodservice.KeyboardView.EditorType
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import contract.PhotoPickerContract
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import app.filepicker.PickerResult
import app.fines.ClickListener
import app.fines.OverflowMenuClickListener
import app.garage.BackPressGuard
import app.garage.GarageItemForm
import app.garage.edit.GaragePresenter.Cleanup.RemoveRunnable
import kotlin.Pair
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.feature_keyboard.MyKeyboardView
import ru.talnelia.ui.garage.edit.GarageObjectEditActivity
import ru.talnelia.ui.widget.WatchedEditText
import app.search.KeyboardFocusListener
import app.transport.store.PhotoAndFileCallback
import app.sync.ResultDispatcher

class GarageObjectEditFragment : GarageItemForm(), GarageView, BackPressGuard {

    /**
     * Set in onCreate from the host activity; it stays null under any other host, and then the
     * methods using presenter!! throw.
     */
    var presenter: GaragePresenter? = null

    /**
     * Assigned once in onCreate to whichever picker flavour the device supports.
     */
    var imagePicker: PickerResult? = null

    var saveButton: Button? = null
    var cancelButton: Button? = null

    init {
        // Lets the fragment contribute items to the host's options menu.
        setHasOptionsMenu(true)
    }

    /**
     * Returns the previous path, null when none was set. The input typed so far is taken into the
     * object first and the cached image is cleared, so updateFromModel renders both.
     */
    override fun replaceImage(newImagePath: String?): String? {
        buildGarageObject(garageType)
        val oldImage = garageObject?.imagePath
        garageObject?.image = null
        garageObject?.imagePath = newImagePath
        mode = 2
        updateFromModel()
        // Marks the form as changed so a back press asks for confirmation, then revalidates the
        // save button against the new state.
        dirty = true
        refreshButtons()
        return oldImage
    }

    override fun enableSaveButton() {
        // Enables unconditionally, unlike refreshButtons, which asks isValid first.
        saveButton?.isEnabled = true
    }

    override fun refreshButtons() {
        // Save stays enabled only while isValid(false) holds, so each call re-derives the state
        // from the current fields.
        if (isValid(false)) {
            saveButton?.isEnabled = true
        } else {
            saveButton?.isEnabled = false
        }
    }

    fun attachKeyboard(editText: WatchedEditText, editorType: EditorType) {
        // Dropping focus first means the field has to gain focus again, which then goes through
        // the listener installed below.
        editText.clearFocus()

        var keyboardViews: Pair<ViewGroup, MyKeyboardView>? = null
        // The search starts at the fragment's root; if that root is not a ViewGroup, nothing is
        // attached and the field keeps the system keyboard.
        val containerView = (view as? ViewGroup)?.let { findKeyboardContainer(it) }

        if (containerView != null) {
            val screenRoot = containerView.findViewById<ViewGroup>(R.id.screenRoot)

            if (screenRoot != null) {
                val kvKeyboardView = containerView.findViewById<MyKeyboardView>(R.id.kvKeyboard)

                if (kvKeyboardView != null) {
                    keyboardViews = Pair(screenRoot, kvKeyboardView)
                }
            }
        }

        // Only when both the screenRoot group and the kvKeyboard view exist does the field switch
        // to the custom keyboard.
        if (keyboardViews != null) {
            val (containerView, keyboardView) = keyboardViews
            // The field's existing listener is handed to KeyboardFocusListener together with the
            // fragment rather than being discarded.
            val origFocusListener = editText.onFocusChangeListener
            val focusListener = KeyboardFocusListener(containerView, keyboardView, editText, editorType, origFocusListener, this)

            editText.onFocusChangeListener = focusListener
            // The custom keyboard starts hidden until a wired field gains focus.
            keyboardView.visibility = View.GONE
        }
    }

    // Walks up the view hierarchy until a group holding the tagged keyboard view is found.
    fun findKeyboardContainer(viewGroup: ViewGroup?): ViewGroup? {
        val keyboardView = viewGroup?.findViewById<MyKeyboardView>(R.id.kvKeyboard)

        // findViewById also searches descendants, so any group containing the keyboard view tagged
        // "KeyboardView" matches; otherwise the search climbs one parent. A parent that is not a
        // ViewGroup turns into null through as?, and the next call then returns null.
        if (keyboardView?.tag == "KeyboardView") {
            return viewGroup
        } else {
            val parent = viewGroup?.parent

            if (parent != null) {
                return findKeyboardContainer(parent as? ViewGroup)
            } else {
                return null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no object under "extra_go", nothing is bound and the buttons are never wired.
        garageObject = requireArguments().getParcelable<GarageObject>("extra_go")

        if (garageObject != null) {
            garageType = garageObject?.type
            mode = 2

            bindViews(requireView())

            // A missing "extra_n" reads as false, so the tabs are hidden unless the caller asked
            // for them.
            if (!requireArguments().getBoolean("extra_n")) {
                garageTabs.visibility = View.GONE
            }

            imageView.setOnClickListener(OverflowMenuClickListener(this))
            
            saveButton = view.findViewById(R.id.btn_save)
            cancelButton = view.findViewById(R.id.btn_cancel)
            // restoring is true only while the number fields are set up and the model is copied
            // into the views.
            restoring = true

            initNumberFields()

            // Save starts disabled; refreshButtons or enableSaveButton turn it on later.
            saveButton?.isEnabled = false

            saveButton?.setOnClickListener(ClickListener(1, this))
            cancelButton?.setOnClickListener(CancelButtonClickListener(0, this))
            updateFromModel()

            restoring = false

            // All ten plate fields share the plate keyboard, while the document field gets the
            // document layout.
            val plateEditor = EditorType.NUMBER_PLATE

            attachKeyboard(carNumber1Field, plateEditor)
            attachKeyboard(carNumber2Field, plateEditor)
            attachKeyboard(carNumber3Field, plateEditor)
            attachKeyboard(carRegionField, plateEditor)
            attachKeyboard(motoNumber1Field, plateEditor)
            attachKeyboard(motoNumber2Field, plateEditor)
            attachKeyboard(motoRegionField, plateEditor)
            attachKeyboard(taxiNumber1Field, plateEditor)
            attachKeyboard(taxiNumber2Field, plateEditor)
            attachKeyboard(taxiRegionField, plateEditor)
            attachKeyboard(documentField, EditorType.DOCUMENT)
        }
    }

    override fun getStatePresenter() = presenter!!

    /**
     * Returning false keeps the screen open while the presenter's view, this fragment since
     * onCreate, shows the close dialog.
     */
    override fun isBackAllowed(): Boolean {
        val editPresenter = presenter!!

        val result = if (dirty) {
            editPresenter.view?.showCloseConfirmation()
            false
        } else {
            // The image still in use leaves the set, so only the rest are removed; for obsolete
            // paths {a, b} with current image b, the thread receives {a}.
            editPresenter.obsoletePaths.remove(editPresenter.currentImagePath)
            // The background thread gets a copy, so later changes to obsoletePaths cannot reach
            // it.
            val removeRunnable = RemoveRunnable(HashSet(editPresenter.obsoletePaths))
            Thread(removeRunnable).start()
            true
        }

        return result
    }

    /**
     * Disabling blocks a second save while one runs, and clearing dirty means a back press during
     * the save no longer asks for confirmation.
     */
    override fun onSaveStarted() {
        saveButton?.isEnabled = false
        dirty = false
    }

    override fun onSaved() {
        hideProgress()
        // Both completion callbacks reset the garage-sent preference to false, clear dirty and
        // re-enable save; they differ only in the toast text.
        AppPreferences.setGarageSent(false)

        dirty = false

        Toast.makeText(activity, R.string.saved_success_message, Toast.LENGTH_SHORT).show()

        saveButton?.isEnabled = true
    }

    override fun onUpdated() {
        hideProgress()
        AppPreferences.setGarageSent(false)

        dirty = false

        Toast.makeText(activity, R.string.updated_success_message, Toast.LENGTH_SHORT).show()

        saveButton?.isEnabled = true
    }

    override fun disableSaveButton() {
        saveButton?.isEnabled = false
    }

    override fun showCloseConfirmation() {
        val style = DialogStyle.DEFAULT
        val dialogBuilder = MaterialDialog(requireContext(), style)

        dialogBuilder.applyDefaultStyle()
        dialogBuilder.title(R.string.close_label)
        dialogBuilder.message(R.string.close_without_saving_content)
        // Yes hands closing to the presenter; No runs NoButtonListener, which does nothing, so
        // editing continues.
        dialogBuilder.positiveButton(R.string.yes, null) { presenter!!.confirmClose() }
        dialogBuilder.negativeButton(R.string.no, null, NoButtonListener)
        dialogBuilder.show()
    }

    /**
     * Activity-result launchers have to be registered before the fragment starts, which is why
     * both picker variants are registered here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fileDataAction = DelayedFileDataAction(this)
        val pickerResult: PickerResult

        // Use the photo picker when the system offers one, otherwise fall back to the older picker contract.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
            || requireContext().packageManager.resolveActivity(Intent("androidx.activity.result.contract.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY) != null
            || requireContext().packageManager.resolveActivity(Intent("com.google.android.gms.provider.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY) != null) {
            // Both branches feed the same DelayedFileDataAction, so the fragment receives a picked
            // file the same way whichever picker is used.
            val pickMedia = registerForActivityResult(PhotoPickerContract(), PhotoAndFileCallback(fileDataAction, 4, this) as ActivityResultCallback<Uri?>)
            pickerResult = PickerResult.PhotoPicker(pickMedia)
        } else {
            val oldOpenDocument = registerForActivityResult(StartActivityForResult(), ResultDispatcher(fileDataAction, this) as ActivityResultCallback<ActivityResult>)
            pickerResult = PickerResult.OldPicker(oldOpenDocument)
        }

        imagePicker = pickerResult
        // The presenter lives in the host activity, and setting its view here is what lets it call
        // back into this fragment.
        presenter = (activity as? GarageObjectEditActivity)?.presenter
        presenter?.view = this
    }

    /**
     * Selection changes need no handling on this screen.
     */
    override fun onSelectionChanged() {}

    override fun showProgress() {
        // The progress layout belongs to the activity; when the fragment is detached or the view
        // is missing, nothing happens.
        activity?.findViewById<View>(R.id.loading_progress_bar_layout)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        activity?.findViewById<View>(R.id.loading_progress_bar_layout)?.visibility = View.GONE
    }

    /**
     * Hides the system keyboard and the app's own keyboard before saving.
     */
    fun hideKeyboard(view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Falls back to the fragment root when no view is passed; without a window token there is
        // nothing for the hide request to target.
        imm?.hideSoftInputFromWindow((view ?: this.view)?.windowToken, 0)
        this.view?.findViewById<MyKeyboardView>(R.id.kvKeyboard)?.visibility = View.GONE
    }

    override fun showMessage(messageId: Int) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
    }

    override fun showText(message: String) {
        // Prefixes the save-error string on its own line, so a message "timeout" shows as that
        // string, a newline, then "timeout".
        Toast.makeText(context, String.format("%s\n%s", getString(R.string.saved_error_message), message), Toast.LENGTH_SHORT).show()
    }

    override fun getSelectedObject(): GarageObject? {
        // Rebuilding first copies the current field values into the object, so callers see unsaved
        // edits; the result is null when no object was loaded.
        buildGarageObject(garageType)

        return garageObject
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to the container here because the fragment manager attaches it
        // itself.
        return inflater.inflate(R.layout.fragment_garage_edit_dark, container, false)
    }

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Stateless no-op for the dialog's negative button, shared as a single object.
     */
    object NoButtonListener : (MaterialDialog) -> Unit {
        override fun invoke(dialogBuilder: MaterialDialog) {}
    }
}
