/*
 * Holds one integer view identifier constant as a static field.
 */
package app.ids;

public final class ViewIds {
    public static final int view_tree_view_model_store_owner = 0x7f0a0359;
}
