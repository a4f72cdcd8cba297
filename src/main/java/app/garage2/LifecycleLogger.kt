/*
 * Presenter that only logs "onStart" when attached and "onStop" when detached.
 */
package app.garage2

import log.Logger
import app.mvp.BasePresenter

class LifecycleLogger : BasePresenter<Any, Any>() {
    override fun onAttach() {
        Logger.instance.info("onStart")
    }

    override fun onDetach() {
        Logger.instance.info("onStop")
    }
}
