/*
 * Holds a fixed table of named int IDs as public static final fields of a final class, so callers
 * refer to an entry by its field name instead of its number. Most fields are initialized inline,
 * which makes them compile-time constants that the Java compiler copies into calling code. Six are
 * declared blank and get their values in the static block at the end, so they are read from this
 * class at run time. Reading any of those six triggers class initialization first. Every field is
 * a final int, so nothing changes after initialization.
 */
package app.resources.drawable;

/**
 * drawable 资源 ID<br/>
 */
public final class DrawableIds {

  /**
   * Values rise with declaration order through the whole table. The first entry is 2131165190, and
   * each following abc_ entry adds one, so abc_action_bar_item_background_material is 2131165191.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

  /**
   * Because inline values are constants, classes compiled against this one hold their own copy of
   * the number. Changing a value here only takes effect in those classes after they are
   * recompiled.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;

  public static final int abc_btn_borderless_material = 2131165192;

  public static final int abc_btn_check_material = 2131165193;

  public static final int abc_btn_check_material_anim = 2131165194;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material = 2131165197;

  public static final int abc_btn_default_mtrl_shape = 2131165198;

  public static final int abc_btn_radio_material = 2131165199;

  public static final int abc_btn_radio_material_anim = 2131165200;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  public static final int abc_cab_background_internal_bg = 2131165205;

  public static final int abc_cab_background_top_material = 2131165206;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

  public static final int abc_control_background_material = 2131165208;

  public static final int abc_dialog_material_background = 2131165209;

  public static final int abc_edit_text_material = 2131165210;

  public static final int abc_ic_ab_back_material = 2131165211;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  public static final int abc_ic_search_api_material = 2131165222;

  public static final int abc_ic_star_black_16dp = 2131165223;

  public static final int abc_ic_star_black_36dp = 2131165224;

  public static final int abc_ic_star_black_48dp = 2131165225;

  public static final int abc_ic_star_half_black_16dp = 2131165226;

  public static final int abc_ic_star_half_black_36dp = 2131165227;

  public static final int abc_ic_star_half_black_48dp = 2131165228;

  public static final int abc_ic_voice_search_api_material = 2131165229;

  public static final int abc_item_background_holo_dark = 2131165230;

  public static final int abc_item_background_holo_light = 2131165231;

  public static final int abc_list_divider_material = 2131165232;

  public static final int abc_list_divider_mtrl_alpha = 2131165233;

  public static final int abc_list_focused_holo = 2131165234;

  public static final int abc_list_longpressed_holo = 2131165235;

  public static final int abc_list_pressed_holo_dark = 2131165236;

  public static final int abc_list_pressed_holo_light = 2131165237;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

  public static final int abc_list_selector_background_transition_holo_light = 2131165239;

  public static final int abc_list_selector_disabled_holo_dark = 2131165240;

  public static final int abc_list_selector_disabled_holo_light = 2131165241;

  public static final int abc_list_selector_holo_dark = 2131165242;

  public static final int abc_list_selector_holo_light = 2131165243;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

  public static final int abc_popup_background_mtrl_mult = 2131165245;

  public static final int abc_ratingbar_indicator_material = 2131165246;

  public static final int abc_ratingbar_material = 2131165247;

  public static final int abc_ratingbar_small_material = 2131165248;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

  public static final int abc_seekbar_thumb_material = 2131165254;

  public static final int abc_seekbar_tick_mark_material = 2131165255;

  public static final int abc_seekbar_track_material = 2131165256;

  public static final int abc_spinner_mtrl_am_alpha = 2131165257;

  public static final int abc_spinner_textfield_background_material = 2131165258;

  public static final int abc_switch_thumb_material = 2131165259;

  public static final int abc_switch_track_mtrl_alpha = 2131165260;

  public static final int abc_tab_indicator_material = 2131165261;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

  public static final int abc_text_cursor_material = 2131165263;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

  public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

  public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

  public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

  public static final int abc_textfield_default_mtrl_alpha = 2131165271;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

  public static final int abc_textfield_search_material = 2131165274;

  /**
   * abc_vector_test ends the consecutive run at 2131165275, and the next entry jumps to
   * 2131165280. Code must not assume the IDs are contiguous or derive one from another by adding
   * an offset.
   */
  public static final int abc_vector_test = 2131165275;

  public static final int avd_hide_password = 2131165280;

  public static final int avd_show_password = 2131165281;

  /**
   * The btn_ entries form their own consecutive run from 2131165300 to 2131165307, after another
   * gap from the avd_ pair.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165300;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165301;

  public static final int btn_checkbox_unchecked_mtrl = 2131165302;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165303;

  public static final int btn_radio_off_mtrl = 2131165304;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165305;

  public static final int btn_radio_on_mtrl = 2131165306;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165307;

  /**
   * This is a blank final with no initializer, so Java requires exactly one assignment, which the
   * static block supplies: 2131165347, one below design_fab_background. It is not a constant
   * expression, so it cannot be used as a switch case label, and callers read its current value
   * rather than an inlined copy.
   */
  public static final int design_bottom_navigation_item_background;

  public static final int design_fab_background = 2131165348;

  public static final int design_ic_visibility = 2131165349;

  public static final int design_ic_visibility_off = 2131165350;

  /**
   * Set to 2131165351 in the static block. That fills the slot between design_ic_visibility_off
   * (2131165350) and design_snackbar_background (2131165352).
   */
  public static final int design_password_eye;

  public static final int design_snackbar_background = 2131165352;

  /**
   * The numbering jumps from 2131165352 to 2131165428 here, and again from 2131165428 to
   * 2131165431 on the next entry.
   */
  public static final int ic_clock_black_24dp = 2131165428;

  public static final int ic_keyboard_black_24dp = 2131165431;

  public static final int ic_mtrl_checked_circle = 2131165432;

  public static final int ic_mtrl_chip_checked_black = 2131165433;

  public static final int ic_mtrl_chip_checked_circle = 2131165434;

  public static final int ic_mtrl_chip_close_circle = 2131165435;

  public static final int material_cursor_drawable = 2131165444;

  public static final int material_ic_calendar_black_24dp = 2131165445;

  public static final int material_ic_clear_black_24dp = 2131165446;

  public static final int material_ic_edit_black_24dp = 2131165447;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165448;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165449;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165450;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165451;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131165452;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131165453;

  public static final int mtrl_dialog_background = 2131165454;

  /**
   * This field and mtrl_ic_arrow_drop_down receive 2131165455 and 2131165456 in the static block.
   * That keeps the run from mtrl_dialog_background (2131165454) to mtrl_ic_arrow_drop_up
   * (2131165457) unbroken.
   */
  public static final int mtrl_dropdown_arrow;

  public static final int mtrl_ic_arrow_drop_down;

  public static final int mtrl_ic_arrow_drop_up = 2131165457;

  /**
   * Gets 2131165458 during class initialization, placing it between mtrl_ic_arrow_drop_up
   * (2131165457) and mtrl_ic_error (2131165459).
   */
  public static final int mtrl_ic_cancel;

  public static final int mtrl_ic_error = 2131165459;

  public static final int mtrl_popupmenu_background = 2131165460;

  public static final int mtrl_popupmenu_background_dark = 2131165461;

  public static final int mtrl_tabs_default_indicator = 2131165462;

  /**
   * Set to 2131165466 in the static block. The next inline value, notification_action_background,
   * is 2131165472, so six numbers are skipped between them.
   */
  public static final int navigation_empty_icon;

  public static final int notification_action_background = 2131165472;

  public static final int notification_bg = 2131165473;

  public static final int notification_bg_low = 2131165474;

  public static final int notification_bg_low_normal = 2131165475;

  public static final int notification_bg_low_pressed = 2131165476;

  public static final int notification_bg_normal = 2131165477;

  public static final int notification_bg_normal_pressed = 2131165478;

  public static final int notification_icon_background = 2131165479;

  public static final int notification_template_icon_bg = 2131165480;

  public static final int notification_template_icon_low_bg = 2131165481;

  public static final int notification_tile_bg = 2131165482;

  public static final int notify_panel_notification_icon_bg = 2131165483;

  /**
   * The numbering skips from 2131165483 to 2131165538 here, and to 2131165549 for the tooltip pair
   * that ends the table at 2131165550.
   */
  public static final int test_custom_background = 2131165538;

  public static final int tooltip_frame_dark = 2131165549;

  public static final int tooltip_frame_light = 2131165550;

  /**
   * 这几个 ID 在类初始化时赋值，不是编译期常量<br/>
   */
  static {
    // Each blank final must be definitely assigned exactly once by the end of this block. Deleting
    // any of these lines, or assigning a field twice, is rejected by the compiler. Another class
    // reading one of these six fields forces this block to run first, so their values are in place
    // before that read returns.
    design_bottom_navigation_item_background = 2131165347;
    design_password_eye = 2131165351;
    mtrl_dropdown_arrow = 2131165455;
    mtrl_ic_arrow_drop_down = 2131165456;
    mtrl_ic_cancel = 2131165458;
    // Keep this block in step with the declarations above. A new field declared without an
    // initializer needs a matching assignment here, while a field given an inline value must not
    // also be assigned here.
    navigation_empty_icon = 2131165466;
  }
}
