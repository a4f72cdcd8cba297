/*
 * Pairs an int tag with a value. get returns the value cast to String for every tag, so a value
 * that is not a String throws.
 */
package app.payload;

public class TaggedValue extends values.BaseValue {
    public final int tag;
    public final Object value;

    public TaggedValue(int tag, Object value, boolean skipInit) {
        this.tag = tag;
        this.value = value;
    }

    public final String get() {
        switch (tag) {
            case 0:
                return (String) value;
            default:
                return (String) value;
        }
    }
}
