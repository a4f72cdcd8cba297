/*
 * Pairs a bank's display name with a schema string and the package name of its app, comparing and
 * hashing by all three fields in that order.
 */
package app.model

class FpsBankModel(
    val bankName: String,
    val schema: String,
    val packageName: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FpsBankModel) return false

        if (bankName != other.bankName) return false
        if (schema != other.schema) return false
        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): Int {
        // Because each step multiplies the running total by 31 before adding, swapping two fields'
        // values changes the hash.
        var result = bankName.hashCode()
        result = 31 * result + schema.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun toString(): String {
        return "FpsBankModel(bankName=$bankName, schema=$schema, packageName=$packageName)"
    }
}
