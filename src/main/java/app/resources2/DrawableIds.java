/*
 * Holds integer IDs for drawable resources as public static final int fields that other code reads
 * by name. Values rise in the same order as the field names sort across the whole class, so each
 * value is distinct. They come in runs of consecutive integers separated by gaps. Eight emoji
 * category fields are blank finals whose values are assigned in the static initializer at the end,
 * while every other field carries its value in its declaration.
 */
package app.resources2;

/**
 * Has no methods or instance state; its only role is to be read statically, and loading it runs
 * the static initializer that fills in the eight emoji category fields.
 */
public final class DrawableIds {
  /**
   * Fields with an initializer like this one are compile-time constants, so javac copies the
   * number into each class that reads them; after changing a value here, every class that uses it
   * must be recompiled or it keeps the old number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230748;

  public static final int abc_action_bar_item_background_material = 2131230749;

  public static final int abc_btn_borderless_material = 2131230750;

  public static final int abc_btn_check_material = 2131230751;

  public static final int abc_btn_check_material_anim = 2131230752;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230753;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230754;

  public static final int abc_btn_colored_material = 2131230755;

  public static final int abc_btn_default_mtrl_shape = 2131230756;

  public static final int abc_btn_radio_material = 2131230757;

  public static final int abc_btn_radio_material_anim = 2131230758;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230759;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230760;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230761;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230762;

  public static final int abc_cab_background_internal_bg = 2131230763;

  public static final int abc_cab_background_top_material = 2131230764;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230765;

  public static final int abc_control_background_material = 2131230766;

  public static final int abc_dialog_material_background = 2131230767;

  public static final int abc_edit_text_material = 2131230768;

  public static final int abc_ic_ab_back_material = 2131230769;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230770;

  public static final int abc_ic_clear_material = 2131230771;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230772;

  public static final int abc_ic_go_search_api_material = 2131230773;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230774;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230775;

  public static final int abc_ic_menu_overflow_material = 2131230776;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230777;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230778;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230779;

  public static final int abc_ic_search_api_material = 2131230780;

  public static final int abc_ic_voice_search_api_material = 2131230781;

  public static final int abc_item_background_holo_dark = 2131230782;

  public static final int abc_item_background_holo_light = 2131230783;

  public static final int abc_list_divider_material = 2131230784;

  public static final int abc_list_divider_mtrl_alpha = 2131230785;

  public static final int abc_list_focused_holo = 2131230786;

  public static final int abc_list_longpressed_holo = 2131230787;

  public static final int abc_list_pressed_holo_dark = 2131230788;

  public static final int abc_list_pressed_holo_light = 2131230789;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230790;

  public static final int abc_list_selector_background_transition_holo_light = 2131230791;

  public static final int abc_list_selector_disabled_holo_dark = 2131230792;

  public static final int abc_list_selector_disabled_holo_light = 2131230793;

  public static final int abc_list_selector_holo_dark = 2131230794;

  public static final int abc_list_selector_holo_light = 2131230795;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230796;

  public static final int abc_popup_background_mtrl_mult = 2131230797;

  public static final int abc_ratingbar_indicator_material = 2131230798;

  public static final int abc_ratingbar_material = 2131230799;

  public static final int abc_ratingbar_small_material = 2131230800;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230801;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230802;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230803;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230804;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230805;

  public static final int abc_seekbar_thumb_material = 2131230806;

  public static final int abc_seekbar_tick_mark_material = 2131230807;

  public static final int abc_seekbar_track_material = 2131230808;

  public static final int abc_spinner_mtrl_am_alpha = 2131230809;

  public static final int abc_spinner_textfield_background_material = 2131230810;

  /**
   * The run breaks here: abc_spinner_textfield_background_material is 2131230810 and this field is
   * 2131230813, so two integers in between belong to no field in this class, and a neighbouring ID
   * cannot be reached by adding one.
   */
  public static final int abc_switch_thumb_material = 2131230813;

  public static final int abc_switch_track_mtrl_alpha = 2131230814;

  public static final int abc_tab_indicator_material = 2131230815;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230816;

  public static final int abc_text_cursor_material = 2131230817;

  /**
   * Another gap, from 2131230817 to 2131230821, leaves three integers unused by this class.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230821;

  public static final int abc_textfield_default_mtrl_alpha = 2131230822;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230823;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230824;

  public static final int abc_textfield_search_material = 2131230825;

  public static final int abc_vector_test = 2131230826;

  /**
   * The abc_ run ends at 2131230826 and the btn_ run starts at 2131230920, a jump of 94.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230920;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230921;

  public static final int btn_checkbox_unchecked_mtrl = 2131230922;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230923;

  /**
   * 2131230924 is skipped between btn_checkbox_unchecked_to_checked_mtrl_animation and this field.
   */
  public static final int btn_radio_off_mtrl = 2131230925;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230926;

  public static final int btn_radio_on_mtrl = 2131230927;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230928;

  /**
   * From 2131230928 to 2131231013 the values jump by 85; the emoji run that starts here continues
   * without gaps up to emoji_recent at 2131231078.
   */
  public static final int emoji_backspace = 2131231013;

  /**
   * This field and the next seven are blank finals: their values come from the static initializer
   * below rather than from the declaration, so they are not constant expressions. Java therefore
   * does not inline them into callers, which read the current value at run time, but they also
   * cannot serve as case labels in a switch or as annotation values. Each must be assigned exactly
   * once in the static block or the class will not compile.
   */
  public static final int emoji_google_category_activities;

  public static final int emoji_google_category_animalsandnature;

  public static final int emoji_google_category_flags;

  public static final int emoji_google_category_foodanddrink;

  public static final int emoji_google_category_objects;

  public static final int emoji_google_category_smileysandpeople;

  public static final int emoji_google_category_symbols;

  public static final int emoji_google_category_travelandplaces;

  /**
   * Sheet values follow the lexical order of the names rather than the sheet number: sheet_0 is
   * 2131231022 and sheet_1 is 2131231023, then sheet_10 takes 2131231024, and sheet_2 comes only
   * at 2131231034. Code that needs the ID for sheet n must look up the named field, because adding
   * n to the sheet_0 value gives the wrong ID for every n above 1.
   */
  public static final int emoji_google_sheet_0 = 2131231022;

  public static final int emoji_google_sheet_1 = 2131231023;

  public static final int emoji_google_sheet_10 = 2131231024;

  public static final int emoji_google_sheet_11 = 2131231025;

  public static final int emoji_google_sheet_12 = 2131231026;

  public static final int emoji_google_sheet_13 = 2131231027;

  public static final int emoji_google_sheet_14 = 2131231028;

  public static final int emoji_google_sheet_15 = 2131231029;

  public static final int emoji_google_sheet_16 = 2131231030;

  public static final int emoji_google_sheet_17 = 2131231031;

  public static final int emoji_google_sheet_18 = 2131231032;

  public static final int emoji_google_sheet_19 = 2131231033;

  public static final int emoji_google_sheet_2 = 2131231034;

  public static final int emoji_google_sheet_20 = 2131231035;

  public static final int emoji_google_sheet_21 = 2131231036;

  public static final int emoji_google_sheet_22 = 2131231037;

  public static final int emoji_google_sheet_23 = 2131231038;

  public static final int emoji_google_sheet_24 = 2131231039;

  public static final int emoji_google_sheet_25 = 2131231040;

  public static final int emoji_google_sheet_26 = 2131231041;

  public static final int emoji_google_sheet_27 = 2131231042;

  public static final int emoji_google_sheet_28 = 2131231043;

  public static final int emoji_google_sheet_29 = 2131231044;

  public static final int emoji_google_sheet_3 = 2131231045;

  public static final int emoji_google_sheet_30 = 2131231046;

  public static final int emoji_google_sheet_31 = 2131231047;

  public static final int emoji_google_sheet_32 = 2131231048;

  public static final int emoji_google_sheet_33 = 2131231049;

  public static final int emoji_google_sheet_34 = 2131231050;

  public static final int emoji_google_sheet_35 = 2131231051;

  public static final int emoji_google_sheet_36 = 2131231052;

  public static final int emoji_google_sheet_37 = 2131231053;

  public static final int emoji_google_sheet_38 = 2131231054;

  public static final int emoji_google_sheet_39 = 2131231055;

  public static final int emoji_google_sheet_4 = 2131231056;

  public static final int emoji_google_sheet_40 = 2131231057;

  public static final int emoji_google_sheet_41 = 2131231058;

  public static final int emoji_google_sheet_42 = 2131231059;

  public static final int emoji_google_sheet_43 = 2131231060;

  public static final int emoji_google_sheet_44 = 2131231061;

  public static final int emoji_google_sheet_45 = 2131231062;

  public static final int emoji_google_sheet_46 = 2131231063;

  public static final int emoji_google_sheet_47 = 2131231064;

  public static final int emoji_google_sheet_48 = 2131231065;

  public static final int emoji_google_sheet_49 = 2131231066;

  public static final int emoji_google_sheet_5 = 2131231067;

  public static final int emoji_google_sheet_50 = 2131231068;

  public static final int emoji_google_sheet_51 = 2131231069;

  public static final int emoji_google_sheet_52 = 2131231070;

  public static final int emoji_google_sheet_53 = 2131231071;

  public static final int emoji_google_sheet_54 = 2131231072;

  public static final int emoji_google_sheet_55 = 2131231073;

  public static final int emoji_google_sheet_6 = 2131231074;

  public static final int emoji_google_sheet_7 = 2131231075;

  public static final int emoji_google_sheet_8 = 2131231076;

  public static final int emoji_google_sheet_9 = 2131231077;

  /**
   * emoji_recent at 2131231078 closes the emoji run, one above sheet_9.
   */
  public static final int emoji_recent = 2131231078;

  /**
   * The notification run starts after a jump from 2131231078 to 2131232160 and runs without gaps
   * through notify_panel_notification_icon_bg at 2131232171.
   */
  public static final int notification_action_background = 2131232160;

  public static final int notification_bg = 2131232161;

  public static final int notification_bg_low = 2131232162;

  public static final int notification_bg_low_normal = 2131232163;

  public static final int notification_bg_low_pressed = 2131232164;

  public static final int notification_bg_normal = 2131232165;

  public static final int notification_bg_normal_pressed = 2131232166;

  public static final int notification_icon_background = 2131232167;

  public static final int notification_template_icon_bg = 2131232168;

  public static final int notification_template_icon_low_bg = 2131232169;

  public static final int notification_tile_bg = 2131232170;

  public static final int notify_panel_notification_icon_bg = 2131232171;

  /**
   * The two tooltip fields, 2131232279 and 2131232280, hold the largest values in the class.
   */
  public static final int tooltip_frame_dark = 2131232279;

  public static final int tooltip_frame_light = 2131232280;

  static {
    // The assignments run once, when the class is initialized, before any code can read these
    // fields. They take 2131231014 through 2131231021, the integers between emoji_backspace and
    // emoji_google_sheet_0, so the name-sorted ascending order of the class still holds; a value
    // outside that range would break it.
    emoji_google_category_activities = 2131231014;

    emoji_google_category_animalsandnature = 2131231015;

    emoji_google_category_flags = 2131231016;

    emoji_google_category_foodanddrink = 2131231017;

    emoji_google_category_objects = 2131231018;

    emoji_google_category_smileysandpeople = 2131231019;

    emoji_google_category_symbols = 2131231020;

    emoji_google_category_travelandplaces = 2131231021;
  }
}
