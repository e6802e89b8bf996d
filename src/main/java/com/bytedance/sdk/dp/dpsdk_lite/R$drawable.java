/*
 * Holds named int id values for drawables, so other code can pick an image or shape by field name
 * rather than by a bare number. Most fields take their value in their own declaration. A set of
 * them are blank finals that get their value only in the static initializer at the end of the
 * class. Across the whole list, values rise as the names advance alphabetically, so a field's
 * neighbours in the source are also its numeric neighbours. There is no mutable state: every field
 * is static and final, and the class cannot be instantiated.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * The class is final and holds only static constants, so nothing can extend it or add state.
 * Callers read values through the class name alone, for example R$drawable.ttdp_back.
 */
public final class R$drawable {
    /**
     * A static final int with a literal initializer is a compile-time constant. Each class that
     * reads it gets the number itself, 2131165192 here, built into its own bytecode rather than a
     * live field read. If a value in this run is changed, every class that uses it must be
     * recompiled, or it keeps the old number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_colored_material = 2131165198;
    public static final int abc_btn_default_mtrl_shape = 2131165199;
    public static final int abc_btn_radio_material = 2131165200;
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
    /**
     * The abc_ run is contiguous. It starts at 2131165192 and ends at 2131165275, which is 275 −
     * 192 + 1 = 84 values, and the 84 declarations from abc_ab_share_pack_mtrl_alpha to
     * abc_vector_test fill it with no gaps. An entry added or removed inside the run has to shift
     * the numbers of the ones after it to keep that shape.
     */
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
     * After 2131165275 the list jumps to 2131166142 for the next name. Values are therefore not
     * contiguous across the whole class, only within runs, and code must not compute one id by
     * adding an offset to another.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * The notification_ entries form a second contiguous run. It covers 2131166142 to 2131166153,
     * which is 12 values for the 12 names through notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131166142;
    public static final int notification_bg = 2131166143;
    public static final int notification_bg_low = 2131166144;
    public static final int notification_bg_low_normal = 2131166145;
    public static final int notification_bg_low_pressed = 2131166146;
    public static final int notification_bg_normal = 2131166147;
    public static final int notification_bg_normal_pressed = 2131166148;
    public static final int notification_icon_background = 2131166149;
    public static final int notification_template_icon_bg = 2131166150;
    public static final int notification_template_icon_low_bg = 2131166151;
    public static final int notification_tile_bg = 2131166152;
    public static final int notify_panel_notification_icon_bg = 2131166153;
    /**
     * The two tooltip_frame_ values sit next to each other, 2131166398 and 2131166399, in a run
     * separate from both the notification group and the ttdp_ group.
     */
    public static final int tooltip_frame_dark = 2131166398;
    public static final int tooltip_frame_light = 2131166399;
    /**
     * The ttdp_ block starts at 2131166426 and climbs one by one in name order. Some of its
     * members are declared here without a value, and the static initializer below fills those
     * slots in.
     */
    public static final int ttdp_ad_close = 2131166426;
    public static final int ttdp_ad_logo = 2131166427;
    public static final int ttdp_ad_play = 2131166428;
    public static final int ttdp_author_draw_mix_enter_icon = 2131166429;
    /**
     * This declaration differs from its neighbours only in spacing. It is still a compile-time
     * constant, 2131166430, which sits between ttdp_author_draw_mix_enter_icon (…429) and
     * ttdp_author_like (…431).
     */
    public static final int ttdp_author_header_bg=2131166430;
    public static final int ttdp_author_like = 2131166431;
    public static final int ttdp_avatar_live_pendant = 2131166432;
    public static final int ttdp_back = 2131166433;
    public static final int ttdp_back1 = 2131166434;
    public static final int ttdp_back_author = 2131166435;
    public static final int ttdp_back_author_pack = 2131166436;
    public static final int ttdp_background_author_draw_mix_item = 2131166437;
    public static final int ttdp_background_banner_title = 2131166438;
    public static final int ttdp_background_bubble = 2131166439;
    public static final int ttdp_background_comment_count = 2131166440;
    public static final int ttdp_background_comment_view = 2131166441;
    public static final int ttdp_background_empty_card = 2131166442;
    public static final int ttdp_background_enter_live_btn = 2131166443;
    public static final int ttdp_background_enter_live_btn_inner = 2131166444;
    public static final int ttdp_background_expand_text = 2131166445;
    public static final int ttdp_background_grid_card = 2131166446;
    public static final int ttdp_background_privacy_dialog = 2131166447;
    public static final int ttdp_background_push = 2131166448;
    public static final int ttdp_background_search = 2131166449;
    public static final int ttdp_background_search_word = 2131166450;
    public static final int ttdp_background_tab = 2131166451;
    public static final int ttdp_banner_default_indicator = 2131166452;
    public static final int ttdp_banner_select_indicator = 2131166453;
    public static final int ttdp_block_author = 2131166454;
    /**
     * A blank final: no initializer, so it is not a compile-time constant, and readers fetch it
     * from the field at run time. As a result it cannot be used as a switch case label or an
     * annotation element value. Those need constant expressions, while the literal-initialized
     * fields above can be used there.
     */
    public static final int ttdp_block_icon_white;
    public static final int ttdp_browser_progress_style = 2131166456;
    /**
     * ttdp_close is a blank final, while ttdp_close1 on the next line is a constant. Its value,
     * 2131166457, comes from the static block and falls between ttdp_browser_progress_style (…456)
     * and ttdp_close1 (…458), so numeric order stays unbroken.
     */
    public static final int ttdp_close;
    public static final int ttdp_close1 = 2131166458;
    public static final int ttdp_comment = 2131166459;
    public static final int ttdp_comment_icon = 2131166460;
    public static final int ttdp_comment_input_icon = 2131166461;
    public static final int ttdp_default_follow_item_avatar = 2131166462;
    public static final int ttdp_delete_comment_layout_bg = 2131166463;
    public static final int ttdp_detail_video_ad_text_bg = 2131166464;
    public static final int ttdp_dialog_close = 2131166465;
    public static final int ttdp_dislike_arrow_down_popup = 2131166466;
    public static final int ttdp_dislike_arrow_up_popup = 2131166467;
    public static final int ttdp_dislike_dialog_bg = 2131166468;
    public static final int ttdp_dislike_item_icon = 2131166469;
    public static final int ttdp_dislike_label_bg = 2131166470;
    public static final int ttdp_down = 2131166471;
    public static final int ttdp_draw_ad_coupon_bg = 2131166472;
    public static final int ttdp_draw_ad_coupon_divider = 2131166473;
    public static final int ttdp_draw_ad_coupon_rmb = 2131166474;
    public static final int ttdp_draw_follow_succ = 2131166475;
    public static final int ttdp_draw_follow_succ_arrow = 2131166476;
    public static final int ttdp_draw_item_ringtone_title_bg = 2131166477;
    public static final int ttdp_draw_item_video_ad_big_card_bg = 2131166478;
    /**
     * These two blank finals take 2131166479 and 2131166480 in the static block. That fills the
     * gap between ttdp_draw_item_video_ad_big_card_bg (…478) and
     * ttdp_draw_item_video_ad_small_card_bg (…481).
     */
    public static final int ttdp_draw_item_video_ad_btn_bg;
    public static final int ttdp_draw_item_video_ad_btn_bg_blue;
    public static final int ttdp_draw_item_video_ad_small_card_bg = 2131166481;
    public static final int ttdp_draw_mix_dialog_bg = 2131166482;
    public static final int ttdp_draw_mix_enter_icon = 2131166483;
    public static final int ttdp_draw_mix_expand_icon = 2131166484;
    public static final int ttdp_draw_mix_icon = 2131166485;
    public static final int ttdp_draw_mix_inner_layout_bg = 2131166486;
    /**
     * Four blank finals in a row take 2131166487 through 2131166490 in the static block. They fit
     * between ttdp_draw_mix_inner_layout_bg (…486) and ttdp_draw_share_layout_bg (…491).
     */
    public static final int ttdp_draw_progress;
    public static final int ttdp_draw_progress_blue;
    public static final int ttdp_draw_progress_drag;
    public static final int ttdp_draw_progress_drag_blue;
    public static final int ttdp_draw_share_layout_bg = 2131166491;
    public static final int ttdp_draw_thumb_dragged;
    public static final int ttdp_draw_thumb_normal;
    public static final int ttdp_edit_cursor = 2131166494;
    /**
     * The emoji fields are ordered as strings, not as numbers, so ttdp_emoji_106 comes before
     * ttdp_emoji_28. Their values, 2131166495 to 2131166499, follow that string order.
     */
    public static final int ttdp_emoji_106;
    public static final int ttdp_emoji_28;
    public static final int ttdp_emoji_52;
    public static final int ttdp_emoji_65;
    public static final int ttdp_emoji_96;
    public static final int ttdp_enter_live = 2131166500;
    public static final int ttdp_fav_invalid_layout_bg = 2131166501;
    public static final int ttdp_feed_bg_follow_sky_live_tag = 2131166502;
    /**
     * ttdp_follow_no (…503) and ttdp_follow_yes (…506) are blank finals. They bracket the two
     * nodata_arrow constants (…504, …505), so each group only reads as contiguous when both the
     * declarations and the static block are taken into account.
     */
    public static final int ttdp_follow_no;
    public static final int ttdp_follow_nodata_arrow1 = 2131166504;
    public static final int ttdp_follow_nodata_arrow2 = 2131166505;
    public static final int ttdp_follow_yes;
    public static final int ttdp_gird_divider;
    public static final int ttdp_go_to_watch_video_background = 2131166508;
    public static final int ttdp_goto_watch_arrow_left = 2131166509;
    public static final int ttdp_goto_watch_arrow_right = 2131166510;
    public static final int ttdp_grid_dislike = 2131166511;
    public static final int ttdp_grid_item_bg;
    public static final int ttdp_guide_arrow = 2131166513;
    public static final int ttdp_guide_function_demo = 2131166514;
    public static final int ttdp_guide_hand = 2131166515;
    public static final int ttdp_head;
    public static final int ttdp_icon_empty_favourite_video;
    public static final int ttdp_icon_empty_follow_list;
    public static final int ttdp_icon_enter_live_room_arrow_right = 2131166519;
    public static final int ttdp_icon_enter_live_room_btn = 2131166520;
    public static final int ttdp_icon_like = 2131166521;
    public static final int ttdp_layer_bottom_progress = 2131166522;
    public static final int ttdp_like;
    public static final int ttdp_like_big;
    public static final int ttdp_like_finger = 2131166525;
    public static final int ttdp_like_gesture = 2131166526;
    public static final int ttdp_like_yes;
    public static final int ttdp_link_anchor_1;
    public static final int ttdp_link_anchor_2;
    public static final int ttdp_link_anchor_3;
    public static final int ttdp_live_sale_tag = 2131166531;
    public static final int ttdp_loading_light;
    public static final int ttdp_logo_pangle;
    public static final int ttdp_menu_author = 2131166534;
    public static final int ttdp_menu_author_pack = 2131166535;
    public static final int ttdp_mix_like = 2131166536;
    public static final int ttdp_more_left;
    public static final int ttdp_music_avatar_default;
    public static final int ttdp_music_bk = 2131166539;
    public static final int ttdp_music_note1;
    public static final int ttdp_music_note2;
    public static final int ttdp_music_note3;
    public static final int ttdp_news_detail_ic_more = 2131166543;
    public static final int ttdp_news_detail_video_ic_more = 2131166544;
    public static final int ttdp_news_dislike = 2131166545;
    public static final int ttdp_news_dislike_close_icon = 2131166546;
    public static final int ttdp_news_error_image = 2131166547;
    public static final int ttdp_news_favor;
    public static final int ttdp_news_item_bg = 2131166549;
    public static final int ttdp_news_like;
    public static final int ttdp_news_list_video_play = 2131166551;
    public static final int ttdp_news_related_video_duration_bg = 2131166552;
    /**
     * Within the ttdp_news_ group, constants and blank finals alternate. Because of that, a change
     * to any one id here has different recompile effects for its neighbours: constants are built
     * into callers, while blank finals are read at run time.
     */
    public static final int ttdp_news_share;
    public static final int ttdp_news_toast_bg = 2131166554;
    public static final int ttdp_news_unfavor;
    public static final int ttdp_news_unlike;
    public static final int ttdp_news_video_duration_bg = 2131166557;
    public static final int ttdp_news_video_pause;
    public static final int ttdp_news_video_play;
    public static final int ttdp_note = 2131166560;
    public static final int ttdp_play = 2131166561;
    public static final int ttdp_progress = 2131166562;
    public static final int ttdp_report_btn_background_selector = 2131166564;
    public static final int ttdp_report_item_radio_btn = 2131166565;
    public static final int ttdp_report_link_guide_bg = 2131166566;
    public static final int ttdp_report_link_guide_icons = 2131166567;
    public static final int ttdp_report_radio = 2131166568;
    public static final int ttdp_report_radio_select = 2131166569;
    public static final int ttdp_ringtone = 2131166570;
    public static final int ttdp_ringtone_shop = 2131166571;
    public static final int ttdp_search = 2131166572;
    public static final int ttdp_search2 = 2131166573;
    /**
     * The two ttdp_shape_author2_follow fields get 2131166574 and 2131166575 in the static block,
     * just after ttdp_search2 (…573). The constants that follow resume at 2131166576.
     */
    public static final int ttdp_shape_author2_follow;
    public static final int ttdp_shape_author2_follow_yes;
    public static final int ttdp_shape_author2_item_bottom_bg = 2131166576;
    public static final int ttdp_shape_author2_item_video_bg = 2131166577;
    public static final int ttdp_shape_draw_bottom_bg = 2131166578;
    public static final int ttdp_shape_draw_box_tab_bg = 2131166579;
    public static final int ttdp_shape_draw_comment_bg = 2131166580;
    public static final int ttdp_shape_draw_error_btn = 2131166581;
    public static final int ttdp_shape_draw_error_btn_white_bg;
    public static final int ttdp_shape_enter_live_room_btn = 2131166583;
    public static final int ttdp_shape_follow_nodata_btn1 = 2131166584;
    public static final int ttdp_shape_follow_nodata_btn2 = 2131166585;
    public static final int ttdp_shape_guide_step = 2131166586;
    public static final int ttdp_shape_item_follow_no = 2131166587;
    public static final int ttdp_shape_item_follow_yes = 2131166588;
    public static final int ttdp_shape_layer_bottom_bg = 2131166589;
    public static final int ttdp_shape_layer_error_bg = 2131166590;
    public static final int ttdp_shape_meiyou_bg;
    public static final int ttdp_shape_radius_4_solid_80000000 = 2131166592;
    public static final int ttdp_shape_ringtone_shop = 2131166593;
    public static final int ttdp_shape_toast = 2131166594;
    public static final int ttdp_shape_toast_draw = 2131166595;
    public static final int ttdp_shape_video_card_bottom_bg = 2131166596;
    public static final int ttdp_share = 2131166597;
    /**
     * Six ttdp_share_ blank finals take 2131166598 to 2131166603, and the three swipe_shadow
     * fields take 2131166604 to 2131166606, all set in the static block. That keeps them in order
     * after ttdp_share (…597) and before ttdp_text_chain_hot (…607).
     */
    public static final int ttdp_share_copylink;
    public static final int ttdp_share_dislike;
    public static final int ttdp_share_mine;
    public static final int ttdp_share_privacy_setting;
    public static final int ttdp_share_report;
    public static final int ttdp_share_to_others;
    public static final int ttdp_swipe_shadow_bottom;
    public static final int ttdp_swipe_shadow_left;
    public static final int ttdp_swipe_shadow_right;
    public static final int ttdp_text_chain_hot = 2131166607;
    public static final int ttdp_user_avatar = 2131166608;
    public static final int ttdp_video_card_empty = 2131166609;
    public static final int ttdp_video_card_item_ad_bg = 2131166610;
    /**
     * The two fullscreen fields are blank finals set to 2131166611 and 2131166612. They fit
     * between ttdp_video_card_item_ad_bg (…610) and ttdp_video_progress (…613).
     */
    public static final int ttdp_video_fullscreen;
    public static final int ttdp_video_fullscreen_no;
    public static final int ttdp_video_progress = 2131166613;
    public static final int ttdp_video_replay = 2131166614;
    public static final int ttdp_watch_video_icon = 2131166615;
    /**
     * ttdp_write_icon carries the highest value in the class, 2131166616, and closes the ttdp_
     * run.
     */
    public static final int ttdp_write_icon = 2131166616;

    static {
        // The static initializer runs once, when R$drawable is first initialized, for example on
        // the first read of any blank final here. Reading a compile-time constant does not trigger
        // it, because that number is already inside the caller. Java's definite-assignment rule
        // requires every blank final to be assigned exactly once here. Dropping an assignment, or
        // adding a second one for the same field, fails to compile.
        ttdp_block_icon_white = 2131166455;
        ttdp_close = 2131166457;
        ttdp_draw_item_video_ad_btn_bg = 2131166479;
        ttdp_draw_item_video_ad_btn_bg_blue = 2131166480;
        // Assignments follow declaration order, so each value here can be checked against the
        // numeric gap it fills. For example, ttdp_draw_progress gets 2131166487, one more than
        // ttdp_draw_mix_inner_layout_bg at 2131166486.
        ttdp_draw_progress = 2131166487;
        ttdp_draw_progress_blue = 2131166488;
        ttdp_draw_progress_drag = 2131166489;
        ttdp_draw_progress_drag_blue = 2131166490;
        ttdp_draw_thumb_dragged = 2131166492;
        ttdp_draw_thumb_normal = 2131166493;
        // The five emoji values are assigned in the same string order as their declarations: 106,
        // 28, 52, 65, 96. They run consecutively from 2131166495 to 2131166499.
        ttdp_emoji_106 = 2131166495;
        ttdp_emoji_28 = 2131166496;
        ttdp_emoji_52 = 2131166497;
        ttdp_emoji_65 = 2131166498;
        ttdp_emoji_96 = 2131166499;
        ttdp_follow_no = 2131166503;
        ttdp_follow_yes = 2131166506;
        ttdp_gird_divider = 2131166507;
        ttdp_grid_item_bg = 2131166512;
        ttdp_head = 2131166516;
        ttdp_icon_empty_favourite_video = 2131166517;
        ttdp_icon_empty_follow_list = 2131166518;
        ttdp_like = 2131166523;
        ttdp_like_big = 2131166524;
        ttdp_like_yes = 2131166527;
        ttdp_link_anchor_1 = 2131166528;
        ttdp_link_anchor_2 = 2131166529;
        ttdp_link_anchor_3 = 2131166530;
        ttdp_loading_light = 2131166532;
        ttdp_logo_pangle = 2131166533;
        ttdp_more_left = 2131166537;
        ttdp_music_avatar_default = 2131166538;
        ttdp_music_note1 = 2131166540;
        ttdp_music_note2 = 2131166541;
        ttdp_music_note3 = 2131166542;
        ttdp_news_favor = 2131166548;
        ttdp_news_like = 2131166550;
        ttdp_news_share = 2131166553;
        ttdp_news_unfavor = 2131166555;
        ttdp_news_unlike = 2131166556;
        ttdp_news_video_pause = 2131166558;
        ttdp_news_video_play = 2131166559;
        // Groups far apart in the declarations sit next to each other here.
        // ttdp_shape_author2_follow (…574) is followed directly by
        // ttdp_shape_draw_error_btn_white_bg (…582), because the constants in between are set
        // where they are declared.
        ttdp_shape_author2_follow = 2131166574;
        ttdp_shape_author2_follow_yes = 2131166575;
        ttdp_shape_draw_error_btn_white_bg = 2131166582;
        ttdp_shape_meiyou_bg = 2131166591;
        ttdp_share_copylink = 2131166598;
        ttdp_share_dislike = 2131166599;
        ttdp_share_mine = 2131166600;
        ttdp_share_privacy_setting = 2131166601;
        ttdp_share_report = 2131166602;
        ttdp_share_to_others = 2131166603;
        ttdp_swipe_shadow_bottom = 2131166604;
        ttdp_swipe_shadow_left = 2131166605;
        ttdp_swipe_shadow_right = 2131166606;
        ttdp_video_fullscreen = 2131166611;
        // This is the last assignment in the block. After it, every blank final in the class holds
        // its value before any outside code can read the field, since class initialization
        // finishes before the first access returns.
        ttdp_video_fullscreen_no = 2131166612;
    }

    /**
     * The private constructor is the only constructor, so no instance can be created from outside
     * the class. All access goes through the static fields.
     */
    private R$drawable() {
    }
}
