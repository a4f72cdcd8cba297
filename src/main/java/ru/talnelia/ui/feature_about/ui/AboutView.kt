/*
 * Fragment screen that inflates ViewAboutBinding and attaches an AboutPresenter when onInit runs.
 */
package ru.talnelia.ui.feature_about.ui

import android.os.Parcelable
import app.garage.BaseViewFragment
import base.argument
import kotlinx.parcelize.Parcelize
import presenter.AboutPresenter
import ru.talnelia.databinding.ViewAboutBinding

class AboutView : BaseViewFragment<ViewAboutBinding>(ViewAboutBinding::inflate) {

    /**
     * Read from the fragment arguments under the key "param"; Param's only field is optional.
     */
    private var param: Param by argument<Param>("param")

    override fun onInit() {
        setPresenter(AboutPresenter(this))
    }

    /**
    Параметры аргументов, передаваемые в [AboutView]
     */
    @Parcelize
    data class Param(
        val stub: String? = null
    ) : Parcelable
}
