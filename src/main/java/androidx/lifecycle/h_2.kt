/*
 * The nested a_2 overrides only onActivityCreated, handing each newly created activity to
 * t_2.b_2.b; the companion holds a shared AtomicBoolean a that starts false.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

class h_2 {
    internal class a_2 : c_2() {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            t_2.b_2.b(activity)
        }
    }

    companion object {
        @JvmField
        val a = AtomicBoolean(false)
    }
}
