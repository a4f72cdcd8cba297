/*
 * Builds the adapter delegate for bank rows in the SBP banks list. The public function fills in
 * default arguments and returns the private delegate. The adapter asks the on predicate, with the
 * item, the whole list and the position, whether a row belongs to this delegate. Rows come from
 * the platform simple_list_item_1 layout and are bound with the bank label, its icon and a click
 * that reports the bound item.
 */
package ru.talnelia.ui.sbp.banks_list.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.UiModel
import bank.BankUiModel
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * Row of the SBP banks list: the bank app icon and label; a tap reports the bank to [onBankClicked].
 */
fun banksListDelegate(
    onBankClicked: (BankUiModel) -> Unit,
    on: (Any, List<Any>, Int) -> Boolean = BankItemCheck(),
    layoutInflater: (ViewGroup) -> LayoutInflater = BankItemInflater
): AdapterDelegate<List<UiModel>> = BanksListDelegate(onBankClicked, on, layoutInflater)

private class BanksListDelegate(
    private val onBankClicked: (BankUiModel) -> Unit,
    private val on: (Any, List<Any>, Int) -> Boolean,
    private val layoutInflater: (ViewGroup) -> LayoutInflater
) : AdapterDelegate<List<UiModel>>() {

    // onBindViewHolder casts to BankUiModel, so the predicate must accept only BankUiModel items,
    // or binding throws ClassCastException.
    override fun isForViewType(items: List<UiModel>, position: Int): Boolean =
        on(items[position], items, position)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The inflater comes from the supplied function, called with the parent that is about to
        // hold the row.
        val view = layoutInflater(parent).inflate(android.R.layout.simple_list_item_1, parent, false)
        return BankViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<UiModel>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position] as BankUiModel
        val title = (holder as BankViewHolder).title
        title.text = item.bankAppModel.label
        // The icon is drawn at the start of the text, which is the right side in right-to-left
        // layouts, at its intrinsic size. A null icon draws none.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.bankAppModel.icon, null, null, null)
        // The listener is replaced on every bind, so a recycled row reports the item it shows now.
        holder.itemView.setOnClickListener { onBankClicked(item) }
    }

    private class BankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails when the holder is created if the layout has no text1 view.
         */
        val title: TextView = view.findViewById<TextView>(android.R.id.text1)!!
    }
}
