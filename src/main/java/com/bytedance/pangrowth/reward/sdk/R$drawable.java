/*
 * Maps drawable resource names to fixed int IDs, one public static final int per name, so code can
 * refer to a drawable by a named constant rather than a raw number. The class holds only these
 * constants and a private constructor, with no methods and no mutable state, so nothing depends on
 * call order. Every field has a constant initializer, which makes each one a compile-time constant
 * that javac copies into any class that reads it.
 */
package com.bytedance.pangrowth.reward.sdk;

public final class R$drawable {
  /**
   * Names are listed in plain character order and each value is larger than the one before it, so
   * no two names share an ID. Within a run, neighbouring names differ by one: this entry is
   * 0x7f070008 and the next is 0x7f070009. Because these values are inlined into callers at
   * compile time, a class compiled against an older copy of this file keeps the numbers it saw
   * then until it is recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070008;

  public static final int abc_action_bar_item_background_material = 0x7f070009;

  public static final int abc_btn_borderless_material = 0x7f07000a;

  public static final int abc_btn_check_material = 0x7f07000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000d;

  public static final int abc_btn_colored_material = 0x7f07000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f07000f;

  public static final int abc_btn_radio_material = 0x7f070010;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;

  public static final int abc_cab_background_internal_bg = 0x7f070015;

  public static final int abc_cab_background_top_material = 0x7f070016;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;

  public static final int abc_control_background_material = 0x7f070018;

  public static final int abc_dialog_material_background = 0x7f070019;

  public static final int abc_edit_text_material = 0x7f07001a;

  public static final int abc_ic_ab_back_material = 0x7f07001b;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;

  public static final int abc_ic_clear_material = 0x7f07001d;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_go_search_api_material = 0x7f07001f;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;

  public static final int abc_ic_menu_overflow_material = 0x7f070022;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;

  public static final int abc_ic_search_api_material = 0x7f070026;

  public static final int abc_ic_star_black_16dp = 0x7f070027;

  public static final int abc_ic_star_black_36dp = 0x7f070028;

  public static final int abc_ic_star_black_48dp = 0x7f070029;

  public static final int abc_ic_star_half_black_16dp = 0x7f07002a;

  public static final int abc_ic_star_half_black_36dp = 0x7f07002b;

  public static final int abc_ic_star_half_black_48dp = 0x7f07002c;

  public static final int abc_ic_voice_search_api_material = 0x7f07002d;

  public static final int abc_item_background_holo_dark = 0x7f07002e;

  public static final int abc_item_background_holo_light = 0x7f07002f;

  public static final int abc_list_divider_material = 0x7f070030;

  public static final int abc_list_divider_mtrl_alpha = 0x7f070031;

  public static final int abc_list_focused_holo = 0x7f070032;

  public static final int abc_list_longpressed_holo = 0x7f070033;

  public static final int abc_list_pressed_holo_dark = 0x7f070034;

  public static final int abc_list_pressed_holo_light = 0x7f070035;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070039;

  public static final int abc_list_selector_holo_dark = 0x7f07003a;

  public static final int abc_list_selector_holo_light = 0x7f07003b;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;

  public static final int abc_popup_background_mtrl_mult = 0x7f07003d;

  public static final int abc_ratingbar_indicator_material = 0x7f07003e;

  public static final int abc_ratingbar_material = 0x7f07003f;

  public static final int abc_ratingbar_small_material = 0x7f070040;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;

  public static final int abc_seekbar_thumb_material = 0x7f070046;

  public static final int abc_seekbar_tick_mark_material = 0x7f070047;

  public static final int abc_seekbar_track_material = 0x7f070048;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;

  public static final int abc_spinner_textfield_background_material = 0x7f07004a;

  public static final int abc_switch_thumb_material = 0x7f07004b;

  public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;

  public static final int abc_tab_indicator_material = 0x7f07004d;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;

  public static final int abc_text_cursor_material = 0x7f07004f;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;

  public static final int abc_textfield_search_material = 0x7f07005a;

  /**
   * The run of consecutive values that starts at abc_ab_share_pack_mtrl_alpha ends here at
   * 0x7f07005b. The next entry is 0x7f0700fe, so code must not assume that two names next to each
   * other in this file have IDs exactly one apart.
   */
  public static final int abc_vector_test = 0x7f07005b;

  /**
   * Names starting with avd_ come after all the abc_ names because 'v' sorts after 'b'. The
   * ascending-value rule still holds across this jump.
   */
  public static final int avd_hide_password = 0x7f0700fe;

  public static final int avd_show_password = 0x7f0700ff;

  public static final int design_bottom_navigation_item_background = 0x7f070169;

  public static final int design_fab_background = 0x7f07016a;

  public static final int design_ic_visibility = 0x7f07016b;

  public static final int design_ic_visibility_off = 0x7f07016c;

  public static final int design_password_eye = 0x7f07016d;

  public static final int design_snackbar_background = 0x7f07016e;

  /**
   * The ic_mtrl_ names sort before mtrl_snackbar_background because 'i' comes before 'm'. Their
   * values rise by one from 0x7f070232 to 0x7f070234.
   */
  public static final int ic_mtrl_chip_checked_black = 0x7f070232;

  public static final int ic_mtrl_chip_checked_circle = 0x7f070233;

  public static final int ic_mtrl_chip_close_circle = 0x7f070234;

  public static final int mtrl_snackbar_background = 0x7f0703af;

  public static final int mtrl_tabs_default_indicator = 0x7f0703b0;

  public static final int navigation_empty_icon = 0x7f0703b1;

  /**
   * The notification_ names sort ahead of notify_panel_notification_icon_bg because "notifi" and
   * "notify" first differ at 'i' versus 'y'. Together they form an unbroken run from 0x7f0703be to
   * 0x7f0703c9.
   */
  public static final int notification_action_background = 0x7f0703be;

  public static final int notification_bg = 0x7f0703bf;

  public static final int notification_bg_low = 0x7f0703c0;

  public static final int notification_bg_low_normal = 0x7f0703c1;

  public static final int notification_bg_low_pressed = 0x7f0703c2;

  public static final int notification_bg_normal = 0x7f0703c3;

  public static final int notification_bg_normal_pressed = 0x7f0703c4;

  public static final int notification_icon_background = 0x7f0703c5;

  public static final int notification_template_icon_bg = 0x7f0703c6;

  public static final int notification_template_icon_low_bg = 0x7f0703c7;

  public static final int notification_tile_bg = 0x7f0703c8;

  public static final int notify_panel_notification_icon_bg = 0x7f0703c9;

  public static final int tooltip_frame_dark = 0x7f0704be;

  public static final int tooltip_frame_light = 0x7f0704bf;

  /**
   * tt_appdownloader_ names come before ttdownloader_ names because '_' (0x5F) sorts before 'd'
   * (0x64) in character order. The order is decided by character codes, not by how a person would
   * read the words.
   */
  public static final int tt_appdownloader_action_bg = 0x7f0704c8;

  public static final int tt_appdownloader_action_new_bg = 0x7f0704c9;

  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f0704ca;

  public static final int tt_appdownloader_detail_download_success_bg = 0x7f0704cb;

  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f0704cc;

  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f0704cd;

  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f0704ce;

  /**
   * The ttdownloader_ entries pick up directly after the last tt_appdownloader_ entry, 0x7f0704ce,
   * so this one is 0x7f0704cf.
   */
  public static final int ttdownloader_bg_appinfo_btn = 0x7f0704cf;

  public static final int ttdownloader_bg_appinfo_dialog = 0x7f0704d0;

  public static final int ttdownloader_bg_button_blue_corner = 0x7f0704d1;

  public static final int ttdownloader_bg_kllk_btn1 = 0x7f0704d2;

  public static final int ttdownloader_bg_kllk_btn2 = 0x7f0704d3;

  public static final int ttdownloader_bg_transparent = 0x7f0704d4;

  public static final int ttdownloader_bg_white_corner = 0x7f0704d5;

  public static final int ttdownloader_dash_line = 0x7f0704d6;

  public static final int ttdownloader_icon_back_arrow = 0x7f0704d7;

  public static final int ttdownloader_icon_download = 0x7f0704d8;

  public static final int ttdownloader_icon_yes = 0x7f0704d9;

  /**
   * All entries from here to the end of the class share the ttdp_ prefix. They are consecutive
   * from 0x7f0704da through 0x7f070598, so each ID here equals 0x7f0704da plus the entry's
   * position in this run.
   */
  public static final int ttdp_ad_close = 0x7f0704da;

  public static final int ttdp_ad_logo = 0x7f0704db;

  public static final int ttdp_ad_play = 0x7f0704dc;

  public static final int ttdp_author_draw_mix_enter_icon = 0x7f0704dd;

  public static final int ttdp_author_header_bg = 0x7f0704de;

  public static final int ttdp_author_like = 0x7f0704df;

  public static final int ttdp_avatar_live_pendant = 0x7f0704e0;

  /**
   * ttdp_back, ttdp_back1 and ttdp_back_author appear in that order: the shorter name comes first,
   * and '1' (0x31) sorts before '_' (0x5F). Their values are 0x7f0704e1, 0x7f0704e2 and
   * 0x7f0704e3.
   */
  public static final int ttdp_back = 0x7f0704e1;

  public static final int ttdp_back1 = 0x7f0704e2;

  public static final int ttdp_back_author = 0x7f0704e3;

  public static final int ttdp_back_author_pack = 0x7f0704e4;

  public static final int ttdp_background_author_draw_mix_item = 0x7f0704e5;

  public static final int ttdp_background_banner_title = 0x7f0704e6;

  public static final int ttdp_background_bubble = 0x7f0704e7;

  public static final int ttdp_background_comment_count = 0x7f0704e8;

  public static final int ttdp_background_comment_view = 0x7f0704e9;

  public static final int ttdp_background_empty_card = 0x7f0704ea;

  public static final int ttdp_background_enter_live_btn = 0x7f0704eb;

  public static final int ttdp_background_enter_live_btn_inner = 0x7f0704ec;

  public static final int ttdp_background_expand_text = 0x7f0704ed;

  public static final int ttdp_background_grid_card = 0x7f0704ee;

  public static final int ttdp_background_privacy_dialog = 0x7f0704ef;

  public static final int ttdp_background_push = 0x7f0704f0;

  public static final int ttdp_background_search = 0x7f0704f1;

  public static final int ttdp_background_search_word = 0x7f0704f2;

  public static final int ttdp_background_tab = 0x7f0704f3;

  public static final int ttdp_banner_default_indicator = 0x7f0704f4;

  public static final int ttdp_banner_select_indicator = 0x7f0704f5;

  public static final int ttdp_block_author = 0x7f0704f6;

  public static final int ttdp_block_icon_white = 0x7f0704f7;

  public static final int ttdp_browser_progress_style = 0x7f0704f8;

  /**
   * ttdp_close and ttdp_close1 follow the same shorter-name-first rule as the back entries, giving
   * 0x7f0704f9 and 0x7f0704fa.
   */
  public static final int ttdp_close = 0x7f0704f9;

  public static final int ttdp_close1 = 0x7f0704fa;

  public static final int ttdp_comment = 0x7f0704fb;

  public static final int ttdp_comment_icon = 0x7f0704fc;

  public static final int ttdp_comment_input_icon = 0x7f0704fd;

  public static final int ttdp_default_follow_item_avatar = 0x7f0704fe;

  public static final int ttdp_delete_comment_layout_bg = 0x7f0704ff;

  public static final int ttdp_detail_video_ad_text_bg = 0x7f070500;

  public static final int ttdp_dialog_close = 0x7f070501;

  public static final int ttdp_dislike_arrow_down_popup = 0x7f070502;

  public static final int ttdp_dislike_arrow_up_popup = 0x7f070503;

  public static final int ttdp_dislike_dialog_bg = 0x7f070504;

  public static final int ttdp_dislike_item_icon = 0x7f070505;

  public static final int ttdp_dislike_label_bg = 0x7f070506;

  public static final int ttdp_down = 0x7f070507;

  public static final int ttdp_draw_ad_coupon_bg = 0x7f070508;

  public static final int ttdp_draw_ad_coupon_divider = 0x7f070509;

  public static final int ttdp_draw_ad_coupon_rmb = 0x7f07050a;

  public static final int ttdp_draw_follow_succ = 0x7f07050b;

  public static final int ttdp_draw_follow_succ_arrow = 0x7f07050c;

  public static final int ttdp_draw_item_ringtone_title_bg = 0x7f07050d;

  public static final int ttdp_draw_item_video_ad_big_card_bg = 0x7f07050e;

  public static final int ttdp_draw_item_video_ad_btn_bg = 0x7f07050f;

  public static final int ttdp_draw_item_video_ad_btn_bg_blue = 0x7f070510;

  public static final int ttdp_draw_item_video_ad_small_card_bg = 0x7f070511;

  public static final int ttdp_draw_mix_dialog_bg = 0x7f070512;

  public static final int ttdp_draw_mix_enter_icon = 0x7f070513;

  public static final int ttdp_draw_mix_expand_icon = 0x7f070514;

  public static final int ttdp_draw_mix_icon = 0x7f070515;

  public static final int ttdp_draw_mix_inner_layout_bg = 0x7f070516;

  public static final int ttdp_draw_progress = 0x7f070517;

  public static final int ttdp_draw_progress_blue = 0x7f070518;

  public static final int ttdp_draw_progress_drag = 0x7f070519;

  public static final int ttdp_draw_progress_drag_blue = 0x7f07051a;

  public static final int ttdp_draw_share_layout_bg = 0x7f07051b;

  public static final int ttdp_draw_thumb_dragged = 0x7f07051c;

  public static final int ttdp_draw_thumb_normal = 0x7f07051d;

  public static final int ttdp_edit_cursor = 0x7f07051e;

  /**
   * The emoji suffixes are compared as strings, not as numbers. That puts 106 first, because '1'
   * sorts before '2', then 28, 52, 65 and 96. Their IDs still rise in the order listed, from
   * 0x7f07051f to 0x7f070523.
   */
  public static final int ttdp_emoji_106 = 0x7f07051f;

  public static final int ttdp_emoji_28 = 0x7f070520;

  public static final int ttdp_emoji_52 = 0x7f070521;

  public static final int ttdp_emoji_65 = 0x7f070522;

  public static final int ttdp_emoji_96 = 0x7f070523;

  public static final int ttdp_enter_live = 0x7f070524;

  public static final int ttdp_fav_invalid_layout_bg = 0x7f070525;

  public static final int ttdp_feed_bg_follow_sky_live_tag = 0x7f070526;

  public static final int ttdp_follow_no = 0x7f070527;

  public static final int ttdp_follow_nodata_arrow1 = 0x7f070528;

  public static final int ttdp_follow_nodata_arrow2 = 0x7f070529;

  public static final int ttdp_follow_yes = 0x7f07052a;

  /**
   * The spelling gird is used as it stands. Anything that looks this drawable up by name must use
   * this exact string, because a corrected spelling would not match this field.
   */
  public static final int ttdp_gird_divider = 0x7f07052b;

  public static final int ttdp_go_to_watch_video_background = 0x7f07052c;

  public static final int ttdp_goto_watch_arrow_left = 0x7f07052d;

  public static final int ttdp_goto_watch_arrow_right = 0x7f07052e;

  public static final int ttdp_grid_dislike = 0x7f07052f;

  public static final int ttdp_grid_item_bg = 0x7f070530;

  public static final int ttdp_guide_arrow = 0x7f070531;

  public static final int ttdp_guide_function_demo = 0x7f070532;

  public static final int ttdp_guide_hand = 0x7f070533;

  public static final int ttdp_head = 0x7f070534;

  public static final int ttdp_icon_empty_favourite_video = 0x7f070535;

  public static final int ttdp_icon_empty_follow_list = 0x7f070536;

  public static final int ttdp_icon_enter_live_room_arrow_right = 0x7f070537;

  public static final int ttdp_icon_enter_live_room_btn = 0x7f070538;

  public static final int ttdp_icon_like = 0x7f070539;

  public static final int ttdp_layer_bottom_progress = 0x7f07053a;

  public static final int ttdp_like = 0x7f07053b;

  public static final int ttdp_like_big = 0x7f07053c;

  public static final int ttdp_like_finger = 0x7f07053d;

  public static final int ttdp_like_gesture = 0x7f07053e;

  public static final int ttdp_like_yes = 0x7f07053f;

  /**
   * The three link_anchor entries differ only in their trailing digit, which gives them
   * consecutive IDs 0x7f070540, 0x7f070541 and 0x7f070542. A reader can pick one by adding an
   * index to the first, but only while the run stays unbroken.
   */
  public static final int ttdp_link_anchor_1 = 0x7f070540;

  public static final int ttdp_link_anchor_2 = 0x7f070541;

  public static final int ttdp_link_anchor_3 = 0x7f070542;

  public static final int ttdp_live_sale_tag = 0x7f070543;

  public static final int ttdp_loading_light = 0x7f070544;

  public static final int ttdp_logo_pangle = 0x7f070545;

  public static final int ttdp_menu_author = 0x7f070546;

  public static final int ttdp_menu_author_pack = 0x7f070547;

  public static final int ttdp_mix_like = 0x7f070548;

  public static final int ttdp_more_left = 0x7f070549;

  public static final int ttdp_music_avatar_default = 0x7f07054a;

  public static final int ttdp_music_bk = 0x7f07054b;

  public static final int ttdp_music_note1 = 0x7f07054c;

  public static final int ttdp_music_note2 = 0x7f07054d;

  public static final int ttdp_music_note3 = 0x7f07054e;

  public static final int ttdp_news_detail_ic_more = 0x7f07054f;

  public static final int ttdp_news_detail_video_ic_more = 0x7f070550;

  public static final int ttdp_news_dislike = 0x7f070551;

  public static final int ttdp_news_dislike_close_icon = 0x7f070552;

  public static final int ttdp_news_error_image = 0x7f070553;

  public static final int ttdp_news_favor = 0x7f070554;

  public static final int ttdp_news_item_bg = 0x7f070555;

  public static final int ttdp_news_like = 0x7f070556;

  public static final int ttdp_news_list_video_play = 0x7f070557;

  public static final int ttdp_news_related_video_duration_bg = 0x7f070558;

  public static final int ttdp_news_share = 0x7f070559;

  public static final int ttdp_news_toast_bg = 0x7f07055a;

  public static final int ttdp_news_unfavor = 0x7f07055b;

  public static final int ttdp_news_unlike = 0x7f07055c;

  public static final int ttdp_news_video_duration_bg = 0x7f07055d;

  public static final int ttdp_news_video_pause = 0x7f07055e;

  public static final int ttdp_news_video_play = 0x7f07055f;

  public static final int ttdp_note = 0x7f070560;

  public static final int ttdp_play = 0x7f070561;

  public static final int ttdp_progress = 0x7f070562;

  public static final int ttdp_red_back = 0x7f070563;

  public static final int ttdp_report_btn_background_selector = 0x7f070564;

  public static final int ttdp_report_item_radio_btn = 0x7f070565;

  public static final int ttdp_report_link_guide_bg = 0x7f070566;

  public static final int ttdp_report_link_guide_icons = 0x7f070567;

  public static final int ttdp_report_radio = 0x7f070568;

  public static final int ttdp_report_radio_select = 0x7f070569;

  public static final int ttdp_ringtone = 0x7f07056a;

  public static final int ttdp_ringtone_shop = 0x7f07056b;

  /**
   * ttdp_search comes before ttdp_search2 because it is shorter. The values are 0x7f07056c and
   * 0x7f07056d.
   */
  public static final int ttdp_search = 0x7f07056c;

  public static final int ttdp_search2 = 0x7f07056d;

  /**
   * The ttdp_shape_ names form their own contiguous block from 0x7f07056e to 0x7f070584, ordered
   * by the text after the prefix.
   */
  public static final int ttdp_shape_author2_follow = 0x7f07056e;

  public static final int ttdp_shape_author2_follow_yes = 0x7f07056f;

  public static final int ttdp_shape_author2_item_bottom_bg = 0x7f070570;

  public static final int ttdp_shape_author2_item_video_bg = 0x7f070571;

  public static final int ttdp_shape_draw_bottom_bg = 0x7f070572;

  public static final int ttdp_shape_draw_box_tab_bg = 0x7f070573;

  public static final int ttdp_shape_draw_comment_bg = 0x7f070574;

  public static final int ttdp_shape_draw_error_btn = 0x7f070575;

  public static final int ttdp_shape_draw_error_btn_white_bg = 0x7f070576;

  public static final int ttdp_shape_enter_live_room_btn = 0x7f070577;

  public static final int ttdp_shape_follow_nodata_btn1 = 0x7f070578;

  public static final int ttdp_shape_follow_nodata_btn2 = 0x7f070579;

  public static final int ttdp_shape_guide_step = 0x7f07057a;

  public static final int ttdp_shape_item_follow_no = 0x7f07057b;

  public static final int ttdp_shape_item_follow_yes = 0x7f07057c;

  public static final int ttdp_shape_layer_bottom_bg = 0x7f07057d;

  public static final int ttdp_shape_layer_error_bg = 0x7f07057e;

  public static final int ttdp_shape_meiyou_bg = 0x7f07057f;

  public static final int ttdp_shape_radius_4_solid_80000000 = 0x7f070580;

  public static final int ttdp_shape_ringtone_shop = 0x7f070581;

  public static final int ttdp_shape_toast = 0x7f070582;

  public static final int ttdp_shape_toast_draw = 0x7f070583;

  public static final int ttdp_shape_video_card_bottom_bg = 0x7f070584;

  public static final int ttdp_share = 0x7f070585;

  public static final int ttdp_share_copylink = 0x7f070586;

  public static final int ttdp_share_dislike = 0x7f070587;

  public static final int ttdp_share_mine = 0x7f070588;

  public static final int ttdp_share_privacy_setting = 0x7f070589;

  public static final int ttdp_share_report = 0x7f07058a;

  public static final int ttdp_share_to_others = 0x7f07058b;

  public static final int ttdp_swipe_shadow_bottom = 0x7f07058c;

  public static final int ttdp_swipe_shadow_left = 0x7f07058d;

  public static final int ttdp_swipe_shadow_right = 0x7f07058e;

  public static final int ttdp_text_chain_hot = 0x7f07058f;

  public static final int ttdp_user_avatar = 0x7f070590;

  public static final int ttdp_video_card_empty = 0x7f070591;

  public static final int ttdp_video_card_item_ad_bg = 0x7f070592;

  public static final int ttdp_video_fullscreen = 0x7f070593;

  public static final int ttdp_video_fullscreen_no = 0x7f070594;

  public static final int ttdp_video_progress = 0x7f070595;

  public static final int ttdp_video_replay = 0x7f070596;

  public static final int ttdp_watch_video_icon = 0x7f070597;

  /**
   * This is the last and largest value in the class, 0x7f070598. It is 190 above the first ttdp_
   * entry, 0x7f0704da, which matches its place as the 191st entry in that run.
   */
  public static final int ttdp_write_icon = 0x7f070598;

  /**
   * The private constructor means no instance can be created from outside the class, and the final
   * modifier blocks subclasses. Callers therefore only ever read the static fields.
   */
  private R$drawable() {
  }
}
