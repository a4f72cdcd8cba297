package app.ui.base

/**
 * An item of a delegation adapter list that can tell the list differ whether another item is the
 * same entry and whether its contents changed.
 */
interface UiModel {
    fun areItemsTheSame(other: UiModel): Boolean
    fun areContentsTheSame(other: UiModel): Boolean
}
