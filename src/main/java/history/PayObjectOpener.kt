package history

import ru.talnelia.db.table.PayObject

/** Host of the history screens: opens the detail of a payment picked in the list. */
interface PayObjectOpener {
    fun showPayObject(payObject: PayObject)
}
