package app.fines

import app.mvp.BasePresenter
import log.Logger

/**
 * Logs the start and stop events.
 */
class LoggingPresenter : BasePresenter<Any, Any>() {

    /**
     * Attach is logged as onStart, and detach as onStop.
     */
    override fun onAttach() {
        Logger.instance.info("onStart")
    }

    override fun onDetach() {
        Logger.instance.info("onStop")
    }
}
