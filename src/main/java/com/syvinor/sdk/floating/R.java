package com.syvinor.sdk.floating;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int u_float_phone_auth_sms_text = 2131034231;
        public static final int u_float_radio_button_text = 2131034230;

        private color() {
        }
    }

    public static final class dimen {
        public static final int u_float_dialog_common_button_bottom_margin = 2131099844;
        public static final int u_float_dialog_common_button_height = 2131099839;
        public static final int u_float_dialog_common_button_margin = 2131099842;
        public static final int u_float_dialog_common_button_text_size = 2131099840;
        public static final int u_float_dialog_margin = 2131099841;
        public static final int u_float_dialog_tool_bar_height = 2131099838;
        public static final int u_float_dialog_tool_bar_sub_height = 2131099843;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int u_float_back_close = 2131165436;
        public static final int u_float_customer_service = 2131165470;
        public static final int u_float_default_game_icon = 2131165433;
        public static final int u_float_default_menu_item = 2131165447;
        public static final int u_float_default_role_head_phone = 2131165485;
        public static final int u_float_default_role_head_portrait = 2131165431;
        public static final int u_float_default_role_head_qq = 2131165456;
        public static final int u_float_default_role_head_weixin = 2131165471;
        public static final int u_float_default_user_center_current = 2131165442;
        public static final int u_float_default_user_center_default = 2131165443;
        public static final int u_float_default_user_center_iphone = 2131165467;
        public static final int u_float_default_user_center_item_switch = 2131165449;
        public static final int u_float_default_user_center_item_switch_default = 2131165455;
        public static final int u_float_default_user_center_item_untie = 2131165473;
        public static final int u_float_default_user_center_phone = 2131165439;
        public static final int u_float_default_user_center_qq = 2131165432;
        public static final int u_float_default_user_center_taptap = 2131165484;
        public static final int u_float_default_user_center_wechat = 2131165440;
        public static final int u_float_dialog_toolbar_back = 2131165494;
        public static final int u_float_dialog_toolbar_close = 2131165462;
        public static final int u_float_edit_text_cursor_color = 2131165430;
        public static final int u_float_game_strategy = 2131165483;
        public static final int u_float_gift_go_to_finish = 2131165488;
        public static final int u_float_gift_receive_disable_shape = 2131165489;
        public static final int u_float_gift_receive_shape = 2131165465;
        public static final int u_float_gift_rest_progress = 2131165461;
        public static final int u_float_gift_rest_progress_bg = 2131165458;
        public static final int u_float_gift_rest_progress_upper = 2131165437;
        public static final int u_float_gift_welfare = 2131165478;
        public static final int u_float_icon_account = 2131165459;
        public static final int u_float_icon_add_sub_account = 2131165463;
        public static final int u_float_icon_choose = 2131165482;
        public static final int u_float_icon_commonly_used = 2131165479;
        public static final int u_float_icon_current_login = 2131165468;
        public static final int u_float_icon_default_head_portrait = 2131165450;
        public static final int u_float_icon_game_record = 2131165446;
        public static final int u_float_icon_login_type = 2131165444;
        public static final int u_float_icon_phone_auth_bg = 2131165493;
        public static final int u_float_icon_phone_auth_change_bg = 2131165480;
        public static final int u_float_icon_phone_auth_code = 2131165460;
        public static final int u_float_icon_phone_auth_fail = 2131165435;
        public static final int u_float_icon_phone_auth_number = 2131165452;
        public static final int u_float_icon_phone_auth_success = 2131165490;
        public static final int u_float_icon_phone_number = 2131165477;
        public static final int u_float_icon_real_name_manage = 2131165487;
        public static final int u_float_icon_right_arrow = 2131165475;
        public static final int u_float_icon_verification_code = 2131165491;
        public static final int u_float_input_edit_text_bg = 2131165464;
        public static final int u_float_left_view = 2131165445;
        public static final int u_float_no_gift = 2131165434;
        public static final int u_float_phone_auth = 2131165486;
        public static final int u_float_phone_auth_white_corner_bg = 2131165453;
        public static final int u_float_phone_auth_white_corner_input_bg = 2131165457;
        public static final int u_float_radio_group_underline = 2131165476;
        public static final int u_float_rebind_pass_card_img = 2131165474;
        public static final int u_float_rebind_phone_success = 2131165466;
        public static final int u_float_red_hot = 2131165454;
        public static final int u_float_ripple_button_view = 2131165492;
        public static final int u_float_ripple_button_view_white = 2131165441;
        public static final int u_float_ripple_button_view2 = 2131165438;
        public static final int u_float_ripple_gray_button_view = 2131165472;
        public static final int u_float_ripple_layout_view = 2131165481;
        public static final int u_float_round_left_view = 2131165469;
        public static final int u_float_user_center = 2131165429;
        public static final int u_float_user_center_pass_card_item_bg = 2131165448;
        public static final int u_float_web_view_progress_style = 2131165451;

        private drawable() {
        }
    }

    public static final class id {
        public static final int email_login_img_current = 2131231247;
        public static final int fl_menu = 2131231144;
        public static final int gv_menu = 2131231243;
        public static final int left_alpha_view = 2131231158;
        public static final int left_view = 2131231136;
        public static final int menu_icon = 2131231229;
        public static final int menu_name = 2131231223;
        public static final int menu_red_dot = 2131231191;
        public static final int txt_news = 2131231130;
        public static final int u_float_account = 2131231198;
        public static final int u_float_account_layout = 2131231153;
        public static final int u_float_bind_pass_card_next_btn = 2131231190;
        public static final int u_float_btn_gift_detail_copy_activation_code = 2131231146;
        public static final int u_float_create_sub_account = 2131231235;
        public static final int u_float_default_head_portrait = 2131231241;
        public static final int u_float_divider_line = 2131231134;
        public static final int u_float_exit_btn = 2131231244;
        public static final int u_float_game_record = 2131231169;
        public static final int u_float_game_record_detail_game_name = 2131231204;
        public static final int u_float_game_record_detail_game_time = 2131231221;
        public static final int u_float_game_record_detail_icon = 2131231222;
        public static final int u_float_game_record_detail_open_game = 2131231237;
        public static final int u_float_game_record_detail_sub_account_list = 2131231154;
        public static final int u_float_game_record_layout = 2131231209;
        public static final int u_float_get_gift_item_btn = 2131231145;
        public static final int u_float_get_gift_item_desc = 2131231173;
        public static final int u_float_get_gift_item_progress = 2131231215;
        public static final int u_float_get_gift_item_rest = 2131231187;
        public static final int u_float_get_gift_item_title = 2131231242;
        public static final int u_float_get_verification_code_btn = 2131231128;
        public static final int u_float_gift_close = 2131231220;
        public static final int u_float_gift_detail_back = 2131231252;
        public static final int u_float_gift_detail_close = 2131231238;
        public static final int u_float_gift_detail_subtitle = 2131231233;
        public static final int u_float_gift_detail_title = 2131231138;
        public static final int u_float_input_account_et = 2131231150;
        public static final int u_float_input_account_sure_btn = 2131231140;
        public static final int u_float_layout_content = 2131231230;
        public static final int u_float_layout_root = 2131231231;
        public static final int u_float_layout_toolbar_parent = 2131231219;
        public static final int u_float_ll_get_gift = 2131231251;
        public static final int u_float_ll_get_gift_no_gift = 2131231236;
        public static final int u_float_ll_gift_activation_code = 2131231179;
        public static final int u_float_ll_gift_rest_day = 2131231161;
        public static final int u_float_ll_gift_value = 2131231174;
        public static final int u_float_ll_my_gift = 2131231167;
        public static final int u_float_ll_my_gift_no_gift = 2131231143;
        public static final int u_float_login_type_layout = 2131231224;
        public static final int u_float_login_type_right_arrow = 2131231195;
        public static final int u_float_login_type_txt = 2131231151;
        public static final int u_float_lv_get_gift = 2131231246;
        public static final int u_float_lv_my_gift = 2131231192;
        public static final int u_float_my_gift_copy_activation_code = 2131231125;
        public static final int u_float_my_gift_title = 2131231164;
        public static final int u_float_out_pass_card_item_icon = 2131231186;
        public static final int u_float_out_pass_card_item_id = 2131231177;
        public static final int u_float_out_pass_card_item_name = 2131231178;
        public static final int u_float_out_pass_card_layout = 2131231194;
        public static final int u_float_pass_card_id_txt = 2131231183;
        public static final int u_float_pass_card_listview = 2131231139;
        public static final int u_float_phone_auth_btn_already_send = 2131231135;
        public static final int u_float_phone_auth_btn_get_code = 2131231124;
        public static final int u_float_phone_auth_btn_go_auth = 2131231181;
        public static final int u_float_phone_auth_btn_next = 2131231216;
        public static final int u_float_phone_auth_btn_one_key_send = 2131231131;
        public static final int u_float_phone_auth_et_phone_num = 2131231168;
        public static final int u_float_phone_auth_et_phone_num_new = 2131231129;
        public static final int u_float_phone_auth_et_phone_num_old = 2131231166;
        public static final int u_float_phone_auth_et_sms_code = 2131231147;
        public static final int u_float_phone_auth_fl_auth_success = 2131231207;
        public static final int u_float_phone_auth_iv_change_success = 2131231165;
        public static final int u_float_phone_auth_tv_account_name = 2131231189;
        public static final int u_float_phone_auth_tv_change_phone = 2131231137;
        public static final int u_float_phone_auth_tv_complete = 2131231212;
        public static final int u_float_phone_auth_tv_copy_send_to = 2131231227;
        public static final int u_float_phone_auth_tv_copy_sms_msg = 2131231180;
        public static final int u_float_phone_auth_tv_phone = 2131231188;
        public static final int u_float_phone_auth_tv_send_to = 2131231185;
        public static final int u_float_phone_auth_tv_sms_msg = 2131231239;
        public static final int u_float_phone_auth_tv_uid = 2131231149;
        public static final int u_float_phone_number_et = 2131231217;
        public static final int u_float_phone_number_txt = 2131231234;
        public static final int u_float_rb_get_gift = 2131231245;
        public static final int u_float_rb_my_gift = 2131231176;
        public static final int u_float_re_bind_success = 2131231228;
        public static final int u_float_real_name_status = 2131231156;
        public static final int u_float_rebind_pass_card_layout = 2131231159;
        public static final int u_float_rebind_pass_card_text = 2131231182;
        public static final int u_float_rebind_phone_next_btn = 2131231214;
        public static final int u_float_rg_gift = 2131231240;
        public static final int u_float_role_id_txt = 2131231184;
        public static final int u_float_role_info = 2131231202;
        public static final int u_float_role_list = 2131231199;
        public static final int u_float_sub_account_layout = 2131231203;
        public static final int u_float_sub_account_ll = 2131231248;
        public static final int u_float_success_download_apk_btn = 2131231210;
        public static final int u_float_success_i_know_btn = 2131231172;
        public static final int u_float_success_phone_number = 2131231254;
        public static final int u_float_success_role_info = 2131231211;
        public static final int u_float_sure_btn = 2131231155;
        public static final int u_float_sure_with_time = 2131231200;
        public static final int u_float_switch_pass_card_icon = 2131231206;
        public static final int u_float_switch_pass_card_layout = 2131231126;
        public static final int u_float_switch_pass_card_text = 2131231163;
        public static final int u_float_tips = 2131231205;
        public static final int u_float_tips_left_btn = 2131231175;
        public static final int u_float_tips_right_btn = 2131231226;
        public static final int u_float_tips_sub_txt = 2131231132;
        public static final int u_float_tips_txt = 2131231208;
        public static final int u_float_toolbar = 2131231127;
        public static final int u_float_toolbar_back = 2131231122;
        public static final int u_float_toolbar_close = 2131231232;
        public static final int u_float_toolbar_divider = 2131231157;
        public static final int u_float_toolbar_title = 2131231218;
        public static final int u_float_txt_activation_code = 2131231160;
        public static final int u_float_txt_gift_detail_activation_code = 2131231152;
        public static final int u_float_txt_gift_detail_gift_condition = 2131231142;
        public static final int u_float_txt_gift_detail_gift_content = 2131231193;
        public static final int u_float_txt_gift_detail_gift_deadline = 2131231141;
        public static final int u_float_txt_gift_detail_gift_instructions = 2131231148;
        public static final int u_float_txt_gift_detail_gift_pick_time = 2131231197;
        public static final int u_float_txt_gift_detail_gift_value = 2131231250;
        public static final int u_float_txt_gift_detail_reset_day = 2131231196;
        public static final int u_float_txt_gift_detail_value = 2131231201;
        public static final int u_float_txt_gift_reset_day = 2131231162;
        public static final int u_float_txt_gift_value = 2131231170;
        public static final int u_float_untie_pass_card_layout = 2131231213;
        public static final int u_float_verification_code_et = 2131231225;
        public static final int u_float_web_back = 2131231171;
        public static final int u_float_web_close = 2131231133;
        public static final int u_float_web_progress_bar = 2131231249;
        public static final int u_float_web_title = 2131231253;
        public static final int u_float_web_view = 2131231123;

        private id() {
        }
    }

    public static final class layout {
        public static final int u_float_activity_general_web = 2131427430;
        public static final int u_float_activity_get_gift = 2131427444;
        public static final int u_float_activity_gift = 2131427420;
        public static final int u_float_activity_gift_detail = 2131427436;
        public static final int u_float_activity_my_gift = 2131427439;
        public static final int u_float_dialog_base_toolbar = 2131427447;
        public static final int u_float_dialog_bind_pass_card = 2131427434;
        public static final int u_float_dialog_bind_pass_card_detail = 2131427423;
        public static final int u_float_dialog_bind_pass_card_success = 2131427429;
        public static final int u_float_dialog_create_sub_account = 2131427437;
        public static final int u_float_dialog_game_record = 2131427422;
        public static final int u_float_dialog_game_record_detail = 2131427433;
        public static final int u_float_dialog_phone_auth_change = 2131427443;
        public static final int u_float_dialog_phone_auth_code = 2131427426;
        public static final int u_float_dialog_phone_auth_complete = 2131427442;
        public static final int u_float_dialog_phone_auth_info = 2131427445;
        public static final int u_float_dialog_phone_auth_send = 2131427435;
        public static final int u_float_dialog_phone_auth_tips = 2131427438;
        public static final int u_float_dialog_rebind_phone_success = 2131427425;
        public static final int u_float_dialog_sub_account_manage = 2131427432;
        public static final int u_float_dialog_switch_account = 2131427428;
        public static final int u_float_dialog_tips = 2131427424;
        public static final int u_float_dialog_toolbar = 2131427421;
        public static final int u_float_dialog_user_center = 2131427448;
        public static final int u_float_dialog_user_center_item = 2131427427;
        public static final int u_float_float_view_content = 2131427431;
        public static final int u_float_item_get_gift = 2131427446;
        public static final int u_float_item_my_gift = 2131427440;
        public static final int u_float_menu_item = 2131427441;

        private layout() {
        }
    }

    public static final class string {
        public static final int u_float_account_id = 2131689620;
        public static final int u_float_add_sub_account = 2131689694;
        public static final int u_float_bind = 2131689635;
        public static final int u_float_bind_pass_card = 2131689700;
        public static final int u_float_bind_pass_card_detail_tip = 2131689625;
        public static final int u_float_bind_pass_card_new = 2131689634;
        public static final int u_float_bind_success = 2131689695;
        public static final int u_float_check_the_account = 2131689662;
        public static final int u_float_confirm = 2131689707;
        public static final int u_float_copy = 2131689669;
        public static final int u_float_create_sub_account = 2131689637;
        public static final int u_float_current_phone_number = 2131689660;
        public static final int u_float_customer_service = 2131689650;
        public static final int u_float_download_official_apk = 2131689655;
        public static final int u_float_exit_account = 2131689654;
        public static final int u_float_exit_pass_card = 2131689622;
        public static final int u_float_game_record = 2131689641;
        public static final int u_float_game_strategy = 2131689708;
        public static final int u_float_get_gift = 2131689696;
        public static final int u_float_get_verification_code = 2131689628;
        public static final int u_float_gift = 2131689684;
        public static final int u_float_gift_activation_code = 2131689640;
        public static final int u_float_gift_code_copy_success = 2131689659;
        public static final int u_float_gift_content = 2131689691;
        public static final int u_float_gift_deadline = 2131689705;
        public static final int u_float_gift_instructions = 2131689651;
        public static final int u_float_gift_pick_condition = 2131689618;
        public static final int u_float_gift_pick_time = 2131689685;
        public static final int u_float_gift_receive_success = 2131689626;
        public static final int u_float_gift_rest_day = 2131689638;
        public static final int u_float_gift_value = 2131689693;
        public static final int u_float_gift_welfare = 2131689709;
        public static final int u_float_gift_worth = 2131689627;
        public static final int u_float_has_no_data = 2131689652;
        public static final int u_float_have_new_msg = 2131689717;
        public static final int u_float_i_have_know = 2131689689;
        public static final int u_float_input_sub_account = 2131689702;
        public static final int u_float_invalid_token = 2131689673;
        public static final int u_float_login_type = 2131689632;
        public static final int u_float_my_gift = 2131689645;
        public static final int u_float_next = 2131689647;
        public static final int u_float_no_gift = 2131689643;
        public static final int u_float_no_support_module = 2131689683;
        public static final int u_float_open_official_app = 2131689710;
        public static final int u_float_other_login_type = 2131689657;
        public static final int u_float_over_frequent_operation_retry_later = 2131689680;
        public static final int u_float_pass_card_exist_sub_tip = 2131689699;
        public static final int u_float_pass_card_exist_tip = 2131689619;
        public static final int u_float_pass_card_id = 2131689690;
        public static final int u_float_phone_auth_account_change = 2131689621;
        public static final int u_float_phone_auth_account_name = 2131689672;
        public static final int u_float_phone_auth_account_not_authenticate = 2131689671;
        public static final int u_float_phone_auth_account_uid = 2131689646;
        public static final int u_float_phone_auth_already_send = 2131689665;
        public static final int u_float_phone_auth_auth_phone_num = 2131689670;
        public static final int u_float_phone_auth_auth_phone_success = 2131689678;
        public static final int u_float_phone_auth_change_auth_phone = 2131689631;
        public static final int u_float_phone_auth_change_phone_success = 2131689713;
        public static final int u_float_phone_auth_change_phone_tips = 2131689648;
        public static final int u_float_phone_auth_count_down_get_code = 2131689714;
        public static final int u_float_phone_auth_current = 2131689698;
        public static final int u_float_phone_auth_current_auth_phone = 2131689629;
        public static final int u_float_phone_auth_current_phone_num = 2131689667;
        public static final int u_float_phone_auth_dynamic_code = 2131689636;
        public static final int u_float_phone_auth_edit_msg = 2131689649;
        public static final int u_float_phone_auth_exceeded_limit_tips = 2131689715;
        public static final int u_float_phone_auth_get_sms_code = 2131689656;
        public static final int u_float_phone_auth_go_authenticate = 2131689703;
        public static final int u_float_phone_auth_input_phone_num = 2131689644;
        public static final int u_float_phone_auth_input_sms_code = 2131689653;
        public static final int u_float_phone_auth_input_verify_phone = 2131689682;
        public static final int u_float_phone_auth_new_phone_num = 2131689663;
        public static final int u_float_phone_auth_next = 2131689633;
        public static final int u_float_phone_auth_one_key_send = 2131689686;
        public static final int u_float_phone_auth_phone_auth = 2131689642;
        public static final int u_float_phone_auth_safe_authenticate = 2131689666;
        public static final int u_float_phone_auth_send_to = 2131689688;
        public static final int u_float_phone_auth_wait_verify = 2131689704;
        public static final int u_float_phone_number = 2131689712;
        public static final int u_float_please_input_phone_number = 2131689692;
        public static final int u_float_please_input_verification_code = 2131689701;
        public static final int u_float_rebind_pass_card = 2131689630;
        public static final int u_float_rebind_pass_card_new = 2131689679;
        public static final int u_float_rebind_phone_success = 2131689681;
        public static final int u_float_rebind_success_tips = 2131689661;
        public static final int u_float_receive = 2131689676;
        public static final int u_float_reset_second_operation = 2131689658;
        public static final int u_float_role_id = 2131689623;
        public static final int u_float_role_name = 2131689668;
        public static final int u_float_sub_account_create_success = 2131689687;
        public static final int u_float_sub_account_manage = 2131689706;
        public static final int u_float_sub_account_tip = 2131689716;
        public static final int u_float_sure = 2131689711;
        public static final int u_float_sure_with_time = 2131689674;
        public static final int u_float_surplus_gift_percentage = 2131689677;
        public static final int u_float_switch_account = 2131689639;
        public static final int u_float_switch_pass_card = 2131689675;
        public static final int u_float_untie_pass_card = 2131689664;
        public static final int u_float_user_center = 2131689624;
        public static final int u_float_verification_code_send_success = 2131689697;
        public static final int u_float_verify_pass_card = 2131689718;

        private string() {
        }
    }

    public static final class style {
        public static final int UFloatDialogAnimation = 2131755379;
        public static final int UFloatDialogStyle = 2131755380;
        public static final int UFloatGeneralTextStyle = 2131755381;

        private style() {
        }
    }
}
