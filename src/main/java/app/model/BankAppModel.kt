/*
 * Holds an installed app's package and activity names, display label, optional icon and a schema
 * string, with value equality over all five fields.
 */
package app.model

import android.graphics.drawable.Drawable

class BankAppModel(
    val packageName: String,
    val activityName: String,
    val label: String,
    val icon: Drawable?,
    val schema: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankAppModel) return false

        if (packageName != other.packageName) return false
        if (activityName != other.activityName) return false
        if (label != other.label) return false
        // The icon is compared with Drawable's own equals, and two null icons count as equal.
        if (icon != other.icon) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + activityName.hashCode()
        result = 31 * result + label.hashCode()
        // Each field is folded in as 31 times the running value plus its hash, with a null icon
        // adding 0.
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toString(): String {
        return "BankAppModel(packageName=$packageName, activityName=$activityName, label=$label, icon=$icon, schema=$schema)"
    }
}
