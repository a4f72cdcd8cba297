package widgets

/**
 * Set on a field whose cursor moves should be reported to its owner.
 */
interface SelectionChangingWatcher
