/*
 * Presenter of the about view. Attaching writes the app title and the formatted version into the
 * view's binding, and detaching releases nothing.
 */
package presenter

import app.mvp.BasePresenter
import ru.talnelia.BuildConfig
import ru.talnelia.R
import ru.talnelia.ui.feature_about.ui.AboutView

/**
 * Fills the about dialog: app name and version.
 */
class AboutPresenter(view: AboutView) : BasePresenter<AboutView, Any>() {

    init {
        this.view = view
    }

    override fun onAttach() {
        view.setBinding { binding ->
            binding.tvAppName.setText(R.string.app_title)
            // The version_info string resource takes the build's VERSION_NAME as its format
            // argument.
            binding.tvVersion.text = view.getString(R.string.version_info, BuildConfig.VERSION_NAME)
        }
    }

    override fun onDetach() {}
}
