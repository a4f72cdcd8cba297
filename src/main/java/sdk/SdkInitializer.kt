package sdk

import android.app.Application
import timber.log.Timber

/**
 * Start-up initialisation of the libraries the main process uses: plants the log tree that the
 * app logger writes through.
 */
object SdkInitializer {

    @JvmStatic
    fun initialize(application: Application) {
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
