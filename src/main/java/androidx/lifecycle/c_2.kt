/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body, so a subclass
 * such as h_2.a_2 overrides only the callbacks it needs.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal open class c_2 : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
