/*
 * Holds integer IDs for string resources as public static final int fields, with values rising in
 * the same order as the field names sort. Eight emoji category fields are blank finals set in the
 * static initializer at the end, and the rest carry their values in their declarations. Several
 * names also appear in DrawableIds with different values, so the class name is what selects the
 * right ID.
 */
package app.resources2;

public final class StringIds {
  /**
   * The abc_ fields run without gaps from 2131820557 to 2131820583 and, as compile-time constants,
   * are copied into every class that reads them.
   */
  public static final int abc_action_bar_home_description = 2131820557;

  public static final int abc_action_bar_up_description = 2131820558;

  public static final int abc_action_menu_overflow_description = 2131820559;

  public static final int abc_action_mode_done = 2131820560;

  public static final int abc_activity_chooser_view_see_all = 2131820561;

  public static final int abc_activitychooserview_choose_application = 2131820562;

  public static final int abc_capital_off = 2131820563;

  public static final int abc_capital_on = 2131820564;

  public static final int abc_menu_alt_shortcut_label = 2131820565;

  public static final int abc_menu_ctrl_shortcut_label = 2131820566;

  public static final int abc_menu_delete_shortcut_label = 2131820567;

  public static final int abc_menu_enter_shortcut_label = 2131820568;

  public static final int abc_menu_function_shortcut_label = 2131820569;

  public static final int abc_menu_meta_shortcut_label = 2131820570;

  public static final int abc_menu_shift_shortcut_label = 2131820571;

  public static final int abc_menu_space_shortcut_label = 2131820572;

  public static final int abc_menu_sym_shortcut_label = 2131820573;

  public static final int abc_prepend_shortcut_label = 2131820574;

  public static final int abc_search_hint = 2131820575;

  public static final int abc_searchview_description_clear = 2131820576;

  public static final int abc_searchview_description_query = 2131820577;

  public static final int abc_searchview_description_search = 2131820578;

  public static final int abc_searchview_description_submit = 2131820579;

  public static final int abc_searchview_description_voice = 2131820580;

  public static final int abc_shareactionprovider_share_with = 2131820581;

  public static final int abc_shareactionprovider_share_with_application = 2131820582;

  public static final int abc_toolbar_collapse_description = 2131820583;

  /**
   * define_emoji at 2131821623 follows a jump of 1040 from the abc_ run; emoji_backspace and
   * emoji_category_recent at 2131821690 and 2131821691 come after a further gap.
   */
  public static final int define_emoji = 2131821623;

  public static final int emoji_backspace = 2131821690;

  public static final int emoji_category_recent = 2131821691;

  /**
   * These are blank finals, as in DrawableIds: they are assigned in the static block, so they are
   * not inlined and cannot be switch case labels. emoji_backspace above is 2131821690 here but
   * 2131231013 in DrawableIds, so same-named fields of the two classes are not interchangeable.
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
   * The ten library_emoji_ fields take consecutive values 2131821945 through 2131821954.
   */
  public static final int library_emoji_author = 2131821945;

  public static final int library_emoji_isOpenSource = 2131821946;

  public static final int library_emoji_libraryDescription = 2131821947;

  public static final int library_emoji_libraryName = 2131821948;

  public static final int library_emoji_libraryVersion = 2131821949;

  public static final int library_emoji_libraryWebsite = 2131821950;

  public static final int library_emoji_licenseId = 2131821951;

  public static final int library_emoji_owner = 2131821952;

  public static final int library_emoji_repositoryLink = 2131821953;

  public static final int library_emoji_year = 2131821954;

  public static final int search_menu_title = 2131822414;

  public static final int status_bar_notification_info_overflow = 2131822476;

  static {
    // These values, 2131821692 through 2131821699, continue directly after emoji_category_recent
    // and precede library_emoji_author, keeping the class in ascending order.
    emoji_google_category_activities = 2131821692;

    emoji_google_category_animalsandnature = 2131821693;

    emoji_google_category_flags = 2131821694;

    emoji_google_category_foodanddrink = 2131821695;

    emoji_google_category_objects = 2131821696;

    emoji_google_category_smileysandpeople = 2131821697;

    emoji_google_category_symbols = 2131821698;

    emoji_google_category_travelandplaces = 2131821699;
  }
}
