package com.eltevel.xoom.android;

public final class R {

	public static final class id {
		public static final int bilibili_view = 0x7f0c061f;
		public static final int bottom_hide = 0x7f0c0624;
		public static final int bottom_layout = 0x7f0c0493;
		public static final int bottom_buttons = 0x7f0c06f8;

		public static final int blank_area = 0x7f0c0494;
		public static final int black_bg = 0x7f0c05f3;
		public static final int black_music_bg = 0x7f0c03b2;
		public static final int bytime = 0x7f0c008c;
		public static final int byclick = 0x7f0c008d;
		public static final int buttons = 0x7f0c01df;
		public static final int browser_share = 0x7f0c0188;
		public static final int browser_refresh = 0x7f0c018a;
		public static final int browser_more_view = 0x7f0c018e;
		public static final int both = 0x7f0c000e;
		public static final int bottom = 0x7f0c0010;
		public static final int bottom_bar = 0x7f0c0074;
		public static final int bottom_line = 0x7f0c025b;
		public static final int cache = 0x7f0c0190;
		public static final int cache_title = 0x7f0c0191;
		public static final int cache_title_icon_layout = 0x7f0c0192;
		public static final int cache_title_icon = 0x7f0c0193;
		public static final int cache_title_date = 0x7f0c0194;
		public static final int cache_content_liner = 0x7f0c0195;
		public static final int cache_content_1 = 0x7f0c0196;
		public static final int cache_thumbnail1 = 0x7f0c0197;
		public static final int cache_thumbnail1_back = 0x7f0c0198;
		public static final int cache_state1 = 0x7f0c0199;
		public static final int cache_speed1 = 0x7f0c019a;
		public static final int cancel_speed1 = 0x7f0c0307;
		public static final int cache_thumbnail1_edit = 0x7f0c019c;
		public static final int cache_content1_title = 0x7f0c019e;
		public static final int cache_content1_time = 0x7f0c019f;
		public static final int cache_content_2 = 0x7f0c01a1;
		public static final int cache_thumbnail2 = 0x7f0c01a2;
		public static final int cache_thumbnail2_back = 0x7f0c01a3;
		public static final int cache_state2 = 0x7f0c01a4;
		public static final int cache_speed2 = 0x7f0c01a5;
		public static final int cancel_speed2 = 0x7f0c0308;
		public static final int cache_thumbnail2_edit = 0x7f0c01a7;
		public static final int cache_content2_title = 0x7f0c01a9;
		public static final int cache_content2_time = 0x7f0c01aa;
		public static final int cache_content_3 = 0x7f0c01ac;
		public static final int cache_thumbnail3 = 0x7f0c01ad;
		public static final int cache_thumbnail3_back = 0x7f0c01ae;
		public static final int cache_state3 = 0x7f0c01af;
		public static final int cache_speed3 = 0x7f0c01b0;
		public static final int cache_thumbnail3_edit = 0x7f0c01b2;
		public static final int cache_content3_title = 0x7f0c01b4;
		public static final int cache_content3_time = 0x7f0c01b5;
		public static final int cache_content_4 = 0x7f0c01b7;
		public static final int cache_thumbnail4 = 0x7f0c01b8;
		public static final int cache_thumbnail4_back = 0x7f0c01b9;
		public static final int cache_state4 = 0x7f0c01ba;
		public static final int cache_speed4 = 0x7f0c01bb;
		public static final int cache_thumbnail4_edit = 0x7f0c01bd;
		public static final int cache_content4_title = 0x7f0c01bf;
		public static final int cache_content4_time = 0x7f0c01c0;
		public static final int cachSeriesSig1 = 0x7f0c01a0;
		public static final int cachSeriesSig2 = 0x7f0c01ab;
		public static final int cachSeriesSig3 = 0x7f0c01b6;
		public static final int cachSeriesSig4 = 0x7f0c01c1;
		public static final int cachingAllEdit = 0x7f0c02d9;
		public static final int cachingRight = 0x7f0c03cf;
		public static final int cache_floder_item = 0x7f0c0033;
		public static final int caching_tag_first = 0x7f0c002b;
		public static final int caching_tag_second = 0x7f0c002c;

		public static final int cached_tag_first = 0x7f0c002d;
		public static final int cached_tag_second = 0x7f0c002e;
		public static final int cached_tag_three = 0x7f0c002f;
		public static final int card_dialog = 0x7f0c0150;

		public static final int card_entrance = 0x7f0c014d;
		public static final int card_view = 0x7f0c0152;
		public static final int cardLogin = 0x7f0c06af;
		public static final int channel_fliter_item = 0x7f0c01dc;
		public static final int channel_filter_item = 0x7f0c0073;
		public static final int channel_filter_item_all = 0x7f0c0072;
		public static final int channel_gridview = 0x7f0c02dd;
		public static final int channel_image = 0x7f0c0209;
		public static final int channel_item1 = 0x7f0c03fb;
		public static final int channel_item2 = 0x7f0c03fc;
		public static final int channel_item3 = 0x7f0c03fd;
		public static final int channel_item4 = 0x7f0c03fe;
		public static final int channel_item5 = 0x7f0c03ff;
		public static final int channel_item6 = 0x7f0c0400;
		public static final int channel_item_image = 0x7f0c0404;
		public static final int channel_item_name = 0x7f0c0405;
		public static final int channel_title = 0x7f0c01d2;
		public static final int channel_selsect_h = 0x7f0c01d1;
		public static final int channel_big_image = 0x7f0c0208;

		public static final int channel_description = 0x7f0c01fe;

		public static final int channel_selsect_v = 0x7f0c01f1;

		public static final int channel_gridview2 = 0x7f0c02de;

		public static final int channle_sort_line = 0x7f0c0178;

		public static final int cachingTiem = 0x7f0c03ce;
		public static final int cacheFloderImage = 0x7f0c03c4;
		public static final int cacheFloderTiem = 0x7f0c03c5;
		public static final int cacheChecked = 0x7f0c03c9;
		public static final int cacheDriver = 0x7f0c02ee;
		public static final int cacheDriver1 = 0x7f0c02f1;
		public static final int cacheEditCount = 0x7f0c02f2;
		public static final int cacheEidt = 0x7f0c02ef;
		public static final int cacheEidtDelete = 0x7f0c02f3;
		public static final int cacheEidtSure = 0x7f0c02f0;
		public static final int cacheFloderTitle = 0x7f0c03cb;
		public static final int cacheFolderTilte = 0x7f0c02ec;
		public static final int cacheGrid = 0x7f0c02f4;
		public static final int cacheImage = 0x7f0c03cd;
		public static final int cacheImgCover = 0x7f0c03c6;
		public static final int cacheImgRel = 0x7f0c03c3;
		public static final int cacheListview = 0x7f0c02d7;
		public static final int cacheMore = 0x7f0c02ed;
		public static final int cacheSizeQuti = 0x7f0c03cc;
		public static final int cacheSpeed = 0x7f0c03c8;
		public static final int cacheState = 0x7f0c03c7;
		public static final int cacheStatusImg = 0x7f0c03d2;
		public static final int cacheTitle = 0x7f0c03d0;
		public static final int cacheTxtStatue = 0x7f0c03d1;
		public static final int content = 0x7f0c06d3;
		public static final int content_list = 0x7f0c0216;
		public static final int content_loading = 0x7f0c005f;
		public static final int content_space = 0x7f0c0064;
		public static final int crash_through = 0x7f0c03f8;
		public static final int correctTip = 0x7f0c0651;
		public static final int corner_blue = 0x7f0c01c9;
		public static final int copy_view = 0x7f0c02d4;
		public static final int copylink = 0x7f0c018b;
		public static final int container = 0x7f0c0133;
		public static final int channel_select = 0x7f0c035b;
		public static final int channelColor = 0x7f0c0660;
		public static final int channelFilterNoResult = 0x7f0c007b;
		public static final int channelRel = 0x7f0c045b;
		public static final int channelRel1 = 0x7f0c0462;
		public static final int channelScrollContainer = 0x7f0c02dc;
		public static final int channelV = 0x7f0c045c;
		public static final int channelV1 = 0x7f0c0466;
		public static final int channel_cutline = 0x7f0c0172;
		public static final int channel_flag_container = 0x7f0c0206;
		public static final int channel_hor_image_1 = 0x7f0c020b;
		public static final int channel_hor_image_2 = 0x7f0c020e;
		public static final int channel_hor_image_3 = 0x7f0c020f;
		public static final int channel_hor_image_4 = 0x7f0c0210;
		public static final int channel_more = 0x7f0c03e7;
		public static final int channel_name = 0x7f0c01fa;
		public static final int channel_square_title = 0x7f0c02db;
		public static final int channel_subclass = 0x7f0c006e;
		public static final int channel_subclass_cutline = 0x7f0c0079;
		public static final int channel_var_image_1 = 0x7f0c0211;
		public static final int channel_var_image_2 = 0x7f0c0212;
		public static final int channel_var_image_3 = 0x7f0c0213;
		public static final int channelviewpager = 0x7f0c007a;
		public static final int cutline_logout = 0x7f0c00e7;
		public static final int cutline_password = 0x7f0c00da;
		public static final int cutline_memory = 0x7f0c00e5;
		public static final int cutline_service = 0x7f0c0397;
		public static final int cutline_update = 0x7f0c0107;
		public static final int cutlineRight = 0x7f0c070a;
		public static final int cutlineflow = 0x7f0c00f5;
		public static final int cutlineflow1 = 0x7f0c00f9;
		public static final int cutlineflow2 = 0x7f0c0113;
		public static final int cutlineflow3 = 0x7f0c0117;
		public static final int cutlineflow4 = 0x7f0c011b;
		public static final int cutlineflow5 = 0x7f0c011f;
		public static final int cutlineflow6 = 0x7f0c0123;
		public static final int cutline = 0x7f0c00d8;
		public static final int cutline_title = 0x7f0c00d3;
		public static final int cutline_left = 0x7f0c00e8;
		public static final int cancelTudou = 0x7f0c06ea;
		public static final int cancel1 = 0x7f0c0300;
		public static final int cancel2 = 0x7f0c0311;
		public static final int cancel3 = 0x7f0c0312;
		public static final int cancel4 = 0x7f0c0364;
		public static final int cancel_layout = 0x7f0c0310;
		public static final int cancel_layout2 = 0x7f0c0363;
		public static final int cancel_layout_speed = 0x7f0c0306;
		public static final int cutline_layout = 0x7f0c06b5;
		public static final int cut = 0x7f0c0047;
		public static final int carsh_title = 0x7f0c01d0;
		public static final int cb_skip = 0x7f0c05e5;
		public static final int cbxAgreement = 0x7f0c0315;
		public static final int close_button = 0x7f0c0716;
		public static final int close_icon = 0x7f0c0613;
		public static final int codeErrBtn = 0x7f0c0219;
		public static final int codeErrImg = 0x7f0c0217;
		public static final int codeErrTips = 0x7f0c0218;
		public static final int commentDialogRelativeLayout = 0x7f0c0617;

		public static final int dialog_title = 0x7f0c06c6;
		public static final int decode_failed = 0x7f0c001e;
		public static final int decode_succeeded = 0x7f0c001f;
		public static final int desc = 0x7f0c0411;
		public static final int detail_attention_list_loading = 0x7f0c0250;
		public static final int detail_attention_list_error = 0x7f0c0251;
		public static final int detail_attention_list_empty = 0x7f0c0252;
		public static final int detail_attention_list_video_item_preview = 0x7f0c0240;
		public static final int detail_attention_list_video_item_title = 0x7f0c0241;
		public static final int detail_attention_list_video_item_videocount = 0x7f0c0242;
		public static final int detail_attention_list_video_item_total_vv = 0x7f0c0243;
		public static final int detail_attention_list_video_item_preview_1 = 0x7f0c0244;
		public static final int detail_attention_list_video_item_duration_1 = 0x7f0c0245;
		public static final int detail_attention_list_video_item_total_vv_1 = 0x7f0c0247;
		public static final int detail_attention_list_view = 0x7f0c02bb;

		public static final int detail_attention_video_tab = 0x7f0c0248;
		public static final int detail_attention_video_tab_cursor = 0x7f0c024a;
		public static final int detail_attention_video_tab_text = 0x7f0c0249;
		public static final int detail_attention_playlist_tab = 0x7f0c024b;
		public static final int detail_attention_playlist_text = 0x7f0c024c;
		public static final int detail_attention_playlist_cursor = 0x7f0c024d;
		public static final int detail_attention_video_list = 0x7f0c024e;
		public static final int detail_attention_playlist_list = 0x7f0c024f;

		public static final int detail_attention_list_video_item_title_1 = 0x7f0c0246;

		public static final int detail_bottom_panel = 0x7f0c0231;
		public static final int detail_bottom_panel_content = 0x7f0c0232;
		public static final int detail_bottom_panel_error = 0x7f0c023a;
		public static final int detail_bottom_panel_loading = 0x7f0c023b;
		public static final int detail_btn_cache = 0x7f0c0237;
		public static final int detail_btn_fav = 0x7f0c0238;
		public static final int detail_btn_share = 0x7f0c0239;

		public static final int detail_bilisend_root = 0x7f0c0253;
		public static final int detail_bilisend_content = 0x7f0c0254;
		public static final int detail_bilisend_dialog_btn_send = 0x7f0c0257;
		public static final int detail_bilisend_dialog_input = 0x7f0c0258;
		public static final int detail_bilisend_dialog_input_length_limit = 0x7f0c0259;
		public static final int detail_bilisend_dialog_textcolor_radiogroup = 0x7f0c0255;
		public static final int detail_bilisend_dialog_textcolor_radio_white = 0x7f0c0001;
		public static final int detail_bilisend_dialog_textcolor_radio_red = 0x7f0c0002;
		public static final int detail_bilisend_dialog_textcolor_radio_orange = 0x7f0c0003;
		public static final int detail_bilisend_dialog_textcolor_radio_yellow = 0x7f0c0004;
		public static final int detail_bilisend_dialog_textcolor_radio_green = 0x7f0c0005;
		public static final int detail_bilisend_dialog_textcolor_radio_qing = 0x7f0c0006;
		public static final int detail_bilisend_dialog_textcolor_radio_blue = 0x7f0c0007;
		public static final int detail_bilisend_dialog_textcolor_radio_purple = 0x7f0c0008;
		public static final int detail_bilisend_dialog_textpos_radiogroup = 0x7f0c0256;
		public static final int detail_bilisend_dialog_textpos_radio_top = 0x7f0c0009;
		public static final int detail_bilisend_dialog_textpos_radio_scroll = 0x7f0c000a;
		public static final int detail_bilisend_dialog_textpos_radio_bottom = 0x7f0c000b;

		public static final int detail_video_subscription_btn = 0x7f0c02ca;
		public static final int detail_video_subscription_image_default = 0x7f0c02cb;

		public static final int detail_video_playlist_viewpage = 0x7f0c029e;

		public static final int default_high = 0x7f0c022e;

		public static final int detail_video_comment_listview = 0x7f0c028c;
		public static final int detail_video_comment_loading = 0x7f0c028d;

		public static final int detail_video_comment_emptyview = 0x7f0c028e;

		public static final int detail_video_cache_view_loading = 0x7f0c0280;
		public static final int detail_video_add_shortcut_hint = 0x7f0c02a1;

		public static final int detail_videocache_title = 0x7f0c027d;
		public static final int detail_videocache_tabpageindicator = 0x7f0c0283;

		public static final int default_super = 0x7f0c022d;

		public static final int default_standard = 0x7f0c022f;

		public static final int detail_video_cache_view_error = 0x7f0c0281;
		public static final int detail_video_cache_view_content = 0x7f0c0282;

		public static final int detail_video_cling_add_shortcut_dy = 0x7f0c02a0;
		public static final int detail_video_playlist_dy_image = 0x7f0c029f;
		public static final int detail_video_playlist_dy_title = 0x7f0c02a2;
		public static final int detail_video_playlist_dy_director = 0x7f0c02a3;
		public static final int detail_video_playlist_dy_actors = 0x7f0c02a4;
		public static final int detail_video_playlist_dy_category = 0x7f0c02a5;
		public static final int detail_video_playlist_dy_showdate = 0x7f0c02a6;
		public static final int detail_video_playlist_dy_area = 0x7f0c02a7;
		public static final int detail_video_playlist_dy_desc_for_test = 0x7f0c02a8;
		public static final int detail_video_playlist_dy_desc = 0x7f0c02a9;
		public static final int detail_video_playlist_expand_btn = 0x7f0c02aa;

		public static final int detail_podcast_user_content = 0x7f0c02b0;
		public static final int detail_podcast_cover_bg = 0x7f0c02b1;
		public static final int detail_podcast_cover_image_default = 0x7f0c02b2;
		public static final int detail_podcast_cover_image = 0x7f0c02b3;
		public static final int detail_podcast_cover_title = 0x7f0c02b4;
		public static final int detail_podcast_cover_title_2 = 0x7f0c02b5;
		public static final int detail_podcast_cover_atte_count = 0x7f0c02b6;
		public static final int detail_podcast_subscription_button = 0x7f0c02b7;
		public static final int detail_podcast_user_content_loading = 0x7f0c02b8;
		public static final int detail_podcast_user_content_error = 0x7f0c02b9;
		public static final int detail_podcast_user_content_error_image = 0x7f0c02ba;
		public static final int detail_podcast_close = 0x7f0c02bc;
		public static final int detail_podcast_share = 0x7f0c02bd;

		public static final int decode = 0x7f0c001d;
		public static final int desc_layout = 0x7f0c035d;
		public static final int danmaku_layout = 0x7f0c021f;
		public static final int danmu_content1 = 0x7f0c0220;
		public static final int danmu_content2 = 0x7f0c0221;
		public static final int danmu_content3 = 0x7f0c0222;
		public static final int danmu_content4 = 0x7f0c0223;
		public static final int danmaku_title_tv = 0x7f0c005b;

		public static final int deletePop = 0x7f0c018f;
		public static final int delete_count = 0x7f0c06d0;
		public static final int delete_edittext_content = 0x7f0c0647;
		public static final int delete_video = 0x7f0c06d2;
		public static final int delete_view = 0x7f0c02d5;

		public static final int detail_video_comment_list_header_image = 0x7f0c0289;
		public static final int detail_video_comment_list_header_image_default = 0x7f0c0288;
		public static final int detail_video_comment_list_header_hint = 0x7f0c028a;

		public static final int detail_cache_grid_chinese_item_album_text = 0x7f0c0279;
		public static final int detail_video_subscription_video_count = 0x7f0c02c9;

		public static final int detail_video_playlist_list_item_duration = 0x7f0c02ac;
		public static final int detail_video_cache_disk_progressbar = 0x7f0c0287;

		public static final int detail_brief_preview = 0x7f0c026a;
		public static final int detail_brief_content = 0x7f0c0269;
		public static final int detail_brief_first_line = 0x7f0c026b;
		public static final int detail_brief_hint_director = 0x7f0c026c;
		public static final int detail_brief_director = 0x7f0c026d;
		public static final int detail_brief_hint_actors = 0x7f0c026e;
		public static final int detail_brief_actors = 0x7f0c026f;
		public static final int detail_brief_second_line = 0x7f0c0270;
		public static final int detail_brief_showdate = 0x7f0c0271;
		public static final int detail_brief_area = 0x7f0c0272;
		public static final int detail_brief_category = 0x7f0c0273;
		public static final int detail_brief_desc = 0x7f0c0274;
		public static final int detail_brief_playtimes = 0x7f0c0277;
		public static final int detail_interaction_left_line = 0x7f0c0233;
		public static final int detail_interaction_line = 0x7f0c0234;
		public static final int detail_interaction_tabpage_indicator = 0x7f0c0235;
		public static final int detail_interaction_viewpage = 0x7f0c0236;

		public static final int detail_video_subscription_subednum = 0x7f0c02c8;
		public static final int detail_video_subscription_playtimes = 0x7f0c02cc;
		public static final int detail_video_playlist_list_item_playtimes = 0x7f0c02ad;

		public static final int detail_video_playlist_tabpage_indicator = 0x7f0c029d;
		public static final int detail_video_playlist_list_item_username = 0x7f0c02ae;

		public static final int detail_videocache_format_spinner = 0x7f0c027f;
		public static final int detail_videocache_lan_spinner = 0x7f0c027e;

		public static final int dialog_arrrow = 0x7f0c0732;

		public static final int detail_video_playlist_list_item_title = 0x7f0c02ab;

		public static final int detail_video_brief_error = 0x7f0c0276;
		public static final int detail_video_brief_view_loading = 0x7f0c0275;
		public static final int detail_video_cache_submit_btn = 0x7f0c0286;

		public static final int detail_video_subscription_image = 0x7f0c02c4;
		public static final int detail_video_subscription_title = 0x7f0c02c7;

		public static final int detail_video_goods_error = 0x7f0c0298;
		public static final int detail_goods_content = 0x7f0c0295;
		public static final int detail_goods_grid = 0x7f0c0296;

		public static final int detail_video_subscription_playlist = 0x7f0c028b;

		public static final int detail_video_subscription_cling_add_shortcut = 0x7f0c02c5;
		public static final int detail_video_subscription_btn_add_shortcut = 0x7f0c02c6;
		public static final int current_time = 0x7f0c05c7;

		public static final int danmaku = 0x7f0c0758;
		public static final int custom_fulladd = 0x7f0c0773;
		public static final int custom_title = 0x7f0c077f;
		public static final int close_line = 0x7f0c0717;

		public static final int detail_video_comment_error = 0x7f0c028f;
		public static final int detail_video_comment_item_image_default = 0x7f0c0290;
		public static final int detail_video_comment_item_image = 0x7f0c0291;
		public static final int detail_video_comment_item_username = 0x7f0c0292;
		public static final int detail_video_comment_item_content = 0x7f0c0294;

		public static final int detail_video_comment_item_comment_time = 0x7f0c0293;
		public static final int detail_video_recommend_loading = 0x7f0c02bf;

		public static final int detail_recommend_error = 0x7f0c02c0;
		public static final int detail_recommend_empty = 0x7f0c02c1;
		public static final int detail_video_recommend_preview = 0x7f0c02c2;
		public static final int detail_video_recommend_title = 0x7f0c02c3;

		public static final int detail_cache_grid_chinese_item_duration = 0x7f0c027a;

		public static final int directLinearLayout = 0x7f0c0636;

		public static final int detail_cache_grid_chinese_item_title = 0x7f0c0278;
		public static final int detail_right_panel = 0x7f0c023c;
		public static final int detail_right_panel_loading = 0x7f0c023d;
		public static final int detail_right_panel_error = 0x7f0c023e;

		public static final int detail_video_cache_view_root = 0x7f0c027b;
		public static final int detail_video_cache_view_inner = 0x7f0c027c;

		public static final int detail_video_cache_album_gridview = 0x7f0c0285;
		public static final int detail_video_cache_playlist_gridview = 0x7f0c0284;

		public static final int detail_video_goods_view_loading = 0x7f0c0297;
		public static final int detail_recommend_grid = 0x7f0c02be;
		public static final int detail_play_load_name = 0x7f0c0264;
		public static final int detail_comment_dialog_btn_send = 0x7f0c02e7;
		public static final int detail_comment_dialog_user_pic = 0x7f0c02e9;
		public static final int detail_comment_dialog_input = 0x7f0c02ea;

		public static final int danmu_content5 = 0x7f0c0224;

		public static final int danmaku_play_count_tv = 0x7f0c0228;
		public static final int danmaku_descript_tv = 0x7f0c0227;
		public static final int danmaku_count_tips_tv = 0x7f0c0226;
		public static final int danmaku_count_tv = 0x7f0c0225;

		public static final int deleteImg = 0x7f0c0649;
		public static final int deleteNum = 0x7f0c0169;
		public static final int deleteRel = 0x7f0c0646;
		public static final int default_img = 0x7f0c0204;
		public static final int datePicker1 = 0x7f0c04a9;
		public static final int btnLine = 0x7f0c06a3;
		public static final int btnRel = 0x7f0c06a0;
		public static final int btnALLSelect = 0x7f0c059b;
		public static final int btnCancel = 0x7f0c060d;
		public static final int btnDeleteSelect = 0x7f0c059c;

		public static final int btnAllFollow = 0x7f0c0154;
		public static final int btnSearchPlay = 0x7f0c00c5;
		public static final int btnGoSearch = 0x7f0c0642;

		public static final int btnVideoPick = 0x7f0c0357;
		public static final int btnVideoShot = 0x7f0c0356;
		public static final int btnLayout = 0x7f0c0355;
		public static final int btnHot3 = 0x7f0c0331;
		public static final int btnHot2 = 0x7f0c0330;
		public static final int btnHot1 = 0x7f0c032f;
		public static final int btn_close = 0x7f0c0768;
		public static final int btn_close_pausead = 0x7f0c0772;
		public static final int btn_close_wrap = 0x7f0c0767;

		public static final int brief_layout = 0x7f0c0081;

		public static final int bg_layout = 0x7f0c0207;

		public static final int batterylayout = 0x7f0c05b5;
		public static final int batterytext = 0x7f0c05b7;
		public static final int batteryview = 0x7f0c05b6;
		public static final int bottom_notice_bar = 0x7f0c05a6;
		public static final int bottom_notice_close = 0x7f0c05a8;
		public static final int bottom_notice_text = 0x7f0c05a7;
	}
}
