package com.eltevel.xoom.android;

public final class R {
	public static final class styleable {
		public static final int CircularLayout_childSize = 2;
		public static final int CircularLayout_fromDegrees = 0;

		public static final int CircularLayout_toDegrees = 1;

		public static final int[] CircularLayout = { 2130771974,
				2130771975, 2130771976 };

		public static final int[] Cling = { 2130772019 };

		public static final int RadioButtonEx_buttonEx = 0;

		public static final int RadioButtonEx_buttonHeight = 2;

		public static final int RadioButtonEx_buttonWidth = 1;

		public static final int Switcher_switcherThumbBackground = 2;

		public static final int Switcher_switcherThumbHeight = 1;

		public static final int Switcher_switcherThumbWidth = 0;

		public static final int Panel_animationDuration = 0;
		public static final int Panel_linearFlying = 2;
		public static final int Panel_position = 1;
		public static final int Panel_openedHandle = 3;
		public static final int Panel_closedHandle = 4;

		public static final int PlayerNewLoading_playerloadingSize = 0;

		public static final int NewLoading_loadingSize = 0;

		public static final int PullToRefresh_ptrAdapterViewBackground = 0;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrOverScroll = 7;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 8;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 9;

		public static final int[] PlayerNewLoading = { 2130771968 };

		public static final int[] NewLoading = { 2130771988 };

		public static final int[] PullToRefresh = {
				2130771977, 2130771978,
				2130771979, 2130771980,
				2130771981, 2130771982, 2130771983,
				2130771984, 2130771985,
				2130771986 };

		public static final int[] Panel = { 2130771989,
				2130771990, 2130771991, 2130771992,
				2130771993 };

		public static final int[] SmoothButton = {
				2130771994, 2130771995,
				2130771996, 2130771997 };
		public static final int labelInput_labelName = 0;
		public static final int labelInput_rightIcon = 1;
		public static final int labelInput_miniInputHint = 2;
		public static final int labelInput_isPassword = 3;
		public static final int labelInput_maxInputLength = 4;
		public static final int[] labelInput = { 2130771969,
				2130771970, 2130771971, 2130771972,
				2130771973 };

		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;
		public static final int[] RoundProgressBar = { 2130771998,
				2130771999, 2130772000, 2130772001,
				2130772002, 2130772003, 2130772004,
				2130772005 };
		public static final int VideoPayPage_plugin = 0;
		public static final int[] VideoPayPage = { 2130772006 };
		public static final int VideoSeekBar_seekbarThumbWidth = 0;
		public static final int VideoSeekBar_seekbarThumbHeight = 1;
		public static final int VideoSeekBar_seekbarThumbBackground = 2;
		public static final int VideoSeekBar_seekbarThumbOffset = 3;
		public static final int VideoSeekBar_seekbarProgressDrawable = 4;
		public static final int VideoSeekBar_seekbarProgressHeight = 5;
		public static final int VideoSeekBar_seekbarMax = 6;
		public static final int VideoSeekBar_seekbarProgress = 7;
		public static final int VideoSeekBar_seekbarSecondaryProgress = 8;
		public static final int[] VideoSeekBar = { 2130772007, 2130772008,
				2130772009, 2130772010, 2130772011, 2130772012,
				2130772013, 2130772014, 2130772015 };

		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;

		public static final int[] ViewPagerIndicator = { 2130771987 };

		public static final int Cling_drawIdentifier = 0;

		public static final int[] RadioButtonEx = { 2130772020,
				2130772021, 2130772022 };

		public static final int SmoothButton_transitionDrawable = 0;

		public static final int SmoothButton_transitionDrawableLength = 1;

		public static final int SmoothButton_transitionTextColorUp = 2;

		public static final int SmoothButton_transitionTextColorDown = 3;

		public static final int[] Switcher = { 2130772016,
				2130772017, 2130772018 };
	}

	public static final class style {
		public static final int AppBaseTheme = 2131361952;
		public static final int Widget = 2131361919;
		public static final int Widget_TabPageIndicator = 2131362007;
		public static final int Font2_blue_2bb5fc = 2131361807;
		public static final int AppTheme = 2131361971;
		public static final int DetailActivity = 2131361972;
		public static final int attention_text=2131362189;
		
		public static final int detail_second_cell_starSmall = 2131362060;
		public static final int detail_recommend_title = 2131362061;
		public static final int detail_series_recommend_smoll = 2131362066;
		public static final int detail_series_recommend_large = 2131362067;
		public static final int detail_seris_cache_text_btn = 2131362005;
		public static final int dialog_msg=2131361924;
		public static final int dialog_btn_text=2131361925;
		public static final int login_button_txt_gray=2131362232;
		public static final int login_button_txt_light=2131362231;
		public static final int login_button_txt=2131362233;
		
		public static final int detail_intro_title=2131361915;
		public static final int detail_desc_item_no_mine=2131361905;
		
		public static final int cache_head_txt=2131362223;
		public static final int cache_roundpro_txt=2131362225;
		public static final int cache_progress_mem_used=2131362229;

		public static final int base_txt=2131362118;
		
		public static final int podcast_cell=2131362269;
		public static final int podcast_cell_fans=2131362268;
		
		public static final int login_btn_txt=2131362250;
		public static final int login_welcome_txt=2131362251;
		public static final int login_welcome_username=2131362252;
		
		public static final int cache_item_txt=2131362253;
		
		public static final int cache_item_right1=2131362254;
		public static final int cache_item_right2=2131362255;
		public static final int cache_grid_more_txt=2131362256;
		public static final int cache_grid_count_txt=2131362257;
		public static final int cache_grid_yaofeng_txt=2131362258;
		public static final int cache_series_signal=2131362259;
		
		public static final int cache_btn_text=2131362130;
		public static final int cache_item_other = 2131362121;
		public static final int cache_item_other_color = 2131362123;
		public static final int cache_item_red = 2131362127;
		public static final int cache_item_state_speed = 2131362122;
		public static final int cache_item_title = 2131362120;
		public static final int cache_item_title_land = 2131362133;
		public static final int cache_item_title_status_land = 2131362134;
		public static final int cache_second_title_color = 2131362132;
		public static final int cache_second_title_color_selected = 2131362131;
		public static final int caching_item_other = 2131362128;
		public static final int caching_item_other2 = 2131362129;
		public static final int pad_search_his_hot_text=2131362145;
		public static final int cache_foler_grid_item_status=2131362138;
		public static final int cache_folder_item_add_status=2131362143;
		public static final int cache_delete_txt=2131362113;
		public static final int cache_phone_room=2131362162;
		public static final int edit_btn_text=2131361918;
		public static final int edit_btn=2131362157;
		public static final int edit_txt=2131362150;
		public static final int new_title_right=2131362149;
		public static final int cache_noresult_text_style=2131362191;
		public static final int noresult_text_style=2131362190;
		public static final int mycenter_header_complete_text_Font=2131361873;
		public static final int mycenter_Font=2131361875;
		public static final int mycenter_setting_listtext_sub_Font=2131361874;
		public static final int mycenter_upload_btn_Font=2131361880;
		public static final int mycenter_upload_detail_Font=2131361879;
		public static final int mycenter_upload_video_uploadbtn_Font=2131361878;
		public static final int mycenter_upload_video_tip_Font=2131361877;
		public static final int mycenter_setting_cleartext_Font=2131361876;
		public static final int mycenter_upload_item_Font=2131361881;
		public static final int mycenter_grid_item_title_font=2131361885;
		public static final int mycenter_grid_item_count_font=2131361886;
		public static final int mycenter_upload_item_chinese_Font= 2131361882;
		public static final int mycenter_upload_item_number_Font=2131361883;
		public static final int mycenter_upload_item_size_Font=2131361884;
		public static final int mycenter_setting_listtext_Font=2131361872;
		public static final int history_favourite_item_title_text_attri=2131362163;
		public static final int history_favourite_item_descr_text_attri=2131362165;
		
		public static final int home_more_txt = 2131362184;
		public static final int channel_gridview_reputation = 2131362002;
		public static final int channel_gridview_title = 2131362001;
		public static final int LoadingDialog = 2131361848;
		
		
		public static final int channel_gridview_total_vv = 2131362000;
		
		public static final int PopupAnimation2 = 2131362186;
		public static final int PopupAnimation = 2131362185;
		public static final int ActionBar = 2131362193;
		public static final int Font6_gray = 2131362192;
		public static final int player_setting_center_text = 2131362182;
		public static final int crash_tips = 2131362176;
		public static final int crash_tips1 = 2131362180;
		public static final int crash_tips2 = 2131362181;
		public static final int CacheDialog = 2131362260;
		public static final int CacheDialog_WindowAnim = 2131362261;
		public static final int channel_gridview_text = 2131361999;
		public static final int definition_text = 2131362187;
		public static final int login_set_pwd_txt = 2131362158;
		public static final int phone_btn_txt = 2131362156;
		public static final int login_three_txt = 2131362155;
		public static final int loginCheckBoxR = 2131362079;
		public static final int loginCheckBox = 2131362078;
		public static final int filterSubTitleFont = 2131361852;
		public static final int filterTitleFont = 2131361851;
		public static final int Font3_gray_959494 = 2131362160;
		public static final int Font3_gray_ff7200 = 2131362161;
		public static final int channel_rank_category_rank_text = 2131361890;
		public static final int channelsubtitle = 2131361896;
		public static final int chanel_selection_title = 2131362037;
		public static final int FontL = 2131361802;
		public static final int FontK = 2131361983;
		public static final int FontJ = 2131361801;
		public static final int FontI = 2131361800;
		public static final int FontH = 2131361799;
		public static final int FontG = 2131361798;
		public static final int FontF = 2131361797;
		public static final int FontE = 2131361796;
		public static final int FontD = 2131361795;
		public static final int FontC = 2131361794;
		public static final int FontB = 2131361793;
		public static final int FontA = 2131361792;
		public static final int FontQ = 2131361988;
		public static final int FontP = 2131361987;
		public static final int FontO = 2131361985;
		public static final int FontN = 2131361986;
		public static final int FontM = 2131361984;
		public static final int FontMPullRefressTextSie = 2131361997;
		public static final int TextAppearance_TabPageIndicator = 2131362008;
		public static final int Font7_white = 2131361836;
		public static final int Font7_gray_333333 = 2131361837;
		public static final int Font6_white_80 = 2131361835;
		public static final int Font6_white = 2131361834;
		public static final int Font6_gray_666666 = 2131361833;
		public static final int Font8_blue_2bb5fc = 2131361838;
		public static final int Font5_white = 2131361829;
		public static final int Font5_white_80 = 2131361830;
		public static final int Font5_blue_2bb5fc = 2131361831;
		public static final int Font5_black = 2131361832;
		public static final int Font4_gray_909fa8 = 2131361828;
		public static final int Font4_white = 2131361823;
		public static final int Font4_gray_666666 = 2131361824;
		public static final int Font4_gray_999999 = 2131361825;
		public static final int Font4_blue_2bb5fc = 2131361826;
		public static final int Font4_black = 2131361827;
		public static final int Font4_gray_333333 = 2131361822;
		public static final int Font3_red_ff5a5a = 2131361820;
		public static final int Font3_blue_29abe2 = 2131361821;
		public static final int Font3_gray_999999 = 2131361819;
		public static final int Font3_gray_e2e2e2 = 2131361818;
		public static final int Font3_gray_8c8c8c = 2131361817;
		public static final int Font3_gray_333333 = 2131361816;
		public static final int Font3_gray_666666 = 2131361815;
		public static final int Font3_black = 2131361814;
		public static final int Font3_white = 2131361813;
		public static final int Font2_black = 2131361812;
		public static final int Font2_blue_29abe2 = 2131361811;
		public static final int Font2_gray_333333 = 2131361810;
		public static final int Font2_gray_666666 = 2131361809;
		public static final int Font2_white = 2131361808;
		public static final int Font2_gray_999999 = 2131361806;
		public static final int Font1_blue_2bb5fc = 2131361804;
		public static final int Font1_gray_333333 = 2131361805;
		public static final int Font1_white = 2131361803;
		public static final int podcast_bar_select = 2131362108;
		public static final int channel_phone_filter_text_style = 2131362142;
		public static final int MspAppBaseTheme = 2131361953;
		public static final int channel_filter_word = 2131362087;
		public static final int channel_filter_condition_word = 2131362089;
		public static final int channel_selectedfilter_word = 2131362088;
		public static final int channel_selectedfilter_condition_word = 2131362090;
		public static final int edit_button_selectall = 2131362091;
		public static final int edit_button_nodelete = 2131362092;
		public static final int edit_button_delete = 2131362093;
		public static final int edit_button_normal = 2131362094;
		public static final int channel_second_word = 2131362095;
		public static final int channel_button_sort = 2131362096;
		public static final int fliter_word_style = 2131362098;
		public static final int pad_channel_filter_btn_style = 2131362077;
		public static final int channel_filter_sort = 2131362097;
		public static final int TextSmall = 2131361959;
		
		public static final int comment_code_default = 2131361930;

		public static final int dialog_fullscreen = 2131361847;
		public static final int YoukuDialog = 2131361849;

		public static final int filterFirstTitleFont = 2131361853;
		public static final int filterItemFont = 2131361854;
		public static final int filterItemSelectedFont = 2131361855;
		public static final int gridTitleFont = 2131361856;
		public static final int gridStripeBottomFont = 2131361857;
		public static final int gridStripeBottomFontNew = 2131361858;
		public static final int gridStripeBottomFontRankFont = 2131361859;
		public static final int gridStripeBottomRatingFont = 2131361860;
		public static final int homegridTitleFont = 2131361861;
		public static final int homegroupTitleFont = 2131361862;
		public static final int homeTitleFont = 2131361863;
		public static final int historycached = 2131361864;
		public static final int historypoint = 2131361867;
		public static final int historyPlayFont = 2131361868;
		public static final int homepagetitle = 2131361865;
		public static final int homepagetext = 2131361866;
		public static final int homepagegridtext = 2131361869;
		public static final int homepagegridtitle = 2131361870;
		public static final int homepagegridremask = 2131361871;
		public static final int player_total_time_text = 2131361935;
		public static final int player_setting_text = 2131361934;
		public static final int player_setting_text_title = 2131361933;
		public static final int login_btn = 2131361931;
		public static final int channel_upload_bar_select = 2131362110;

		public static final int epiTextStyle = 2131361938;
		public static final int editTextActivityTitle = 2131361944;
		public static final int editTextActivityContent = 2131361945;
		public static final int episode_pager_text = 2131361936;
		public static final int epiTextStyleBase = 2131361937;
		public static final int epiTextWithTitleStyle = 2131361939;
		public static final int dialogTitleFont = 2131361940;
		public static final int dialogBtnFont = 2131361941;
		public static final int dialogBtn = 2131361846;
		public static final int dialogItemFont = 2131362271;
		public static final int dialogItemGrayFont = 2131362272;

		public static final int channel_upload_bar = 2131362111;
		public static final int channel_first_cell_alias = 2131362040;
		public static final int channel_first_cell_title = 2131362041;
		public static final int fliter_item_color_gray_pad = 2131361991;
		public static final int fliter_item_color_yellow = 2131361992;
		public static final int first_cell_title2 = 2131362043;
		public static final int first_cell_strop = 2131362044;
		public static final int first_cell_title = 2131362039;
			
		public static final int first_item_title = 2131362046;
		public static final int channel_selected_title_first = 2131362047;
		public static final int channel_selected_title_other = 2131362048;
		public static final int pad_recomment_second_item_title = 2131362051;
		public static final int play_panel_text = 2131362069;
		public static final int play_title_text = 2131362068;
		public static final int play_episode_text = 2131362070;
		public static final int play_current_time_text = 2131362071;
		public static final int play_total_time_text = 2131362072;
		public static final int play_seekbar_time_text = 2131362073;
		public static final int play_icon_text = 2131362074;
		public static final int play_icon_item_text = 2131362075;
		public static final int play_sound_progress_text = 2131362076;
		public static final int detail_comment_submit = 2131361911;
		public static final int detail_comment_input_hint = 2131361910;
		public static final int pad_recomment_second_cell_title = 2131362056;
		public static final int detail_second_cell_starBig = 2131362059;
		public static final int mytudou_space_text = 2131362141;
		public static final int mytudou_space_title = 2131362139;

		public static final int pad_space_user_name = 2131362080;
		public static final int pad_space_item_title = 2131362081;
		public static final int mytudou_space_user_name = 2131362082;
		public static final int pad_space_item_more = 2131362083;

		public static final int history_item_title_text_attri = 2131362164;
		public static final int history_item_descr_text_attri = 2131362166;
		public static final int pad_channel_grid_item_title = 2131362084;

		public static final int AttentionDialog = 2131361982;
		public static final int BiliDialog = 2131362235;
		public static final int CommentDialog = 2131362234;
		public static final int CustomWindowTitleBackground = 2131362009;
		public static final int MspAppPayTheme = 2131361955;
		public static final int MspAppTheme = 2131361954;
		public static final int MspAppTranslucentBaseTheme = 2131361963;
		public static final int NotificationText = 2131361839;
		public static final int NotificationTitle = 2131361840;
		public static final int OverflowButton = 2131361926;
		public static final int PadDialog = 2131361975;
		public static final int Podcast2Activity = 2131361973;
		public static final int ProgressDialog = 2131361956;
		public static final int ShareDialog = 2131361974;
		public static final int StyleBarTitle = 2131361841;
		public static final int TextLarge = 2131361957;
		public static final int TextMedium = 2131361958;
		public static final int Theam_MyCustomDialogTheme = 2131361845;
		public static final int Theme = 2131361843;
		public static final int Theme_Base = 2131361976;
		public static final int Theme_MyDialog = 2131361842;
		public static final int Theme_Translucent = 2131361844;
		public static final int Theme_Tudou = 2131361977;
		public static final int Theme_TudouDetail = 2131361978;
		public static final int Theme_Tudou_Recommend = 2131361979;
		public static final int TudouDialog = 2131361981;
		public static final int YoukuDialog1 = 2131361980;
		public static final int detail_bottom_control = 2131361900;
		public static final int detail_cache_item_no = 2131361908;
		public static final int detail_cache_item_normal_text = 2131361921;
		public static final int detail_cache_item_selected_text = 2131361920;
		public static final int detail_comment_btn = 2131361922;
		public static final int detail_comment_btn_push = 2131361912;
		public static final int detail_comment_item_user = 2131361913;
		public static final int detail_comment_num = 2131361923;
		public static final int detail_desc_item_no = 2131361904;
		public static final int detail_get_fail_text = 2131362003;
		public static final int detail_get_fail_text_btn = 2131362004;
		public static final int detail_intro_rate1 = 2131361914;
		public static final int detail_intro_rate2 = 2131361916;
		public static final int detail_item_content = 2131361906;
		public static final int detail_play_load = 2131361898;
		public static final int detail_play_load_name = 2131361899;
		public static final int detail_play_title = 2131361901;
		public static final int detail_pop_control = 2131361907;
		public static final int detail_pop_item = 2131361902;
		public static final int detail_replay = 2131361917;
		public static final int detail_title_item_no = 2131361909;
		public static final int detail_titles = 2131361903;
		public static final int first_cell_paper_title = 2131362042;
		public static final int first_chanel_more = 2131362035;
		public static final int first_chanel_title = 2131362036;
		public static final int fliter_item_color = 2131361989;
		public static final int fliter_item_color_gray = 2131361990;
		public static final int login_button_txt_normal = 2131362230;
		public static final int login_code_default = 2131361929;
		public static final int login_edit = 2131361928;
		public static final int login_edit_wrong = 2131361927;
		public static final int mini_Dialog = 2131361965;
		public static final int mini_UITextField = 2131361964;
		public static final int mini_progressBar_webview = 2131361960;
		public static final int mini_safty_dialog = 2131361962;
		public static final int mini_title_text_style = 2131361961;
		public static final int mycenter_cat_grid_item_text = 2131361889;
		public static final int mycenter_top_user_desc = 2131361888;
		public static final int mycenter_top_user_name = 2131361887;
		public static final int mytudou_space_number = 2131362140;
	}

}
