/*
 * Wraps a bank model for a list UI, where items match by type alone and contents match by
 * data-class equality.
 */
package bank

import app.model.BankAppModel
import app.ui.base.UiModel

data class BankUiModel(
        val bankAppModel: BankAppModel
) : UiModel {

    override fun areContentsTheSame(other: UiModel): kotlin.Boolean = other == this
    override fun areItemsTheSame(other: UiModel): kotlin.Boolean = other is BankUiModel

}
