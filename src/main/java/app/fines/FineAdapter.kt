/*
 * Builds each fines row in code and binds a FineItem to it. The adapter makes a FrameLayout around
 * a vertical foreground that holds four text views, and bind fills them from the fine, the article
 * description cache and the hidden-fines store. Clicks and long clicks go to FineAdapterListener.
 * The swipe labels, text paint and margins are kept here for the swipe drawing.
 */
package app.fines

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.cache.ArticleDescriptions
import app.fines.store.FineCache
import format.AmountFormatter

import ru.talnelia.R
import ru.talnelia.api.model.FineItem

/**
 * Rows of the fines list. [items] and [fines] are the same list; [summary] is the sum to pay for
 * it. A row's foreground moves while the row is swiped, uncovering the texts SwipeCallback draws.
 */
class FineAdapter(
    val context: Context,
    list: MutableList<FineItem>,
    val listener: FineAdapterListener,
    val fineStore: FineCache
) : RecyclerView.Adapter<FineAdapter.FineViewHolder>() {

    /**
     * An ArrayList passed in is used as is, so changes made through either reference show in both;
     * any other MutableList is copied once and later changes to it are not seen.
     */
    val items: ArrayList<FineItem> = list as? ArrayList<FineItem> ?: ArrayList(list)
    val fines: ArrayList<FineItem>
        get() = items
    val extraItems = ArrayList<FineItem>()
    /**
     * Set once at construction; no shown method recomputes it when items changes, so
     * computeSummary must be stored back here to keep it current.
     */
    var summary: Double = computeSummary()

    /**
     * Bold 14sp text in the main color for the swipe labels; sp() scales by the user's font size
     * setting as well as density.
     */
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.main)
        textSize = sp(14f)
        typeface = Typeface.DEFAULT_BOLD
    }
    val leftSwipeTextMargin = dp(16f)
    val rightSwipeTextMargin = dp(16f)

    fun computeSummary(): Double = AmountFormatter.totalAmount(items)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FineViewHolder {
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val foreground = LinearLayout(context)
        foreground.orientation = LinearLayout.VERTICAL
        // 16dp at the sides and half of that at top and bottom; at density 2 that gives 32 px and
        // 16 px.
        val pad = dp(16f).toInt()
        foreground.setPadding(pad, pad / 2, pad, pad / 2)
        // The theme's colorBackground gives the foreground an opaque fill, so it hides the swipe
        // texts until it moves aside.
        val background = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorBackground, background, true)
        foreground.setBackgroundColor(background.data)
        root.addView(foreground, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return FineViewHolder(root, foreground)
    }

    override fun onBindViewHolder(holder: FineViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class FineViewHolder(view: View, val foregroundView: LinearLayout) : RecyclerView.ViewHolder(view) {

        var leftSwipeText: String = ""
        var rightSwipeText: String = context.getString(R.string.delete_label)

        /**
         * Each view is appended to the foreground as it is created, so the row reads date, title,
         * description, amount from top to bottom.
         */
        private val dateView = text(13f, false)
        private val titleView = text(15f, true)
        private val descriptionView = text(13f, false)
        private val amountView = text(17f, true).apply { gravity = Gravity.END }

        private fun text(size: Float, bold: Boolean): TextView {
            val view = TextView(context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            if (bold) view.setTypeface(view.typeface, Typeface.BOLD)
            foregroundView.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return view
        }

        fun bind(fine: FineItem) {
            // A fine counts as hidden when the store finds it; the left swipe label then offers to
            // unhide it and the row is drawn at half opacity.
            val hidden = fineStore.indexOf(fine) != -1
            leftSwipeText = context.getString(if (hidden) R.string.rmv_from_hidden else R.string.add_to_hidden)
            dateView.text = fine.fineDate
            titleView.text = fine.koapSt
            // When the cache has no entry for the article, the fine's own article text is shown
            // instead.
            descriptionView.text = ArticleDescriptions.cache[fine.koapSt] ?: fine.koapText
            // A hasDiscount above zero shows discountSum in red; zero or less shows sum in the
            // main color.
            val sum = if (fine.hasDiscount > 0) fine.discountSum else fine.sum
            amountView.text = AmountFormatter.formatAmount(true, sum, "-") + " \u20BD"
            amountView.setTextColor(ContextCompat.getColor(context, if (fine.hasDiscount > 0) R.color.true_red else R.color.main))
            foregroundView.alpha = if (hidden) 0.5f else 1f
            foregroundView.setOnClickListener { listener.onOpenDetails(fine) }
            foregroundView.setOnLongClickListener {
                // The position is read at click time, because rows can move after binding;
                // NO_POSITION skips the callback, and returning true consumes the long click.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onRemoveRequested(position)
                true
            }
        }
    }

    /**
     * Density-independent units to pixels, e.g. 16f at density 3 gives 48f.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)

    interface FineAdapterListener {
        fun onRemoveRequested(position: Int)
        fun onOpenDetails(item: FineItem)
    }
}
