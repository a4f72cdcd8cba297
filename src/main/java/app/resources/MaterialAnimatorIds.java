/*
 * Defines int constants named after animation specs and interpolators, all sharing the high 16
 * bits 0x7F02 and rising with the ASCII order of their names. Each is a static final int set from
 * a literal, so its value is copied into calling code at compile time and a change needs the
 * callers rebuilt.
 */
package app.resources;

/**
 * Callers read the fields directly; the class declares no methods.
 */
public final class MaterialAnimatorIds {
    public static final int design_appbar_state_list_animator = 0x7F020001;
    public static final int design_fab_hide_motion_spec = 0x7F020002;
    public static final int design_fab_show_motion_spec = 0x7F020003;
    /**
     * The low half jumps from 0x0003 to 0x000A here. From this entry to the last, each value is
     * exactly one above the previous, ending at 0x7F020020.
     */
    public static final int linear_indeterminate_line1_head_interpolator = 0x7F02000A;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7F02000B;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7F02000C;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7F02000D;
    public static final int m3_btn_elevated_btn_state_list_anim = 0x7F02000E;
    public static final int m3_btn_state_list_anim = 0x7F02000F;
    public static final int m3_card_elevated_state_list_anim = 0x7F020010;
    public static final int m3_card_state_list_anim = 0x7F020011;
    public static final int m3_chip_state_list_anim = 0x7F020012;
    public static final int m3_elevated_chip_state_list_anim = 0x7F020013;
    public static final int mtrl_btn_state_list_anim = 0x7F020014;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7F020015;
    public static final int mtrl_card_state_list_anim = 0x7F020016;
    public static final int mtrl_chip_state_list_anim = 0x7F020017;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7F020018;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7F020019;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7F02001A;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7F02001B;
    public static final int mtrl_extended_fab_state_list_animator = 0x7F02001C;
    public static final int mtrl_fab_hide_motion_spec = 0x7F02001D;
    public static final int mtrl_fab_show_motion_spec = 0x7F02001E;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7F02001F;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7F020020;
}
