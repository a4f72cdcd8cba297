/*
 * Hosts the edit screen for a single garage object taken from the intent, and closes at once if
 * the intent carries none. onCreate builds a GaragePresenter and seeds its current image path and
 * obsoletePaths set, either from the object or from saved state, then adds the edit fragment.
 * Image changes arrive through onActivityResult. Results under codes 200 and 201 become a path
 * that is sent to the crop screen. A result under 203 replaces the image through the presenter's
 * view and records the returned files in obsoletePaths. Permission answers for codes 300 and 301
 * resume in onRequestPermissionsResult, and cameraUri, the image path and obsoletePaths are
 * written out in onSaveInstanceState so this chain survives recreation.
 */
package ru.talnelia.ui.garage.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import dialog.DialogStyle
import dialog.applyDefaultStyle
import app.filepicker.getPath
import app.garage.BackPressGuard
import garage.GarageObjectUpdater
import garage.GarageRepositoryDbImpl
import app.garage.edit.GarageObjectEditFragment
import garageedit.GarageObjectEditView
import app.garage.edit.GaragePresenter
import app.fines.store.GarageHelper
import java.io.Serializable
import ru.talnelia.R
import ru.talnelia.db.table.GarageObject
import ru.talnelia.ui.activity.BaseNavigationActivity

class GarageObjectEditActivity : BaseNavigationActivity(), GarageObjectEditView {

    /**
     * Set in onCreate; holds the image path and obsolete set that onSaveInstanceState writes out
     * and the result callbacks update.
     */
    lateinit var presenter: GaragePresenter
    /**
     * Uri returned by navigator.captureImage; the 200 branch falls back to it when the result
     * intent has no data, and clears it once that result is handled.
     */
    var cameraUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an object there is nothing to edit, so the activity finishes before any toolbar,
        // presenter or fragment is set up.
        val garageObject = intent.getParcelableExtra<GarageObject>("extra_go")
        if (garageObject == null) {
            finish()
            return
        }

        setupToolbar()

        // sInstance is force-unwrapped, so the repository instance must already exist when this
        // screen opens, or onCreate throws.
        presenter = GaragePresenter(GarageObjectUpdater(GarageRepositoryDbImpl.sInstance!!))
        presenter.editView = this
        // The camera uri is kept in the bundle because the activity may be recreated while another
        // app is in front, and the 200 result then needs the uri saved before.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI)
        }

        // On a fresh start the path comes from the object and the obsolete set starts empty; after
        // recreation both are read from the bundle, keeping the image chosen before recreation.
        if (savedInstanceState != null) {
            presenter.currentImagePath = savedInstanceState.getString(KEY_PATH)
            presenter.obsoletePaths = savedInstanceState.getSerializable(KEY_OBSOLETE_PATHS) as MutableSet<String>?
        } else {
            presenter.currentImagePath = garageObject.imagePath
            presenter.obsoletePaths = HashSet()
        }

        when {
            // The title depends on whether the object's type is a vehicle type; every other type
            // gets the driver title.
            GarageHelper.isVehicleType(garageObject.type) -> supportActionBar?.setTitle(R.string.garage_car_edit_activity_title)
            else -> supportActionBar?.setTitle(R.string.garage_driver_edit_activity_title)
        }

        // FRAGMENT_TAG is how onBackPressed finds this fragment again.
        addFragment(GarageObjectEditFragment(), null, savedInstanceState, FRAGMENT_TAG)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // camera capture
            200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picture location is taken from the result intent when it has data, else
                    // from cameraUri set by openCamera.
                    var resultUri: Uri? = when {
                        data != null && data.data != null -> data.data
                        else -> cameraUri
                    }

                    // Cleared so a later result cannot reuse this capture's uri.
                    cameraUri = null
                    var path: String? = null
                    if (resultUri != null) {
                        // getPath tries to turn the uri into a file path; if that gives null, the
                        // uri's string form is passed to the crop screen instead.
                        path = getPath(this, resultUri)
                    }
                    if (path == null) {
                        path = resultUri?.toString()
                    }
                    if (path != null) {
                        navigator!!.startImageCrop(this, path)
                        return
                    }
                }
                // Reached when the result failed or no path could be found; a plain cancel shows
                // nothing.
                if (resultCode != RESULT_CANCELED) {
                    presenter.view.showMessage(R.string.error_get_camera_image)
                }
            }
            // gallery pick
            201 -> {
                // Needs both RESULT_OK and an intent; otherwise control drops to the error message
                // below, unless the pick was cancelled.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    var resultUri: String? = data.data?.toString()
                    if (resultUri == null) {
                        if (data.data != null) {
                            resultUri = data.data?.path
                            val path = getPath(this, data.data!!)
                            if (path != null) {
                                resultUri = path
                            }
                        }
                    }
                    if (resultUri != null) {
                        navigator!!.startImageCrop(this, resultUri)
                        return
                    }
                }
                if (resultCode != RESULT_CANCELED) {
                    presenter.view.showMessage(R.string.error_get_gallery_image)
                }
            }
            // cropped image
            203 -> {
                // Any result other than RESULT_OK, including cancel, leaves obsoletePaths unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val uri = data.dataString
                        // Both the thumbnail path and the cropped uri are added to obsoletePaths, which
                        // is saved across recreation.
                        val thumb = presenter.view.replaceImage(uri)
                        presenter.obsoletePaths.add(thumb)
                        presenter.obsoletePaths.add(uri)
                    } else {
                        // RESULT_OK without an intent leaves no cropped image to use, so only an
                        // error is shown.
                        presenter.view.showMessage(R.string.error_generate_tumbnail)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * A BackPressGuard fragment can block going back by reporting isBackAllowed false; the press is
     * then ignored.
     */
    override fun onBackPressed() {
        val currentFragment = findFragmentByTag(FRAGMENT_TAG)
        if (currentFragment is BackPressGuard) {
            if ((currentFragment as BackPressGuard).isBackAllowed) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opens the camera at once only when both camera and external-storage write permission are
     * granted; otherwise it asks, showing a rationale dialog first when the system says one should
     * be shown for either permission.
     */
    override fun checkCameraPermission() {
        val hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val hasStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        if (hasCameraPermission && hasStoragePermission) {
            openCamera()
        } else {
            val shouldShowCamera = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)
            val shouldShowStorage = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (shouldShowCamera || shouldShowStorage) {
                val builder = MaterialDialog(this, DialogStyle.ALERT)
                builder.applyDefaultStyle()
                builder.message(R.string.permission_camera_request)
                builder.positiveButton(R.string.yes, null) {
                    // The request uses code 300, which onRequestPermissionsResult answers by
                    // opening the camera or the settings dialog.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 300)
                }
                // Declining the rationale ends the flow with no request made.
                builder.negativeButton(R.string.no, null) { }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 300)
            }
        }
    }

    /**
     * Writes the three values onCreate reads back; obsoletePaths is stored as a Serializable and
     * cast back to a mutable set on restore.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAMERA_URI, cameraUri)
        outState.putString(KEY_PATH, presenter.currentImagePath)
        outState.putSerializable(KEY_OBSOLETE_PATHS, presenter.obsoletePaths as Serializable?)
    }

    /**
     * A SecurityException shows its own message inside the error_security text; any other failure
     * shows the generic no-camera message, and cameraUri keeps its previous value.
     */
    fun openCamera() {
        try {
            cameraUri = navigator!!.captureImage(this)
        } catch (e: SecurityException) {
            presenter.view.showText(String.format(getString(R.string.error_security), e.localizedMessage))
        } catch (e: Exception) {
            presenter.view.showMessage(R.string.error_no_camera)
        }
    }

    /**
     * Only the first grant result is checked; an empty array, as when the request is interrupted,
     * counts as denied and leads to the settings dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            301 -> {
                val grantResult = grantResults.getOrNull(0)
                if (grantResult == null || grantResult != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog(R.string.permission_gallery_denied_open_settings)
                } else {
                    try {
                        // Granted gallery access opens the image picker; failures are shown as
                        // text rather than thrown.
                        navigator!!.pickImage(this)
                    } catch (e: SecurityException) {
                        presenter.view.showText(String.format(getString(R.string.error_security), e.localizedMessage))
                    } catch (e: Exception) {
                        presenter.view.showText(e.localizedMessage)
                    }
                }
            }

            300 -> {
                val grantResult = grantResults.getOrNull(0)
                if (grantResult == null || grantResult != PackageManager.PERMISSION_GRANTED) {
                    showPermissionSettingsDialog(R.string.permission_camera_denied_open_settings)
                } else {
                    openCamera()
                }
            }
        }
    }

    /**
     * The key strings must stay equal between onSaveInstanceState and onCreate for the restored
     * state to be found.
     */
    companion object {
        private val KEY_PATH = "key_path"
        private val KEY_CAMERA_URI = "key_camera_uri"
        private val KEY_OBSOLETE_PATHS = "key_pathes"
        private val FRAGMENT_TAG = "f"
    }
}
