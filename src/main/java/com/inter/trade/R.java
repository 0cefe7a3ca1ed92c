package com.inter.trade;

public final class R {

    public static final class styleable {
		public static final int[] calendar_cell      = {
			0x7f010044,0x7f010045,0x7f010046
			,0x7f010047,0x7f010048,0x7f010049
			,0x7f01004a
		};
		public static final int calendar_cell_state_selectable       = 0;
		public static final int calendar_cell_state_current_month    = 1;
		public static final int calendar_cell_state_today            = 2;
		public static final int calendar_cell_state_range_first      = 3;
		public static final int calendar_cell_state_range_middle     = 4;
		public static final int calendar_cell_state_range_last       = 5;
		public static final int calendar_cell_state_highlighted      = 6;
		public static final int[] PullToRefresh = {
			0x7f010022,
			0x7f010023, 0x7f010024,
			0x7f010025, 0x7f010026, 0x7f010027,
			0x7f010028, 0x7f010029, 0x7f01002a,
			0x7f01002b, 0x7f01002c,
			0x7f01002d, 0x7f01002e,
			0x7f01002f,
			0x7f010030, 0x7f010031,
			0x7f010032, 0x7f010033, 0x7f010034
		};
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int[] RoundProgressBar = {
			0x7f010035, 0x7f010036, 0x7f010037,
			0x7f010038, 0x7f010039, 0x7f01003a,
			0x7f01003b, 0x7f01003c
		};
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;

		public static final int[] StyledDialogs = {
			0x7f01003d, 0x7f01003e, 0x7f01003f
		};
		public static final int StyledDialogs_sdlDialogStyle = 0;
		public static final int StyledDialogs_sdlTitleTextStyle = 1;
		public static final int StyledDialogs_sdlMessageTextStyle = 2;
		public static final int[] SwipeLayout = {
			0x7f010040, 0x7f010041,
			0x7f010042, 0x7f010043
		};
		public static final int SwipeLayout_drag_edge = 0;
		public static final int SwipeLayout_horizontalSwipeOffset = 1;
		public static final int SwipeLayout_verticalSwipeOffset = 2;
		public static final int SwipeLayout_show_mode = 3;
		public static final int[] gridPasswordView = {
			0x7f01004b, 0x7f01004c, 0x7f01004d,
			0x7f01004e, 0x7f01004f,
			0x7f010050, 0x7f010051,
		};
		public static final int gridPasswordView_strokeColor = 0x00000000;
		public static final int gridPasswordView_lineColor = 0x00000001;
		public static final int gridPasswordView_gridColor = 0x00000002;
		public static final int gridPasswordView_lineWidth = 0x00000003;
		public static final int gridPasswordView_passwordLength = 0x00000004;
		public static final int gridPasswordView_passwordTransformation = 0x00000005;
		public static final int gridPasswordView_passwordType = 0x00000006;
		public static final int[] swipelistviewstyle = {
			0x7f010054,
		};
		public static final int swipelistviewstyle_right_width = 0x00000000;
		public static final int[] roundImageView = {
			0x7f010052, 0x7f010053,

		};
		public static final int roundImageView_border_thickness = 0x00000000;
		public static final int roundImageView_border_color = 0x00000001;

		public static final int[] DialogStyle = { 0x7f010008,
		0x7f010009, 0x7f01000a,
		0x7f01000b, 0x7f01000c,
		0x7f01000d, 0x7f01000e,
		0x7f01000f,
		0x7f010010 };
		public static final int DialogStyle_dialogBackground = 0;
		public static final int DialogStyle_titleTextColor = 1;
		public static final int DialogStyle_titleSeparatorColor = 2;
		public static final int DialogStyle_messageTextColor = 3;
		public static final int DialogStyle_buttonTextColor = 4;
		public static final int DialogStyle_buttonSeparatorColor = 5;
		public static final int DialogStyle_buttonBackgroundColorNormal = 6;
		public static final int DialogStyle_buttonBackgroundColorPressed = 7;
		public static final int DialogStyle_buttonBackgroundColorFocused = 8;

		public static final int[] EditTextWithDeleteButton =

		{ 0x7f010011, 0x7f010012, 0x7f010013,
				0x7f010014 };
		public static final int
				EditTextWithDeleteButton_hintText = 0;
		public static final int
				EditTextWithDeleteButton_rightLabel = 1;
		public static final int
				EditTextWithDeleteButton_deleteButtonRes = 2;
		public static final int
				EditTextWithDeleteButton_rightLabelStyle = 3;

		public static final int[] LockHintIndicator = {
			0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a
		};
		public static final int LockHintIndicator_count = 0;
		public static final int LockHintIndicator_space = 1;
		public static final int LockHintIndicator_point_size = 2;
		public static final int LockHintIndicator_point_seleted_color = 3;
		public static final int LockHintIndicator_point_normal_color = 4;
		public static final int LockHintIndicator_point_radius = 5;

		public static final int[] LockPatternView = {
				0x7f01001b
		};
		public static final int LockPatternView_aspect = 0;
		public static final int[] MenuItem = {
				0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
				0x7f010020, 0x7f010021
		};
		public static final int MenuItem_title = 0;
		public static final int MenuItem_hint = 1;
		public static final int MenuItem_icon = 2;
		public static final int MenuItem_descColor = 3;
		public static final int MenuItem_linemode = 4;
		public static final int MenuItem_arrmode = 5;
		public static final int[] CalendarPickerView = {
			0x010100d4, 0x7f010003,
			0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007
		};
		public static final int CalendarPickerView_android_background = 0;
		public static final int CalendarPickerView_dividerColor = 1;
		public static final int CalendarPickerView_dayBackground = 2;
		public static final int CalendarPickerView_dayTextColor = 3;
		public static final int CalendarPickerView_cpv_titleTextColor = 4;
		public static final int CalendarPickerView_headerTextColor = 5;

	}
    public static final class xml {
        public static final int qwerty=0x7f050000;
        public static final int symbols=0x7f050001;
	}

    public static final class style {
        public static final int ActionSheetActivityStyle=0x7f0c0000;
        public static final int ActionSheetDialogAnimation=0x7f0c0001;
        public static final int ActionSheetDialogStyle=0x7f0c0002;
        public static final int Alert_Dialog_Style=0x7f0c0003;
        public static final int AnimBottom=0x7f0c0004;
        public static final int BottomToTopAnim=0x7f0c0005;
        public static final int BottomViewTheme_Defalut=0x7f0c0006;
        public static final int Btn=0x7f0c0007;
		public static final int CalendarCell          =0x7f0c0008;
        public static final int CalendarCell_CalendarDate=0x7f0c0009;
        public static final int CalendarCell_DayHeader=0x7f0c000a;
        public static final int CalendarTitle         =0x7f0c000b;
        public static final int CustomDialog          =0x7f0c000c;
        public static final int Dialog                =0x7f0c000d;
        public static final int GridPasswordView      =0x7f0c000e;
        public static final int GridPasswordView_Divider=0x7f0c000f;
        public static final int GridPasswordView_EditText=0x7f0c0010;
        public static final int GridPasswordView_TextView=0x7f0c0011;
        public static final int Load_Dialog_Style     =0x7f0c0012;
        public static final int MyDialogStyleBottom   =0x7f0c0013;
        public static final int TextAppearance_FontPath=0x7f0c0014;
        public static final int Translucent_NoTitle   =0x7f0c0015;
        public static final int agent_padding_no_bottom_style=0x7f0c0016;
        public static final int agent_padding_style   =0x7f0c0017;
        public static final int agent_padding_top_bottom_style=0x7f0c0018;
        public static final int btn_padding_style     =0x7f0c0019;
        public static final int btn_single_style      =0x7f0c001a;
        public static final int chat_content_date_style=0x7f0c001b;
        public static final int chat_text_date_style  =0x7f0c001c;
        public static final int chat_text_name_style  =0x7f0c001d;
        public static final int corner_margin_style   =0x7f0c001e;
        public static final int customDialog          =0x7f0c001f;
        public static final int detial_item_style     =0x7f0c0020;
        public static final int devide_line_eee       =0x7f0c0021;
        public static final int dialog                =0x7f0c0022;
        public static final int edit_input_style      =0x7f0c0023;
        public static final int edit_input_style2     =0x7f0c0024;
        public static final int edit_text_padding     =0x7f0c0025;
        public static final int hotel_button_style    =0x7f0c0026;
        public static final int hotel_list_navigation =0x7f0c0027;
        public static final int item_text_padding     =0x7f0c0028;
        public static final int item_text_padding_noborder=0x7f0c0029;
        public static final int mainButton            =0x7f0c002a;
        public static final int moblierechange_margin_style=0x7f0c002b;
        public static final int popuStyle             =0x7f0c002c;
        public static final int topbar                =0x7f0c002d;
        public static final int topbar_text           =0x7f0c002e;
        public static final int traffic_checkbox      =0x7f0c002f;
        public static final int trench_checkbox       =0x7f0c0030;
        public static final int trench_radiobutton    =0x7f0c0031;
        public static final int userlevel_btn_click   =0x7f0c0032;
        public static final int userlevel_btn_style   =0x7f0c0033;
    }
    public static final class string {
        public static final int Add_a_button_was_clicked=0x7f0b0000;
        public static final int Add_a_friend          =0x7f0b0001;
        public static final int Add_group_members_fail=0x7f0b0002;
        public static final int Agree_with_failure    =0x7f0b0003;
        public static final int Agreed_to_your_group_chat_application=0x7f0b0004;
        public static final int Application_and_notify=0x7f0b0005;
        public static final int Apply_to_the_group_of =0x7f0b0006;
        public static final int Are_agree_with        =0x7f0b0007;
        public static final int Are_connected_to_each_other=0x7f0b0008;
        public static final int Are_logged_out        =0x7f0b0009;
        public static final int Are_moving_to_blacklist=0x7f0b000a;
        public static final int Are_removed           =0x7f0b000b;
        public static final int Cant_chat_with_yourself=0x7f0b000c;
        public static final int Change_the_group_name =0x7f0b000d;
        public static final int Confirm_password_cannot_be_empty=0x7f0b000e;
        public static final int Connection_failure    =0x7f0b000f;
        public static final int Delete_failed         =0x7f0b0010;
        public static final int Delete_the_contact    =0x7f0b0011;
        public static final int Did_not_download      =0x7f0b0012;
        public static final int Dissolve_group_chat_tofail=0x7f0b0013;
        public static final int Download_the_pictures =0x7f0b0014;
        public static final int Download_the_pictures_new=0x7f0b0015;
        public static final int Empty_the_chat_record =0x7f0b0016;
        public static final int Exit_the_group_chat   =0x7f0b0017;
        public static final int Exit_the_group_chat_failure=0x7f0b0018;
        public static final int Failed_to_create_groups=0x7f0b0019;
        public static final int Failed_to_download_file=0x7f0b001a;
        public static final int Failed_to_get_group_chat_information=0x7f0b001b;
        public static final int Failed_to_join_the_group_chat=0x7f0b001c;
        public static final int File_does_not_exist   =0x7f0b001d;
        public static final int Group_chat            =0x7f0b001e;
        public static final int Group_chat_information=0x7f0b001f;
        public static final int Group_chat_profile    =0x7f0b0020;
        public static final int Group_name_cannot_be_empty=0x7f0b0021;
        public static final int Group_of_Lord         =0x7f0b0022;
        public static final int Hands_free            =0x7f0b0023;
        public static final int Has_agreed_to         =0x7f0b0024;
        public static final int Has_agreed_to_your_friend_request=0x7f0b0025;
        public static final int Has_been_cancelled    =0x7f0b0026;
        public static final int Has_refused_to        =0x7f0b0027;
        public static final int Have_downloaded       =0x7f0b0028;
        public static final int In_the_call           =0x7f0b0029;
        public static final int Into_the_blacklist    =0x7f0b002a;
        public static final int Introduction          =0x7f0b002b;
        public static final int Invite_you_to_join_a_group_chat=0x7f0b002c;
        public static final int Is_download_voice_click_later=0x7f0b002d;
        public static final int Is_landing            =0x7f0b002e;
        public static final int Is_moved_into_blacklist=0x7f0b002f;
        public static final int Is_not_yet_connected_to_the_server=0x7f0b0030;
        public static final int Is_sending_a_request  =0x7f0b0031;
        public static final int Is_the_registered     =0x7f0b0032;
        public static final int Is_to_create_a_group_chat=0x7f0b0033;
        public static final int Is_unblock            =0x7f0b0034;
        public static final int Join_the_group_chat   =0x7f0b0035;
        public static final int Login_failed          =0x7f0b0036;
        public static final int Logoff_notification   =0x7f0b0037;
        public static final int Making_sure_your_location=0x7f0b0038;
        public static final int Modify_the_group_name_successful=0x7f0b0039;
        public static final int Move_into_blacklist_failure=0x7f0b003a;
        public static final int Move_into_blacklist_success=0x7f0b003b;
        public static final int Move_into_the_blacklist_new=0x7f0b003c;
        public static final int Network_error         =0x7f0b003d;
        public static final int Not_Set               =0x7f0b003e;
        public static final int Open_group_chat       =0x7f0b003f;
        public static final int Open_group_members_invited=0x7f0b0040;
        public static final int Open_the_equipment_failure=0x7f0b0041;
        public static final int Password_cannot_be_empty=0x7f0b0042;
        public static final int Please_enter_a_username=0x7f0b0043;
        public static final int Recording_without_permission=0x7f0b0044;
        public static final int Refused               =0x7f0b0045;
        public static final int Registered_successfully=0x7f0b0046;
        public static final int Registration_failed   =0x7f0b0047;
        public static final int Remove_the_notification=0x7f0b0048;
        public static final int Removed_from_the_failure=0x7f0b0049;
        public static final int Request_add_buddy_failure=0x7f0b004a;
        public static final int Request_to_add_you_as_a_friend=0x7f0b004b;
        public static final int Request_to_join       =0x7f0b004c;
        public static final int Select_the_contact    =0x7f0b004d;
        public static final int Send_the_following_pictures=0x7f0b004e;
        public static final int Send_voice_need_sdcard_support=0x7f0b004f;
        public static final int Shielding_of_the_message=0x7f0b0050;
        public static final int Sync_Groups_From_Server=0x7f0b0051;
        public static final int The_delete_button_is_clicked=0x7f0b0052;
        public static final int The_file_is_not_greater_than_10_m=0x7f0b0053;
        public static final int The_new_group_chat    =0x7f0b0054;
        public static final int The_other_is_hang_up  =0x7f0b0055;
        public static final int The_other_is_not_online=0x7f0b0056;
        public static final int The_other_is_on_the_phone=0x7f0b0057;
        public static final int The_other_is_on_the_phone_please=0x7f0b0058;
        public static final int The_other_party_did_not_answer=0x7f0b0059;
        public static final int The_other_party_did_not_answer_new=0x7f0b005a;
        public static final int The_other_party_has_refused_to=0x7f0b005b;
        public static final int The_other_party_is_not_online=0x7f0b005c;
        public static final int The_other_party_refused_to_accept=0x7f0b005d;
        public static final int The_recording_time_is_too_short=0x7f0b005e;
        public static final int The_video_to_start    =0x7f0b005f;
        public static final int This_user_is_already_your_friend=0x7f0b0060;
        public static final int To_join_the_chat      =0x7f0b0061;
        public static final int Two_input_password    =0x7f0b0062;
        public static final int User_already_exists   =0x7f0b0063;
        public static final int User_name_cannot_be_empty=0x7f0b0064;
        public static final int Version_number_is_wrong=0x7f0b0065;
        public static final int Video_footage         =0x7f0b0066;
        public static final int Whether_the_public    =0x7f0b0067;
        public static final int Whether_to_empty_all_chats=0x7f0b0068;
        public static final int Whether_to_send       =0x7f0b0069;
        public static final int _common_bank_text     =0x7f0b006a;
        public static final int _common_money_text    =0x7f0b006b;
        public static final int _common_name_text     =0x7f0b006c;
        public static final int about_android         =0x7f0b006d;
        public static final int about_default_version =0x7f0b006e;
        public static final int about_phone_prompt    =0x7f0b006f;
        public static final int about_protocol        =0x7f0b0070;
        public static final int about_tfb_weixin      =0x7f0b0071;
        public static final int about_title           =0x7f0b0072;
        public static final int about_wallet_protocol =0x7f0b0073;
        public static final int account_about_us      =0x7f0b0074;
        public static final int account_balance       =0x7f0b0075;
        public static final int account_card          =0x7f0b0076;
        public static final int account_card_pay      =0x7f0b0077;
        public static final int account_card_pay_record=0x7f0b0078;
        public static final int account_card_pay_tip  =0x7f0b0079;
        public static final int account_card_pay_tip_detail=0x7f0b007a;
        public static final int account_check_update  =0x7f0b007b;
        public static final int account_help          =0x7f0b007c;
        public static final int account_reback        =0x7f0b007d;
        public static final int account_service       =0x7f0b007e;
        public static final int account_setting       =0x7f0b007f;
        public static final int account_share         =0x7f0b0080;
        public static final int action_sign_in        =0x7f0b0081;
        public static final int action_sign_in_short  =0x7f0b0082;
        public static final int actual_payment        =0x7f0b0083;
        public static final int add_friend            =0x7f0b0084;
        public static final int add_friends           =0x7f0b0085;
        public static final int add_public_chat_room  =0x7f0b0086;
        public static final int add_public_group_chat =0x7f0b0087;
        public static final int address_book          =0x7f0b0088;
        public static final int agent_area_tip        =0x7f0b0089;
        public static final int agent_mobile_tip      =0x7f0b008a;
        public static final int agent_name_tip        =0x7f0b008b;
        public static final int agent_number_tip      =0x7f0b008c;
        public static final int agent_show_control_histroy_profit=0x7f0b008d;
        public static final int agent_show_control_show_percent=0x7f0b008e;
        public static final int agent_show_control_title=0x7f0b008f;
        public static final int agent_show_control_today_profit=0x7f0b0090;
        public static final int agent_show_control_user_number=0x7f0b0091;
        public static final int agree                 =0x7f0b0092;
        public static final int allowance             =0x7f0b0093;
        public static final int amount_is_little      =0x7f0b0094;
        public static final int answer                =0x7f0b0095;
        public static final int app_name              =0x7f0b0096;
        public static final int are_empty_group_of_news=0x7f0b0097;
        public static final int attach_file           =0x7f0b0098;
        public static final int attach_location       =0x7f0b0099;
        public static final int attach_picture        =0x7f0b009a;
        public static final int attach_smile          =0x7f0b009b;
        public static final int attach_take_pic       =0x7f0b009c;
        public static final int attach_video          =0x7f0b009d;
        public static final int attach_video_call     =0x7f0b009e;
        public static final int attach_voice_call     =0x7f0b009f;
        public static final int average               =0x7f0b00a0;
        public static final int back                  =0x7f0b00a1;
        public static final int balance_account_balance=0x7f0b00a2;
        public static final int balance_charge        =0x7f0b00a3;
        public static final int balance_charge_tip    =0x7f0b00a4;
        public static final int balance_charge_title  =0x7f0b00a5;
        public static final int balance_deposit       =0x7f0b00a6;
        public static final int balance_deposit_account=0x7f0b00a7;
        public static final int balance_deposit_money =0x7f0b00a8;
        public static final int balance_deposit_money_hint=0x7f0b00a9;
        public static final int balance_deposit_rate  =0x7f0b00aa;
        public static final int balance_deposit_rate_money=0x7f0b00ab;
        public static final int balance_deposit_result=0x7f0b00ac;
        public static final int balance_deposit_result_money=0x7f0b00ad;
        public static final int balance_deposit_result_status=0x7f0b00ae;
        public static final int balance_i_know        =0x7f0b00af;
        public static final int balance_money         =0x7f0b00b0;
        public static final int balance_money_hint    =0x7f0b00b1;
        public static final int balance_record        =0x7f0b00b2;
        public static final int balance_select_bank_card=0x7f0b00b3;
        public static final int balance_sure_deposit  =0x7f0b00b4;
        public static final int balance_title         =0x7f0b00b5;
        public static final int balance_tonglian_pay  =0x7f0b00b6;
        public static final int balance_transfer      =0x7f0b00b7;
        public static final int balance_transfer_time =0x7f0b00b8;
        public static final int balance_transfer_time_hint=0x7f0b00b9;
        public static final int balance_transfer_tip  =0x7f0b00ba;
        public static final int balance_withdraw      =0x7f0b00bb;
        public static final int bank_card_payment     =0x7f0b00bc;
        public static final int be_removing           =0x7f0b00bd;
        public static final int being_added           =0x7f0b00be;
        public static final int black_item            =0x7f0b00bf;
        public static final int blacklist             =0x7f0b00c0;
        public static final int book_black            =0x7f0b00c1;
        public static final int btn_confirm           =0x7f0b00c2;
        public static final int btn_confirm_submit    =0x7f0b00c3;
        public static final int btn_login             =0x7f0b00c4;
        public static final int btn_login_gesture     =0x7f0b00c5;
        public static final int btn_next              =0x7f0b00c6;
        public static final int btn_query             =0x7f0b00c7;
        public static final int btn_re_sms            =0x7f0b00c8;
        public static final int btn_submit            =0x7f0b00c9;
        public static final int button_add            =0x7f0b00ca;
        public static final int button_cancel         =0x7f0b00cb;
        public static final int button_logout         =0x7f0b00cc;
        public static final int button_pushtotalk     =0x7f0b00cd;
        public static final int button_save           =0x7f0b00ce;
        public static final int button_search         =0x7f0b00cf;
        public static final int button_send           =0x7f0b00d0;
        public static final int button_uploadlog      =0x7f0b00d1;
        public static final int buy_swipcard_describe =0x7f0b00d2;
        public static final int buy_swipcard_text     =0x7f0b00d3;
        public static final int call_duration         =0x7f0b00d4;
        public static final int can_not_connect_chat_server_connection=0x7f0b00d5;
        public static final int cancel                =0x7f0b00d6;
        public static final int cant_find_pictures    =0x7f0b00d7;
        public static final int card_code_encrypt     =0x7f0b00d8;
        public static final int card_code_input       =0x7f0b00d9;
        public static final int card_pay_30_day       =0x7f0b00da;
        public static final int card_pay_60_day       =0x7f0b00db;
        public static final int card_pay_90_day       =0x7f0b00dc;
        public static final int card_pay_day_interest =0x7f0b00dd;
        public static final int card_pay_dead_time    =0x7f0b00de;
        public static final int card_pay_deposit      =0x7f0b00df;
        public static final int card_pay_deposit_key  =0x7f0b00e0;
        public static final int card_pay_deposit_limit=0x7f0b00e1;
        public static final int card_pay_deposit_money=0x7f0b00e2;
        public static final int card_pay_deposit_out_tip=0x7f0b00e3;
        public static final int card_pay_deposit_period=0x7f0b00e4;
        public static final int card_pay_deposit_pos  =0x7f0b00e5;
        public static final int card_pay_deposit_protocol=0x7f0b00e6;
        public static final int card_pay_deposit_protocol_tip=0x7f0b00e7;
        public static final int card_pay_deposit_read =0x7f0b00e8;
        public static final int card_pay_deposit_sku  =0x7f0b00e9;
        public static final int card_pay_deposit_time =0x7f0b00ea;
        public static final int card_pay_deposit_toast_no_product=0x7f0b00eb;
        public static final int card_pay_deposit_toast_out_left_limit=0x7f0b00ec;
        public static final int card_pay_deposit_toast_out_limit=0x7f0b00ed;
        public static final int card_pay_deposit_total=0x7f0b00ee;
        public static final int card_pay_deposit_unit =0x7f0b00ef;
        public static final int card_pay_interest     =0x7f0b00f0;
        public static final int card_pay_interest_30  =0x7f0b00f1;
        public static final int card_pay_interest_60  =0x7f0b00f2;
        public static final int card_pay_interest_90  =0x7f0b00f3;
        public static final int card_pay_period       =0x7f0b00f4;
        public static final int card_pay_protocol_title=0x7f0b00f5;
        public static final int card_pay_protocol_user=0x7f0b00f6;
        public static final int card_pay_protocol_user_card=0x7f0b00f7;
        public static final int card_pay_record       =0x7f0b00f8;
        public static final int card_pay_record_no_data=0x7f0b00f9;
        public static final int card_pay_record_num   =0x7f0b00fa;
        public static final int card_pay_return       =0x7f0b00fb;
        public static final int card_pay_return_bank  =0x7f0b00fc;
        public static final int card_pay_return_date  =0x7f0b00fd;
        public static final int card_pay_return_money =0x7f0b00fe;
        public static final int card_pay_return_no_data=0x7f0b00ff;
    }
}
