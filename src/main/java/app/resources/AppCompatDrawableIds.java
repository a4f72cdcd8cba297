/*
 * Defines a table of int constants named after interface assets, which callers read directly as
 * fields. Each value has the high 16 bits 0x7F08 and a distinct low part. The values strictly rise
 * with the ASCII order of the names, from 0x7F080007 to 0x7F080183. Every field is a static final
 * int set from a literal, so Java treats it as a compile-time constant and copies the number into
 * each class that reads it. A changed value therefore only takes effect in callers that are
 * recompiled.
 */
package app.resources;

/**
 * Because the fields are constant expressions, a switch may use one, such as
 * AppCompatDrawableIds.abc_ic_ab_back_material, as a case label; a field without final could not
 * serve there.
 */
public final class AppCompatDrawableIds {
    /**
     * This is the lowest value in the table, with low half 0x0007. Entries are listed in value
     * order, so a name inserted at its alphabetical place needs a number between its neighbours to
     * keep that order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F080007;
    public static final int abc_action_bar_item_background_material = 0x7F080008;
    public static final int abc_btn_borderless_material = 0x7F080009;
    public static final int abc_btn_check_material = 0x7F08000A;
    public static final int abc_btn_check_material_anim = 0x7F08000B;
    /**
     * The suffixes 000 and 015 are only part of the names; the two values are adjacent, 0x7F08000C
     * and 0x7F08000D.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F08000C;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F08000D;
    public static final int abc_btn_colored_material = 0x7F08000E;
    public static final int abc_btn_default_mtrl_shape = 0x7F08000F;
    public static final int abc_btn_radio_material = 0x7F080010;
    public static final int abc_btn_radio_material_anim = 0x7F080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F080013;
    /**
     * This entry and the next are adjacent, at 0x7F080014 and 0x7F080015, although their name
     * suffixes differ by 11, so digits in a name say nothing about its value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080015;
    public static final int abc_cab_background_internal_bg = 0x7F080016;
    public static final int abc_cab_background_top_material = 0x7F080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F080018;
    public static final int abc_control_background_material = 0x7F080019;
    public static final int abc_dialog_material_background = 0x7F08001A;
    public static final int abc_edit_text_material = 0x7F08001B;
    public static final int abc_ic_ab_back_material = 0x7F08001C;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F08001D;
    public static final int abc_ic_clear_material = 0x7F08001E;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F08001F;
    public static final int abc_ic_go_search_api_material = 0x7F080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F080022;
    public static final int abc_ic_menu_overflow_material = 0x7F080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F080026;
    public static final int abc_ic_search_api_material = 0x7F080027;
    public static final int abc_ic_voice_search_api_material = 0x7F080028;
    public static final int abc_item_background_holo_dark = 0x7F080029;
    public static final int abc_item_background_holo_light = 0x7F08002A;
    public static final int abc_list_divider_material = 0x7F08002B;
    public static final int abc_list_divider_mtrl_alpha = 0x7F08002C;
    public static final int abc_list_focused_holo = 0x7F08002D;
    public static final int abc_list_longpressed_holo = 0x7F08002E;
    public static final int abc_list_pressed_holo_dark = 0x7F08002F;
    public static final int abc_list_pressed_holo_light = 0x7F080030;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F080031;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F080032;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F080033;
    public static final int abc_list_selector_disabled_holo_light = 0x7F080034;
    public static final int abc_list_selector_holo_dark = 0x7F080035;
    public static final int abc_list_selector_holo_light = 0x7F080036;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F080037;
    public static final int abc_popup_background_mtrl_mult = 0x7F080038;
    public static final int abc_ratingbar_indicator_material = 0x7F080039;
    public static final int abc_ratingbar_material = 0x7F08003A;
    public static final int abc_ratingbar_small_material = 0x7F08003B;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F08003C;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F08003D;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F08003E;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F08003F;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F080040;
    public static final int abc_seekbar_thumb_material = 0x7F080041;
    public static final int abc_seekbar_tick_mark_material = 0x7F080042;
    public static final int abc_seekbar_track_material = 0x7F080043;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F080044;
    public static final int abc_spinner_textfield_background_material = 0x7F080045;
    /**
     * The low half jumps by 3 here, from 0x0045 to 0x0048, so the values are not dense and none
     * can be found by counting entries from the first.
     */
    public static final int abc_switch_thumb_material = 0x7F080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7F080049;
    public static final int abc_tab_indicator_material = 0x7F08004A;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F08004B;
    public static final int abc_text_cursor_material = 0x7F08004C;
    /**
     * A step of 4 follows abc_text_cursor_material, from 0x7F08004C to 0x7F080050.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F080053;
    public static final int abc_textfield_search_material = 0x7F080054;
    public static final int abc_vector_test = 0x7F080055;
    /**
     * The abc_ names end at 0x7F080055 and this entry takes 0x7F08005A; later prefixes (avd_,
     * btn_, design_, ic_, m3_, material_, mtrl_ and others) keep the same ascending order.
     */
    public static final int avd_hide_password = 0x7F08005A;
    public static final int avd_show_password = 0x7F08005B;
    public static final int btn_checkbox_checked_mtrl = 0x7F08005F;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F080060;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F080061;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F080062;
    public static final int btn_radio_off_mtrl = 0x7F080063;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F080064;
    public static final int btn_radio_on_mtrl = 0x7F080065;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F080066;
    /**
     * This value is 0x20, or 32, above btn_radio_on_to_off_mtrl_animation at 0x7F080066.
     */
    public static final int design_fab_background = 0x7F080086;
    public static final int design_ic_visibility = 0x7F080087;
    public static final int design_ic_visibility_off = 0x7F080088;
    public static final int design_password_eye = 0x7F080089;
    public static final int design_snackbar_background = 0x7F08008A;
    /**
     * The step from design_snackbar_background at 0x7F08008A to 0x7F0800BC is 50.
     */
    public static final int ic_clock_black_24dp = 0x7F0800BC;
    public static final int ic_keyboard_black_24dp = 0x7F0800CF;
    public static final int ic_m3_chip_check = 0x7F0800D2;
    public static final int ic_m3_chip_checked_circle = 0x7F0800D3;
    public static final int ic_m3_chip_close = 0x7F0800D4;
    public static final int ic_mtrl_checked_circle = 0x7F0800D9;
    public static final int ic_mtrl_chip_checked_black = 0x7F0800DA;
    public static final int ic_mtrl_chip_checked_circle = 0x7F0800DB;
    public static final int ic_mtrl_chip_close_circle = 0x7F0800DC;
    /**
     * This value is 49 above 0x7F0800DC, and its low half, 0x010D, now takes three hex digits
     * while staying within 16 bits.
     */
    public static final int m3_appbar_background = 0x7F08010D;
    public static final int m3_popupmenu_background_overlay = 0x7F08010E;
    public static final int m3_radiobutton_ripple = 0x7F08010F;
    public static final int m3_selection_control_ripple = 0x7F080110;
    public static final int m3_tabs_background = 0x7F080111;
    public static final int m3_tabs_line_indicator = 0x7F080112;
    public static final int m3_tabs_rounded_line_indicator = 0x7F080113;
    public static final int m3_tabs_transparent_background = 0x7F080114;
    public static final int material_cursor_drawable = 0x7F080115;
    public static final int material_ic_calendar_black_24dp = 0x7F080116;
    public static final int material_ic_clear_black_24dp = 0x7F080117;
    public static final int material_ic_edit_black_24dp = 0x7F080118;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7F080119;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7F08011A;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7F08011B;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7F08011C;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7F08011D;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7F08011E;
    /**
     * This value comes 13 after material_ic_menu_arrow_up_black_24dp at 0x7F08011E; from here to
     * navigation_empty_icon each value is one above the last.
     */
    public static final int mtrl_dialog_background = 0x7F08012B;
    public static final int mtrl_dropdown_arrow = 0x7F08012C;
    public static final int mtrl_ic_arrow_drop_down = 0x7F08012D;
    public static final int mtrl_ic_arrow_drop_up = 0x7F08012E;
    public static final int mtrl_ic_cancel = 0x7F08012F;
    public static final int mtrl_ic_error = 0x7F080130;
    public static final int mtrl_navigation_bar_item_background = 0x7F080131;
    public static final int mtrl_popupmenu_background = 0x7F080132;
    public static final int mtrl_popupmenu_background_overlay = 0x7F080133;
    public static final int mtrl_tabs_default_indicator = 0x7F080134;
    public static final int navigation_empty_icon = 0x7F080135;
    public static final int notification_action_background = 0x7F080137;
    public static final int notification_bg = 0x7F080138;
    public static final int notification_bg_low = 0x7F080139;
    public static final int notification_bg_low_normal = 0x7F08013A;
    public static final int notification_bg_low_pressed = 0x7F08013B;
    public static final int notification_bg_normal = 0x7F08013C;
    public static final int notification_bg_normal_pressed = 0x7F08013D;
    public static final int notification_icon_background = 0x7F08013E;
    public static final int notification_template_icon_bg = 0x7F08013F;
    public static final int notification_template_icon_low_bg = 0x7F080140;
    public static final int notification_tile_bg = 0x7F080141;
    public static final int notify_panel_notification_icon_bg = 0x7F080142;
    /**
     * This value is 58 above notify_panel_notification_icon_bg at 0x7F080142, the widest step in
     * the table.
     */
    public static final int test_custom_background = 0x7F08017C;
    public static final int tooltip_frame_dark = 0x7F080182;
    /**
     * This is the highest value in the table, one above tooltip_frame_dark.
     */
    public static final int tooltip_frame_light = 0x7F080183;
}
