package garageedit

/**
 * Host of the garage object editor: opens the camera once its permissions are granted.
 */
interface GarageObjectEditView {
    fun checkCameraPermission()
}
