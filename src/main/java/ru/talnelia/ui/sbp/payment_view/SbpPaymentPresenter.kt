package ru.talnelia.ui.sbp.payment_view

import app.mvp.BasePresenter

/**
 * Presenter of the SBP payment dialog for one payment; the dialog does its work through its
 * binding actions, so attach and detach have nothing to do.
 */
class SbpPaymentPresenter(view: SbpPaymentView, val paymentId: String) : BasePresenter<SbpPaymentView, Void>() {
    init {
        this.view = view
    }

    override fun onAttach() {}

    override fun onDetach() {}
}
