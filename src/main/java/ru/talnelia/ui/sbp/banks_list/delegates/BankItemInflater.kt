/*
 * Supplies the layout inflater for bank list items, taken from the parent ViewGroup's context.
 */
package ru.talnelia.ui.sbp.banks_list.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

object BankItemInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)
}
