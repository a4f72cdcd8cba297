package ru.talnelia.ui.sbp.banks_list.delegates

import bank.BankUiModel

/** Проверяет, относится ли данный UI элемент к модели [BankUiModel]. */
class BankItemCheck : (Any, List<Any>, Int) -> Boolean {

    /**
     * Only the model's type decides the match; the list and index are ignored.
     */
    override fun invoke(model: Any, list: List<Any>, index: Int): Boolean = model is BankUiModel
}
