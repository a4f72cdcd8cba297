package app.garage.edit

import app.garage.ProgressView
import app.mvp.MessageView

/**
 * View of the garage object editor, driven by GaragePresenter and the save callbacks.
 */
interface GarageView : MessageView, ProgressView {

    /**
     * Shows the image at the given path (null removes it) and returns the previous path (null if there was none).
     */
    fun replaceImage(newImagePath: String?): String?

    fun enableSaveButton()

    fun disableSaveButton()

    fun refreshButtons()

    fun onSaveStarted()

    /** A new object was stored. */
    fun onSaved()

    /** An existing object was updated. */
    fun onUpdated()

    fun showCloseConfirmation()
}
