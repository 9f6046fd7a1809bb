package com.eltevel.xoom.android;

public final class R {

	public final static class id {

		public final static int limit_price = 2131494276;

		public final static int limit_title = 2131494275;

		public final static int line = 2131493608;

		public final static int line1_1 = 2131493696;

		public final static int line1_2 = 2131493697;

		public final static int line1_3 = 2131493698;

		public final static int line2_1 = 2131493699;

		public final static int line2_2 = 2131493700;

		public final static int line2_3 = 2131493701;

		public final static int linear1 = 2131493357;

		public final static int linear2 = 2131493358;

		public final static int linearLayout1 = 2131494055;

		public final static int linearLayout3 = 2131494056;

		public final static int linear_more = 2131492934;

		public final static int linear_subscribe = 2131493211;

		public final static int linearvideo1 = 2131493350;

		public final static int list = 2131492930;

		public final static int list_search_result = 2131493663;

		public final static int listview = 2131493551;

		public final static int listview_user_favorite = 2131493735;

		public final static int listview_user_history = 2131493738;

		public final static int ll_detail_container = 2131494750;

		public final static int ll_detail_end = 2131493470;

		public final static int ll_next_play = 2131493472;

		public final static int ll_no_result = 2131493012;

		public final static int ll_replay = 2131493471;

		public final static int ll_searchdirect_from = 2131493060;

		public final static int ll_video_info = 2131494002;

		public final static int lluser = 2131493981;

		public final static int lluser1 = 2131493991;

		public final static int load_seekbar_container = 2131493818;

		public final static int loading = 2131492936;

		public final static int loading_bar = 2131494715;

		public final static int loading_info_seekbar = 2131493469;

		public final static int loading_rel = 2131493044;

		public final static int loading_seekbar = 2131493474;

		public final static int loading_tips = 2131493475;

		public final static int loading_txt = 2131493045;

		public final static int localvideo_item_addtime = 2131493976;

		public final static int localvideo_item_play_duration = 2131493977;

		public final static int localvideo_item_progress = 2131493975;

		public final static int localvideo_item_title = 2131493974;

		public final static int lock_image = 2131494354;

		public final static int lock_orientation = 2131494353;

		public final static int login_img = 2131493704;

		public final static int login_layout = 2131494020;

		public final static int login_name = 2131494022;

		public final static int login_name_speed = 2131493636;

		public final static int login_pwd = 2131494024;

		public final static int login_pwd_speed = 2131493637;

		public final static int login_view = 2131494663;

		public final static int login_welcome = 2131493627;

		public final static int logo = 2131493244;

		public final static int main = 2131492963;

		public final static int mainList = 2131493707;

		public final static int manDirectImg = 2131494532;

		public final static int manDirectShort = 2131494534;

		public final static int manDirectTime = 2131494535;

		public final static int manDirectTitle = 2131494533;

		public final static int match_parent = 2131494517;

		public final static int memUsed = 2131493314;

		public final static int memUsed90 = 2131493315;

		public final static int mem_used = 2131493317;

		public final static int mesPass = 2131493630;

		public final static int message = 2131494624;

		public final static int message_list_detail = 2131494420;

		public final static int middle_btn = 2131494614;

		public final static int middle_btn1 = 2131494630;

		public final static int mineIcon = 2131493856;

		public final static int mini_bottom_block = 2131494053;

		public final static int mini_combox_label = 2131494213;

		public final static int mini_combox_spinner = 2131494214;

		public final static int mini_guide_btn = 2131494059;

		public final static int mini_guide_img = 2131494058;

		public final static int mini_input_error_msg = 2131494220;

		public final static int mini_input_et = 2131494218;

		public final static int mini_input_et_password = 2131494219;

		public final static int mini_input_lable = 2131494217;

		public final static int mini_input_layout = 2131494216;

		public final static int mini_layout = 2131494211;

		public final static int mini_linBlocksConpent = 2131494050;

		public final static int mini_linSimplePwdComponent = 2131494256;

		public final static int mini_list = 2131494251;

		public final static int mini_list_mask = 2131494252;

		public final static int mini_page_add_account = 2131494222;

		public final static int mini_page_add_confirm = 2131494225;

		public final static int mini_page_add_input = 2131494223;

		public final static int mini_page_add_other_pay = 2131494226;

		public final static int mini_page_add_tips = 2131494224;

		public final static int mini_page_add_title = 2131494221;

		public final static int mini_page_msg_account = 2131494228;

		public final static int mini_page_msg_btConfirm = 2131494249;

		public final static int mini_page_msg_choose_link = 2131494240;

		public final static int mini_page_msg_credit = 2131494241;

		public final static int mini_page_msg_credit_line = 2131494243;

		public final static int mini_page_msg_input_cert = 2131494238;

		public final static int mini_page_msg_input_mobile = 2131494245;

		public final static int mini_page_msg_input_name = 2131494236;

		public final static int mini_page_msg_input_pwd = 2131494246;

		public final static int mini_page_msg_input_safe = 2131494244;

		public final static int mini_page_msg_input_type = 2131494231;

		public final static int mini_page_msg_input_type_bank = 2131494233;

		public final static int mini_page_msg_input_type_cardtype = 2131494234;

		public final static int mini_page_msg_input_type_label = 2131494232;

		public final static int mini_page_msg_input_validate = 2131494242;

		public final static int mini_page_msg_lin_name = 2131494235;

		public final static int mini_page_msg_name_line = 2131494237;

		public final static int mini_page_msg_name_tip = 2131494239;

		public final static int mini_page_msg_protocol_link = 2131494248;

		public final static int mini_page_msg_spwd_panel = 2131494247;

		public final static int mini_page_msg_title = 2131494227;

		public final static int mini_root = 2131494048;

		public final static int mini_safty_code_close = 2131494212;

		public final static int mini_scroll_layout = 2131494051;

		public final static int mini_scroll_linBlocksConpent = 2131494052;

		public final static int mini_select_button_img = 2131494254;

		public final static int mini_select_button_text = 2131494253;

		public final static int mini_spwd_input = 2131494255;

		public final static int mini_spwd_iv_1 = 2131494258;

		public final static int mini_spwd_iv_2 = 2131494260;

		public final static int mini_spwd_iv_3 = 2131494262;

		public final static int mini_spwd_iv_4 = 2131494264;

		public final static int mini_spwd_iv_5 = 2131494266;

		public final static int mini_spwd_iv_6 = 2131494268;

		public final static int mini_spwd_rl_1 = 2131494257;

		public final static int mini_spwd_rl_2 = 2131494259;

		public final static int mini_spwd_rl_3 = 2131494261;

		public final static int mini_spwd_rl_4 = 2131494263;

		public final static int mini_spwd_rl_5 = 2131494265;

		public final static int mini_spwd_rl_6 = 2131494267;

		public final static int mini_title_block = 2131494049;

		public final static int mini_toast_icon = 2131494215;

		public final static int mini_toast_text = 2131494054;

		public final static int mini_ui_content = 2131494229;

		public final static int mini_ui_custom_scrollview = 2131494230;

		public final static int mini_ui_keyboard_view = 2131494250;

		public final static int mini_webView_frame = 2131494270;

		public final static int mini_web_ProgressBar_loading = 2131494271;

		public final static int mini_web_title = 2131494269;

		public final static int mini_webview_back = 2131494272;

		public final static int mini_webview_forward = 2131494273;

		public final static int mini_webview_refresh = 2131494274;

		public final static int mini_widget_label_input = 2131494277;

		public final static int mini_widget_label_input_input = 2131494279;

		public final static int mini_widget_label_input_label = 2131494278;

		public final static int month_area = 2131494280;

		public final static int month_down_btn = 2131494283;

		public final static int month_text = 2131494282;

		public final static int month_up_btn = 2131494281;

		public final static int more = 2131493849;

		public final static int moreChannel = 2131494497;

		public final static int more_arts_button = 2131494564;

		public final static int more_img = 2131493691;

		public final static int more_item = 2131493889;

		public final static int more_layout = 2131494412;

		public final static int more_page_item_color = 2131494530;

		public final static int more_page_item_txt = 2131494529;

		public final static int more_show_button = 2131494561;

		public final static int more_title = 2131493862;

		public final static int more_view = 2131493861;

		public final static int moreimg = 2131493851;

		public final static int msg_all = 2131494650;

		public final static int musicBtn = 2131494540;

		public final static int musicBtn0 = 2131494542;

		public final static int musicBtn1 = 2131494546;

		public final static int musicBtn2 = 2131494552;

		public final static int musicBtn3 = 2131494557;

		public final static int musicRel = 2131494536;

		public final static int musicRel0 = 2131494537;

		public final static int musicRel1 = 2131494544;

		public final static int musicRel2 = 2131494549;

		public final static int musicRel3 = 2131494554;

		public final static int musicTxt = 2131494541;

		public final static int musicTxt0 = 2131494543;

		public final static int musicTxt1 = 2131494547;

		public final static int musicTxt2 = 2131494553;

		public final static int musicTxt3 = 2131494558;

		public final static int mustXing = 2131493721;

		public final static int mute = 2131494361;

		public final static int my_ad_blank = 2131494720;

		public final static int my_ad_count = 2131494721;

		public final static int my_ad_count_wrap = 2131494726;

		public final static int my_ad_skip = 2131494719;

		public final static int mychannelsquarefragment = 2131492953;

		public final static int mytudou = 2131493854;

		public final static int mytudouimg = 2131493855;

		public final static int negtive_btn = 2131494612;

		public final static int negtive_btn1 = 2131494628;

		public final static int negtive_btn_layout = 2131494749;

		public final static int newLoading = 2131493814;

		public final static int newLoading_play = 2131494752;

		public final static int newloading_name = 2131493816;

		public final static int newloading_tips = 2131493815;

		public final static int newvideo = 2131493352;

		public final static int newvideoimage = 2131493351;

		public final static int noInternet = 2131493689;

		public final static int noInternetImg = 2131493690;

		public final static int noLoginTip = 2131494574;

		public final static int noMusicRel = 2131494531;

		public final static int noResult = 2131493739;

		public final static int noSearchResultImg = 2131493655;

		public final static int no_content = 2131493758;

		public final static int no_imageview = 2131493736;

		public final static int no_result = 2131492947;

		public final static int no_result_img_tishi = 2131492952;

		public final static int no_result_white = 2131492948;

		public final static int no_result_white_tt = 2131492950;

		public final static int no_textview = 2131493737;

		public final static int noitfy_icon = 2131494292;

		public final static int none_img = 2131492938;

		public final static int none_text = 2131492939;

		public final static int noresultImg = 2131493008;

		public final static int noresultTxt = 2131493009;

		public final static int noresult_id = 2131494649;

		public final static int noresult_view = 2131493702;

		public final static int normal_login_layout = 2131494021;

		public final static int normal_quality = 2131494702;

		public final static int notify_linearLayout1 = 2131494290;

		public final static int notify_linearLayout2 = 2131494291;

		public final static int notify_linearLayout3 = 2131494293;

		public final static int notify_processbar = 2131494298;

		public final static int notify_speed = 2131494297;

		public final static int notify_state = 2131494296;

		public final static int notify_text = 2131494294;

		public final static int oneLevel = 2131493174;

		public final static int one_driver = 2131494615;

		public final static int one_driver1 = 2131494631;

		public final static int otherview = 2131494425;

		public final static int owner_nick = 2131493869;

		public final static int owner_nick2 = 2131493873;

		public final static int pageCoverLeftMan = 2131494458;

		public final static int pageCoverRightMan = 2131494459;

		public final static int pageHorizontalMan = 2131494456;

		public final static int pageScrollviewMan = 2131494457;

		public final static int paly_status = 2131492945;

		public final static int panelContent = 2131492891;

		public final static int panelHandle = 2131492890;

		public final static int paper_progress = 2131494032;

		public final static int password = 2131493628;

		public final static int password_edit = 2131494774;

		public final static int pay_conifrm = 2131493794;

		public final static int pay_icon = 2131493787;

		public final static int pay_pro = 2131493791;

		public final static int pay_pro_check = 2131493792;

		public final static int pay_pro_text = 2131493793;

		public final static int pay_select = 2131493790;

		public final static int pay_txt = 2131493788;

		public final static int pay_txt1 = 2131493789;

		public final static int paytip_arrow = 2131494767;

		public final static int paytip_bt = 2131494766;

		public final static int paytip_close = 2131494765;

		public final static int paytip_layout = 2131494764;

		public final static int personal_message_dialog_input = 2131494422;

		public final static int personal_msg = 2131494659;

		public final static int personal_msg_first = 2131494660;

		public final static int personal_msg_more = 2131494662;

		public final static int personal_msg_second = 2131494661;

		public final static int phone_login = 2131494026;

		public final static int pic = 2131493368;

		public final static int pic1 = 2131493988;

		public final static int picDel = 2131493716;

		public final static int pic_2 = 2131493902;

		public final static int pic_21 = 2131493989;

		public final static int pic_collect = 2131494029;

		public final static int play = 2131492946;

		public final static int play_btn = 2131493417;

		public final static int play_controller_back = 2131494328;

		public final static int play_controller_bottom = 2131494336;

		public final static int play_controller_center_bright = 2131494334;

		public final static int play_controller_center_text = 2131494332;

		public final static int play_controller_center_time = 2131494333;

		public final static int play_controller_center_volume = 2131494335;

		public final static int play_controller_header = 2131494301;

		public final static int play_controller_left = 2131494362;

		public final static int play_controller_logo = 2131494303;

		public final static int play_controller_network_img = 2131494323;

		public final static int play_controller_right = 2131494359;

		public final static int play_controller_setting = 2131494330;

		public final static int play_controller_stat = 2131494322;

		public final static int play_controller_time = 2131494324;

		public final static int play_footer_controller = 2131494340;

		public final static int play_history_none = 2131493342;

		public final static int play_logo = 2131494341;

		public final static int play_middle = 2131494753;

		public final static int play_middle_setting = 2131494768;

		public final static int play_times = 2131494595;

		public final static int player_controller = 2131493812;

		public final static int player_controller_progress = 2131494355;

		public final static int player_controller_progressbar = 2131494356;

		public final static int player_holder_all = 2131494745;

		public final static int player_view_all = 2131494743;

		public final static int plugin_full_ad_image = 2131494754;

		public final static int plugin_full_ad_webview = 2131494755;

		public final static int plugin_fullscreen_btn_biliswitcher = 2131494347;

		public final static int plugin_fullscreen_btn_nextvideo = 2131494342;

		public final static int plugin_fullscreen_btn_playlist = 2131494329;

		public final static int plugin_fullscreen_btn_sendbili = 2131494346;

		public final static int plugin_fullscreen_cling_bili = 2131494348;

		public final static int plugin_fullscreen_endpage = 2131493820;

		public final static int plugin_fullscreen_endpage_btn_back = 2131494316;

		public final static int plugin_fullscreen_endpage_btn_replay = 2131494319;

		public final static int plugin_fullscreen_endpage_error = 2131494321;

		public final static int plugin_fullscreen_endpage_grid = 2131494318;

		public final static int plugin_fullscreen_endpage_loading = 2131494320;

		public final static int plugin_fullscreen_endpage_title = 2131494317;

		public final static int plugin_fullscreen_playlist_error = 2131494370;

		public final static int plugin_fullscreen_playlist_grid = 2131494367;

		public final static int plugin_fullscreen_playlist_list = 2131494368;

		public final static int plugin_fullscreen_playlist_list_ch_item_duration = 2131494372;

		public final static int plugin_fullscreen_playlist_list_ch_item_title = 2131494371;

		public final static int plugin_fullscreen_playlist_loading = 2131494369;

		public final static int plugin_fullscreen_video_pay_hint = 2131494337;

		public final static int plugin_fullscreen_video_pay_page = 2131493821;

		public final static int plugin_fullscreen_watermark = 2131493811;

		public final static int plugin_fullscreen_watermark_subscription_btn = 2131494383;

		public final static int plugin_fullscreen_watermark_tudou_mark = 2131494379;

		public final static int plugin_fullscreen_watermark_video_mark = 2131494380;

		public final static int plugin_fullscreen_watermark_video_pic = 2131494381;

		public final static int plugin_fullscreen_watermark_video_title = 2131494382;

		public final static int plugin_fullscreen_youmaylike_image = 2131494384;

		public final static int plugin_fullscreen_youmaylike_video_name = 2131494385;

		public final static int plugin_pause_ad_image = 2131494769;

		public final static int plugin_small_btn_biliswitcher = 2131494403;

		public final static int plugin_small_btn_language = 2131494405;

		public final static int plugin_small_btn_next = 2131494399;

		public final static int plugin_small_btn_play = 2131494398;

		public final static int plugin_small_btn_quality = 2131494406;

		public final static int plugin_small_btn_sendbili = 2131494402;

		public final static int plugin_small_cling_bili = 2131494404;

		public final static int plugin_small_control_bottom = 2131494397;

		public final static int plugin_small_control_titlebar = 2131494394;

		public final static int plugin_small_video_pay_hint = 2131494409;

		public final static int plugin_small_video_pay_page = 2131494393;

		public final static int plugin_small_video_seekbar = 2131494408;

		public final static int plugin_small_watermark = 2131494388;

		public final static int pod_gridview = 2131493006;

		public final static int podcast2_activity_root = 2131494410;

		public final static int podcast2_video_attention_list = 2131494411;

		public final static int podcastHeader = 2131493003;

		public final static int podcast_title = 2131494594;

		public final static int podcastnone = 2131493007;

		public final static int pointContent = 2131494313;

		public final static int pointImg = 2131494315;

		public final static int pointTime = 2131494314;

		public final static int point_container = 2131494435;

		public final static int positive_btn = 2131494616;

		public final static int positive_btn1 = 2131494632;

		public final static int positive_btn_layout = 2131494748;

		public final static int poster = 2131494426;

		public final static int poster_content = 2131494434;

		public final static int poster_focus_img = 2131493419;

		public final static int poster_focus_layout = 2131493418;

		public final static int poster_img = 2131493406;

		public final static int poster_img_layout = 2131493420;

		public final static int poster_title = 2131494433;

		public final static int preview_view = 2131493319;

		public final static int progress = 2131493048;

		public final static int progress_number = 2131494625;

		public final static int progress_percent = 2131494626;

		public final static int pullDownFromTop = 2131492876;

		public final static int pullUpFromBottom = 2131492877;

		public final static int pull_listview = 2131493658;

		public final static int pull_to_refresh_image = 2131494441;

		public final static int pull_to_refresh_sub_text = 2131494439;

		public final static int pull_to_refresh_text = 2131494438;

		public final static int pwd_forget = 2131494023;

		public final static int pwd_forget_place = 2131494025;

		public final static int pwd_layout = 2131493647;

		public final static int pwd_set = 2131493634;

		public final static int qq_login = 2131494031;

		public final static int qqzoneboundstate_title = 2131493809;

		public final static int qqzonemanage = 2131493808;

		public final static int qqzonemanageLayout = 2131493806;

		public final static int qqzonemanage_title = 2131493807;

		public final static int quit = 2131492899;

		public final static int radioGroup_model = 2131494375;

		public final static int radio_item1 = 2131494619;

		public final static int radio_item2 = 2131494621;

		public final static int radio_item3 = 2131494623;

		public final static int ranking_item1 = 2131494447;

		public final static int ranking_item2 = 2131494448;

		public final static int ranking_item3 = 2131494449;

		public final static int ranking_item4 = 2131494450;

		public final static int ranking_item_discription = 2131493896;

		public final static int ranking_item_playtimes = 2131493897;

		public final static int ranking_item_rank = 2131493898;

		public final static int ranking_item_title = 2131493895;

		public final static int ranking_text = 2131494428;

		public final static int ranking_view = 2131494427;

		public final static int rdo_alwaysHookup = 2131494376;

		public final static int rdo_loop = 2131494377;

		public final static int rdo_noHookup = 2131494378;

		public final static int re_saosao = 2131492951;

		public final static int recom_channel_item1 = 2131493581;

		public final static int recom_channel_item2 = 2131493583;

		public final static int recom_channel_item3 = 2131493584;

		public final static int recommand_channel = 2131493694;

		public final static int regist_email = 2131493645;

		public final static int regist_name = 2131493646;

		public final static int regist_pwd1 = 2131493629;

		public final static int regist_vertify = 2131494034;

		public final static int remind_new = 2131494047;

		public final static int replay = 2131494308;

		public final static int replay_layout = 2131494307;

		public final static int restart_preview = 2131492900;

		public final static int retry_iv = 2131493479;

		public final static int retry_tv = 2131493480;

		public final static int return_scan_result = 2131492901;

		public final static int review_image = 2131494451;

		public final static int review_msg = 2131494655;

		public final static int review_msg_first = 2131494656;

		public final static int review_msg_more = 2131494658;

		public final static int review_msg_second = 2131494657;

		public final static int review_reason = 2131494452;

		public final static int right = 2131492882;

		public final static int rightEdit = 2131494667;

		public final static int rightImgEdit = 2131494668;

		public final static int rightIsAll = 2131494672;

		public final static int rightTxt1 = 2131494665;

		public final static int rightTxt2 = 2131494674;

		public final static int rightTxtEdit = 2131494669;

		public final static int right_date = 2131493397;

	}

}
