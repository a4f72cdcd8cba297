/*
 * Keeps a fragment property in the fragment's arguments Bundle. Reads cast the stored value to T
 * without a check, and writes pick a Bundle method by the value's runtime type.
 */
package base

import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import java.io.Serializable
import kotlin.reflect.KProperty

/**
 * Property kept in the fragment's arguments under [key], so it survives recreation.
 */
fun <T> Fragment.argument(key: String): ReadWriteProperty<Fragment, T> = FragmentArgument(key)

private class FragmentArgument<T>(private val key: String) : ReadWriteProperty<Fragment, T> {

    // requireArguments throws when the fragment has no arguments, so a Bundle must be set before
    // the first read or write. A wrong stored type fails only where the caller uses the value as
    // T.
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.requireArguments().get(key) as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // Parcelable is tested first, so a value that is both is stored as Parcelable. Null goes
        // to putSerializable, and a value that is neither makes the cast throw.
        when (value) {
            is Parcelable -> thisRef.requireArguments().putParcelable(key, value)
            else -> thisRef.requireArguments().putSerializable(key, value as Serializable?)
        }
    }
}
