/*
 * Hosts a file explorer that picks a backup file to import or chooses where to export one,
 * depending on the FileExplorerType passed in the "extra_fe" extra. onCreate reads that type and
 * the saved "filter_fe" flag, then adds a FileExplorerFragment whose "extra_ff" argument carries
 * the filter from getDialogState. The toolbar menu toggles that filter and opens name dialogs for
 * a new folder or an export file, and onPrepareOptionsMenu tints its icons. Long-clicking a
 * directory opens it in the fragment; long-clicking a .sob file asks to overwrite on export, or on
 * import returns the file to the caller through returnSelectedFile.
 */
package ru.talnelia.ui.filexlorer

import actions.FileExplorerConsumer
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.transport.store.PhotoAndFileCallback
import app.di.AppComponent
import app.di.FragmentInjectorImpl
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import com.afollestad.materialdialogs.customview.customView
import app.explorer.CancelDialogAction
import app.explorer.CloseDialogAction
import app.explorer.ConfirmBooleanAction
import app.explorer.CreateFileConfirmAction
import app.explorer.CreateFolderConfirmAction
import app.explorer.DismissAction
import app.explorer.FileExplorerFragment
import app.explorer.FileExplorerView
import app.explorer.FileExplorerRouter
import app.explorer.FileLoadListener
import app.explorer.FileNameFilter
import app.explorer.FolderNameFilter
import services.ServiceModule
import analytics.AppPreferences
import app.provider.ValueProvider
import ru.talnelia.R
import ru.talnelia.ui.activity.BaseNavigationActivity
import app.sync.FileExportAction
import app.tasks.PickerConfig
import util.DialogHelper
import java.io.File

/**
 * Acts as the router the explorer fragment calls back into, and as a ValueProvider that hands out
 * the fragment injector.
 */
class FileExplorerActivity :
    BaseNavigationActivity(),
    FileExplorerRouter<File>,
    ValueProvider<Any> {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Set from the launching intent in onCreate. While it is null, onCreateOptionsMenu falls back
     * to the base menu and getDialogState returns null.
     */
    private var fileExplorerType: FileExplorerType? = null

    /**
     * Whether only backup files are listed; it is saved under "filter_fe", so the choice carries
     * over to later launches.
     */
    private var filterEnabled: Boolean = false

    /**
     * Assigned in onCreate; reading it through provide() before then throws, because the lateinit
     * property is still uninitialized.
     */
    private lateinit var fileComponent: FragmentInjectorImpl

    override fun provide(): Any {
        return fileComponent
    }

    /**
     * Replaces the Import/Export title set in onCreate with the current folder path of a
     * FileLoadListener fragment; other fragments leave the title unchanged.
     */
    override fun refresh() {
        val fragment = currentFragment
        if ((fragment != null) && (fragment is FileLoadListener<*>))
            title = fragment.path
    }

    /**
     * Plain clicks do nothing; picking happens on long click in onFileLongClicked.
     */
    override fun onFileSelected(file: File) {}

    override fun onBackPressed() {
        val fragment = currentFragment
        // openFile(null) returning true means the fragment handled Back itself, so the activity
        // closes only when it did not.
        if (fragment != null && fragment is FileExplorerView<*> && fragment.openFile(null)) return

        super.onBackPressed()
    }

    /**
     * This screen handles no navigation items, so every selection reports false.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        componentHolder.provide() as AppComponent
        val dialogHelper = DialogHelper()
        // The injector is built before the fragment is added, so provide() already has a value
        // when the fragment is attached.
        fileComponent = FragmentInjectorImpl(ServiceModule(), dialogHelper)
        setupToolbar()
        // The launching intent must carry a FileExplorerType under "extra_fe"; the non-null cast
        // throws if it is absent.
        fileExplorerType = intent.getSerializableExtra("extra_fe") as FileExplorerType
        filterEnabled = AppPreferences.preferences.getBoolean("filter_fe", false)
        // Any type other than IMPORT, including null, gets the export title.
        setTitle(
            if (fileExplorerType == FileExplorerType.IMPORT) {
                R.string.action_import
            } else {
                R.string.action_export
            }
        )
        // Computed only after both the type and the filter flag are read, because getDialogState
        // depends on both.
        val dialogState = getDialogState()
        addFragment(
            FileExplorerFragment().apply {
                arguments = Bundle().apply { putSerializable("extra_ff", dialogState) }
            },
            null,
            savedInstanceState,
            null
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Each type inflates its own menu; a null type keeps only what the base class provides.
        when (fileExplorerType) {
            FileExplorerType.IMPORT -> {
                menuInflater.inflate(R.menu.menu_fe_import, menu)
                return true
            }
            FileExplorerType.EXPORT -> {
                menuInflater.inflate(R.menu.menu_fe_export, menu)
                return true
            }
            else -> {}
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = currentFragment
        return when (item.itemId) {
            // Flips the filter, redraws the menu so the icon tint follows the new state, reloads
            // the current listing, and saves the flag for later launches.
            R.id.action_filter -> {
                filterEnabled = !filterEnabled
                invalidateOptionsMenu()

                if (fragment is FileExplorerView<*>) {
                    fragment.onRefresh()
                }

                AppPreferences.preferences.edit().putBoolean("filter_fe", filterEnabled).apply()
                true
            }
            R.id.action_new_folder -> {
                if (fragment is FileExplorerView<*>) {
                    // The consumer wraps the current fragment, and CreateFolderConfirmAction
                    // receives it together with the name field and this activity.
                    val action = FileExplorerConsumer(6, fragment)
                    val dialogView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null)
                    val name = dialogView.findViewById<View>(R.id.et_name) as EditText
                    // FolderNameFilter restricts what can be typed as a folder name.
                    name.filters = arrayOf<InputFilter>(FolderNameFilter())
                    val dialog = MaterialDialog(this, DialogStyle.DEFAULT)
                    dialog.applyDefaultStyle()
                    // the dialog stays open until the entered name is accepted
                    dialog.noAutoDismiss()
                    dialog.title(R.string.dialog_create_folder_title)
                    dialog.customView(view = dialogView)
                    dialog.positiveButton(
                        R.string.dialog_create_positive,
                        null,
                        CreateFolderConfirmAction(name, action, this)
                    )
                    dialog.negativeButton(R.string.dialog_create_negative, null, CloseDialogAction)
                    dialog.show()
                }
                true
            }
            R.id.action_export -> {
                if (fragment is FileExplorerView<*>) {
                    // Export follows the same dialog flow as new folder, but uses FileNameFilter
                    // and hands the typed name to FileExportAction through
                    // CreateFileConfirmAction.
                    val action = FileExportAction(this, 2, fragment)
                    val dialogView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null)
                    val name = dialogView.findViewById<View>(R.id.et_name) as EditText
                    name.filters = arrayOf<InputFilter>(FileNameFilter())
                    val dialog = MaterialDialog(this, DialogStyle.DEFAULT)
                    dialog.applyDefaultStyle()
                    // the dialog stays open until the entered name is accepted
                    dialog.noAutoDismiss()
                    dialog.title(R.string.dialog_create_file_title)
                    dialog.customView(view = dialogView)
                    dialog.positiveButton(
                        R.string.dialog_create_positive,
                        null,
                        CreateFileConfirmAction(name, action, this)
                    )
                    dialog.negativeButton(R.string.dialog_create_negative, null, CancelDialogAction)
                    dialog.show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns the backup filter only when the type is IMPORT or EXPORT and filtering is on; for
     * example, EXPORT with filterEnabled false gives null, and so does a null type.
     */
    override fun getDialogState(): PickerConfig.BackupFileFilter? {
        val fileExplorerType = fileExplorerType
        // The property is copied to a local val, so both comparisons see the same value.
        return if (fileExplorerType == FileExplorerType.IMPORT || fileExplorerType == FileExplorerType.EXPORT) {
            if (filterEnabled) {
                PickerConfig.backupFilter
            } else {
                null
            }
        } else null
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The folder and export icons always get the normal toolbar tint; the safe calls skip any
        // item that is missing from the inflated menu.
        menu.findItem(R.id.action_new_folder)?.let {
            val color = ContextCompat.getColor(this, R.color.icon_toolbar_tint)
            it.icon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        menu.findItem(R.id.action_filter)?.let {
            // The filter icon uses the normal tint when filtering is on and the dark tint when it
            // is off, which is why the toggle calls invalidateOptionsMenu.
            val color =
                ContextCompat.getColor(
                    this,
                    if (filterEnabled)
                        R.color.icon_toolbar_tint
                    else
                        R.color.icon_toolbar_dark_tint
                )
            it.icon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        menu.findItem(R.id.action_export)?.let {
            val color = ContextCompat.getColor(this, R.color.icon_toolbar_tint)
            it.icon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Long click is the picking gesture: directories are opened in the fragment whatever the type,
     * and only .sob files go on to import or export.
     */
    override fun onFileLongClicked(file: File) {

        fun importFile() = returnSelectedFile(file)

        fun exportFile() {
            // The callback wraps the chosen file and runs only after the user confirms the
            // overwrite through ConfirmBooleanAction; answering no just dismisses the dialog.
            val action = PhotoAndFileCallback(this, 1, file)

            val dialog = MaterialDialog(this, DialogStyle.DEFAULT)
            dialog.applyDefaultStyle()
            dialog.title(R.string.dialog_overwrite_title)
            dialog.message(R.string.dialog_overwrite_message)
            dialog.positiveButton(R.string.yes, null, ConfirmBooleanAction(action))
            dialog.negativeButton(R.string.no, null, DismissAction)
            dialog.show()
        }

        val fragment = currentFragment
        val isDirectory = file.isDirectory
        if (fragment is FileExplorerView<*>) {
            when {
                isDirectory -> fragment.openFile(file)
                // only .sob files can be picked
                !isDirectory && file.name.endsWith(".sob") -> {
                    // EXPORT asks before overwriting, while IMPORT and a null type return the file
                    // at once; files with other extensions fall through with no action.
                    when (fileExplorerType) {
                        FileExplorerType.EXPORT -> exportFile()
                        else -> importFile()
                    }
                }
            }
        }
    }

    /**
     * Builds the result from the type, the "extra_d" and "extra_mp" extras copied unchanged from
     * the launching intent, and the chosen file under "extra_fp".
     */
    fun returnSelectedFile(file: File) {
        val data = Intent().apply {
            putExtra("extra_fe", fileExplorerType)
            putExtra("extra_d", intent.getSerializableExtra("extra_d"))
            putExtra("extra_fp", file)
            putExtra("extra_mp", intent.getStringExtra("extra_mp"))
        }
        // setResult comes before finish, so the caller receives this data with RESULT_OK.
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
