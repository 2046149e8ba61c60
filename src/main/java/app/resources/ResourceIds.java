/*
 * Assigns a fixed int identifier to each resource name, as public static final constants that
 * other code can pass around or compare. Every value has the same high half, 0x7f08, and differs
 * only in the low 16 bits. The fields are sorted by name and their values rise strictly, so source
 * order matches numeric order. Because each initializer is a constant expression, the Java
 * compiler copies the value into every calling class, so a changed value reaches callers only
 * after they are recompiled.
 */
package app.resources;

/**
 * Holds only static constants and no instance state, and final blocks any subclass, so callers
 * read each field through the class name.
 */
public final class ResourceIds
{
	/**
	 * The lowest value here is 0x7f08001c, which is 0x7f080000 plus 28. A name sorted before this
	 * one would need a low half below 28 to keep the rising order.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08001c;
	public static final int abc_action_bar_item_background_material = 0x7f08001d;
	public static final int abc_btn_borderless_material = 0x7f08001e;
	public static final int abc_btn_check_material = 0x7f08001f;
	/**
	 * This value is one above the previous one. From this first block through
	 * abc_spinner_textfield_background_material the values climb by exactly one: 0x1c to 0x5a is
	 * 63 constants with no gap.
	 */
	public static final int abc_btn_check_material_anim = 0x7f080020;
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080021;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080022;
	public static final int abc_btn_colored_material = 0x7f080023;
	public static final int abc_btn_default_mtrl_shape = 0x7f080024;
	public static final int abc_btn_radio_material = 0x7f080025;
	public static final int abc_btn_radio_material_anim = 0x7f080026;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080027;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080028;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080029;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002a;
	public static final int abc_cab_background_internal_bg = 0x7f08002b;
	public static final int abc_cab_background_top_material = 0x7f08002c;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f08002d;
	public static final int abc_control_background_material = 0x7f08002e;
	public static final int abc_dialog_material_background = 0x7f08002f;
	public static final int abc_edit_text_material = 0x7f080030;
	public static final int abc_ic_ab_back_material = 0x7f080031;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080032;
	public static final int abc_ic_clear_material = 0x7f080033;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080034;
	public static final int abc_ic_go_search_api_material = 0x7f080035;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080036;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080037;
	public static final int abc_ic_menu_overflow_material = 0x7f080038;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080039;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003a;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003b;
	public static final int abc_ic_search_api_material = 0x7f08003c;
	public static final int abc_ic_voice_search_api_material = 0x7f08003d;
	public static final int abc_item_background_holo_dark = 0x7f08003e;
	public static final int abc_item_background_holo_light = 0x7f08003f;
	public static final int abc_list_divider_material = 0x7f080040;
	public static final int abc_list_divider_mtrl_alpha = 0x7f080041;
	public static final int abc_list_focused_holo = 0x7f080042;
	public static final int abc_list_longpressed_holo = 0x7f080043;
	public static final int abc_list_pressed_holo_dark = 0x7f080044;
	public static final int abc_list_pressed_holo_light = 0x7f080045;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f080046;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f080047;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f080048;
	public static final int abc_list_selector_disabled_holo_light = 0x7f080049;
	public static final int abc_list_selector_holo_dark = 0x7f08004a;
	public static final int abc_list_selector_holo_light = 0x7f08004b;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004c;
	public static final int abc_popup_background_mtrl_mult = 0x7f08004d;
	public static final int abc_ratingbar_indicator_material = 0x7f08004e;
	public static final int abc_ratingbar_material = 0x7f08004f;
	public static final int abc_ratingbar_small_material = 0x7f080050;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080051;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080052;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080053;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080054;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f080055;
	public static final int abc_seekbar_thumb_material = 0x7f080056;
	public static final int abc_seekbar_tick_mark_material = 0x7f080057;
	public static final int abc_seekbar_track_material = 0x7f080058;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f080059;
	public static final int abc_spinner_textfield_background_material = 0x7f08005a;
	/**
	 * This value is 0x7f08005d, three above 0x7f08005a. No constant here uses 0x7f08005b or
	 * 0x7f08005c, so code that assumes consecutive ids must allow for such gaps.
	 */
	public static final int abc_switch_thumb_material = 0x7f08005d;
	public static final int abc_switch_track_mtrl_alpha = 0x7f08005e;
	public static final int abc_tab_indicator_material = 0x7f08005f;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f080060;
	public static final int abc_text_cursor_material = 0x7f080061;
	/**
	 * The low half jumps from 0x61 to 0x65, leaving 0x62 through 0x64 unassigned in this class.
	 */
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f080065;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f080066;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080067;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080068;
	public static final int abc_textfield_search_material = 0x7f080069;
	public static final int abc_vector_test = 0x7f08006a;
	/**
	 * The low half jumps from 0x6a to 0x75, a step of eleven between neighbouring names.
	 */
	public static final int avd_hide_password = 0x7f080075;
	public static final int avd_show_password = 0x7f080076;
	/**
	 * The low half 0xc8 is 200, which is 96 above the previous field's 0x76 (118).
	 */
	public static final int btn_checkbox_checked_mtrl = 0x7f0800c8;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c9;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f0800ca;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800cb;
	/**
	 * 0xcc is skipped between this field and the one before it, so neighbouring names are not
	 * always exactly one apart.
	 */
	public static final int btn_radio_off_mtrl = 0x7f0800cd;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800ce;
	public static final int btn_radio_on_mtrl = 0x7f0800cf;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800d0;
	/**
	 * The low half 0x119 is 281, the first value that needs more than eight bits.
	 */
	public static final int design_fab_background = 0x7f080119;
	public static final int design_ic_visibility = 0x7f08011a;
	public static final int design_ic_visibility_off = 0x7f08011b;
	public static final int design_password_eye = 0x7f08011c;
	public static final int design_snackbar_background = 0x7f08011d;
	/**
	 * Low half 0x390 is 912. The next field's 0x421 is 1057, a jump of 145 between two
	 * neighbouring names.
	 */
	public static final int ic_clock_black_24dp = 0x7f080390;
	public static final int ic_keyboard_black_24dp = 0x7f080421;
	/**
	 * Low half 0x449 is 1097, and the two chip constants after it follow at 1098 and 1099.
	 */
	public static final int ic_m3_chip_check = 0x7f080449;
	public static final int ic_m3_chip_checked_circle = 0x7f08044a;
	public static final int ic_m3_chip_close = 0x7f08044b;
	public static final int ic_mtrl_checked_circle = 0x7f080463;
	public static final int ic_mtrl_chip_checked_black = 0x7f080464;
	public static final int ic_mtrl_chip_checked_circle = 0x7f080465;
	public static final int ic_mtrl_chip_close_circle = 0x7f080466;
	/**
	 * Low half 0x571 is 1393. The eight constants from here through m3_tabs_transparent_background
	 * run without a gap up to 0x578.
	 */
	public static final int m3_appbar_background = 0x7f080571;
	public static final int m3_popupmenu_background_overlay = 0x7f080572;
	public static final int m3_radiobutton_ripple = 0x7f080573;
	public static final int m3_selection_control_ripple = 0x7f080574;
	public static final int m3_tabs_background = 0x7f080575;
	public static final int m3_tabs_line_indicator = 0x7f080576;
	public static final int m3_tabs_rounded_line_indicator = 0x7f080577;
	public static final int m3_tabs_transparent_background = 0x7f080578;
	/**
	 * This is 0x57a, so 0x579 lies unused between this block and the one above it.
	 */
	public static final int material_cursor_drawable = 0x7f08057a;
	public static final int material_ic_calendar_black_24dp = 0x7f08057b;
	public static final int material_ic_clear_black_24dp = 0x7f08057c;
	public static final int material_ic_edit_black_24dp = 0x7f08057d;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08057e;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08057f;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080580;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080581;
	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080582;
	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080583;
	/**
	 * The value rises from 0x583 to 0x58e here, leaving ten low-half values (0x584 through 0x58d)
	 * with no constant.
	 */
	public static final int mtrl_dialog_background = 0x7f08058e;
	public static final int mtrl_dropdown_arrow = 0x7f08058f;
	public static final int mtrl_ic_arrow_drop_down = 0x7f080590;
	public static final int mtrl_ic_arrow_drop_up = 0x7f080591;
	public static final int mtrl_ic_cancel = 0x7f080592;
	public static final int mtrl_ic_error = 0x7f080593;
	public static final int mtrl_navigation_bar_item_background = 0x7f080594;
	public static final int mtrl_popupmenu_background = 0x7f080595;
	public static final int mtrl_popupmenu_background_overlay = 0x7f080596;
	public static final int mtrl_tabs_default_indicator = 0x7f080597;
	/**
	 * This is 0x599, skipping 0x598 after mtrl_tabs_default_indicator.
	 */
	public static final int navigation_empty_icon = 0x7f080599;
	/**
	 * The notification block starts at 0x5a0, six above navigation_empty_icon. Its eleven values
	 * then run 0x5a0 through 0x5aa, with notify_panel_notification_icon_bg following at 0x5ab.
	 */
	public static final int notification_action_background = 0x7f0805a0;
	public static final int notification_bg = 0x7f0805a1;
	public static final int notification_bg_low = 0x7f0805a2;
	public static final int notification_bg_low_normal = 0x7f0805a3;
	public static final int notification_bg_low_pressed = 0x7f0805a4;
	public static final int notification_bg_normal = 0x7f0805a5;
	public static final int notification_bg_normal_pressed = 0x7f0805a6;
	public static final int notification_icon_background = 0x7f0805a7;
	public static final int notification_template_icon_bg = 0x7f0805a8;
	public static final int notification_template_icon_low_bg = 0x7f0805a9;
	public static final int notification_tile_bg = 0x7f0805aa;
	public static final int notify_panel_notification_icon_bg = 0x7f0805ab;
	/**
	 * Low half 0x611 is 1553, 102 above the previous field's 0x5ab (1451).
	 */
	public static final int test_custom_background = 0x7f080611;
	/**
	 * The dark and light tooltip frames differ by exactly one: 0x617 and 0x618.
	 */
	public static final int tooltip_frame_dark = 0x7f080617;
	/**
	 * The highest value here is 0x7f080618. Because every value is distinct, all of these
	 * constants can appear together as case labels in one switch. Two equal values would make such
	 * a switch fail to compile, so any new constant needs a value not already used.
	 */
	public static final int tooltip_frame_light = 0x7f080618;
}
