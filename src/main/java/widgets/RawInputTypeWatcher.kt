package widgets

/**
 * Told the new raw input type each time a field's raw input type is set.
 */
interface RawInputTypeWatcher {
    fun onRawInputTypeChanged(newInputType: Int)
}
