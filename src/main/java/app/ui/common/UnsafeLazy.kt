package app.ui.common

// Holds an initializer and its value; UninitializedValue while nothing is stored
internal class UnsafeLazy<R : Any, T : Any?>(val initializer: R.() -> T) {
    object UninitializedValue

    /**
     * Holds UninitializedValue as a marker so that a stored null differs from nothing stored.
     */
    var _value: Any? = UninitializedValue
}
