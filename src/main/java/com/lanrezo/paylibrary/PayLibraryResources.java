/*
 * Holds integer constants grouped into three nested classes: drawables, view identifiers and
 * layouts. Nothing here runs or keeps state at run time. Each field is a static final int set from
 * a hexadecimal literal, so the compiler copies the value into any class that reads it. Within
 * each group, every value shares the same upper sixteen bits, and the values rise strictly in the
 * order the fields are listed, with gaps where numbers are skipped. The same field name can appear
 * in two groups with different values, because each nested class is its own scope.
 */
package com.lanrezo.paylibrary;

/**
 * Final and holding only nested classes, so it serves as a namespace: callers reach a value
 * through two levels, as in PayLibraryResources.DrawableRes.alipay. Every field in the three
 * groups is a constant variable, so each reading class carries the number in its own bytecode. A
 * class compiled against ViewIdRes.bt_pay holds 0x7f07003f and keeps that number until it is
 * recompiled, even if the literal here is changed.
 */
public final class PayLibraryResources {
	/**
	 * Drawable group: every value starts with 0x7f0a, and the low half climbs from 0x0000 to
	 * 0x0024 in field order. The top byte 0x7f leaves the sign bit clear, so each value is a
	 * positive int; alipay, for instance, prints as 2131361792 in decimal.
	 */
	public static final class DrawableRes {
		/**
		 * First entry of the group, sitting at the bottom of its range with a low half of zero.
		 */
		public static final int alipay=0x7f0a0000;
		public static final int back_white=0x7f0a0001;
		public static final int back_white_highlight=0x7f0a0002;
		public static final int bg_wx=0x7f0a0003;
		public static final int bg_yl=0x7f0a0004;
		public static final int bg_zfb=0x7f0a0005;
		public static final int checkbox_checked=0x7f0a0006;
		public static final int checkbox_normal=0x7f0a0007;
		public static final int choose=0x7f0a0008;
		public static final int grid_camera=0x7f0a0009;
		/**
		 * The numbering jumps here from 0x0009 to 0x000d, so 0x000a to 0x000c belong to no field
		 * in this group. Later jumps, from 0x0010 to 0x001b and then to 0x001e, follow the same
		 * pattern.
		 */
		public static final int load_failed=0x7f0a000d;
		public static final int load_succeed=0x7f0a000e;
		public static final int loading=0x7f0a000f;
		/**
		 * The name loading_bg also appears in ViewIdRes with 0x7f0700df. The two never collide
		 * because each nested class is a separate scope, and the number a reader gets depends only
		 * on the class it qualifies the name with.
		 */
		public static final int loading_bg=0x7f0a0010;
		public static final int nochoose=0x7f0a001b;
		public static final int pull_icon_big=0x7f0a001e;
		public static final int refresh_failed=0x7f0a0020;
		public static final int refresh_succeed=0x7f0a0021;
		public static final int refreshing=0x7f0a0022;
		public static final int text_indicator=0x7f0a0023;
		/**
		 * Last drawable value. Because values rise strictly through the group, no two drawable
		 * constants are equal, so any of them can sit together as case labels in one switch
		 * without a duplicate-label compile error.
		 */
		public static final int wechat=0x7f0a0024;
	};
	/**
	 * View identifier group: every value starts with 0x7f07. The fields are listed in roughly
	 * alphabetical order, and their values rise strictly in that order, from 0x7f070007 here to
	 * 0x7f07020a at the end. The second byte differs from the other groups (0x0a for drawables,
	 * 0x09 for layouts), so no identifier here can equal a constant in those groups.
	 */
	public static final class ViewIdRes {
		public static final int action0=0x7f070007;
		public static final int action_bar=0x7f070008;
		public static final int action_bar_activity_content=0x7f070009;
		public static final int action_bar_container=0x7f07000a;
		public static final int action_bar_root=0x7f07000b;
		public static final int action_bar_spinner=0x7f07000c;
		public static final int action_bar_subtitle=0x7f07000d;
		public static final int action_bar_title=0x7f07000e;
		public static final int action_container=0x7f07000f;
		public static final int action_context_bar=0x7f070010;
		public static final int action_divider=0x7f070011;
		public static final int action_image=0x7f070012;
		public static final int action_menu_divider=0x7f070013;
		public static final int action_menu_presenter=0x7f070014;
		public static final int action_mode_bar=0x7f070015;
		public static final int action_mode_bar_stub=0x7f070016;
		public static final int action_mode_close_button=0x7f070017;
		public static final int action_text=0x7f070018;
		public static final int actions=0x7f070019;
		public static final int activity_chooser_view_content=0x7f07001b;
		/**
		 * activity_empty has a twin in LayoutRes holding 0x7f09001e. The names match but the
		 * values differ by group prefix. Both are plain int, so using one group's constant where
		 * the other was meant compiles and yields a different number.
		 */
		public static final int activity_empty=0x7f07001c;
		public static final int add=0x7f070023;
		public static final int alertTitle=0x7f070025;
		public static final int async=0x7f070028;
		public static final int blocking=0x7f07002c;
		public static final int bottom=0x7f07002d;
		public static final int bottom_bar=0x7f07002e;
		/**
		 * Values are not contiguous: bottom_bar is 0x7f07002e and bt_pay jumps to 0x7f07003f,
		 * leaving sixteen numbers with no field between them.
		 */
		public static final int bt_pay=0x7f07003f;
		public static final int bt_try_again=0x7f070046;
		public static final int btn_back=0x7f070049;
		public static final int btn_del=0x7f07004a;
		public static final int btn_ok=0x7f07004d;
		public static final int btn_preview=0x7f07004e;
		public static final int buttonPanel=0x7f07004f;
		public static final int camera=0x7f070050;
		public static final int cancel_action=0x7f070051;
		public static final int cb_check=0x7f070052;
		public static final int cb_origin=0x7f070053;
		public static final int checkView=0x7f070058;
		public static final int checkbox=0x7f070059;
		public static final int chronometer=0x7f07005a;
		public static final int circle=0x7f07005b;
		public static final int content=0x7f070064;
		public static final int contentPanel=0x7f070065;
		public static final int custom=0x7f070068;
		public static final int customPanel=0x7f070069;
		public static final int cv_crop_image=0x7f07006a;
		public static final int decor_content_parent=0x7f07006c;
		public static final int default_activity_button=0x7f07006d;
		public static final int dialog_message=0x7f07006e;
		public static final int dialog_negative=0x7f07006f;
		public static final int dialog_neutral=0x7f070070;
		public static final int dialog_positive=0x7f070071;
		public static final int dialog_title=0x7f070072;
		public static final int edit_query=0x7f07007b;
		public static final int end=0x7f07007c;
		public static final int end_padder=0x7f07007d;
		public static final int expand_activities_button=0x7f070084;
		public static final int expanded_menu=0x7f070085;
		public static final int footer_bar=0x7f07008c;
		public static final int forever=0x7f07008d;
		public static final int head_view=0x7f070097;
		public static final int home=0x7f070098;
		public static final int icon=0x7f07009b;
		public static final int icon_group=0x7f07009c;
		public static final int im_alipay_icon=0x7f0700a0;
		public static final int im_back=0x7f0700a1;
		public static final int im_error_view=0x7f0700aa;
		public static final int im_no_data_tip=0x7f0700b0;
		public static final int im_payway=0x7f0700b2;
		public static final int im_unionpay_icon=0x7f0700b8;
		public static final int im_wechat_icon=0x7f0700b9;
		public static final int image=0x7f0700bb;
		public static final int info=0x7f0700be;
		public static final int italic=0x7f0700c0;
		public static final int item_touch_helper_previous_elevation=0x7f0700c1;
		public static final int iv_cover=0x7f0700c2;
		public static final int iv_folder_check=0x7f0700c3;
		public static final int iv_thumb=0x7f0700c5;
		public static final int left=0x7f0700c6;
		public static final int leftToRight=0x7f0700c7;
		public static final int line1=0x7f0700c8;
		public static final int line3=0x7f0700c9;
		public static final int listMode=0x7f0700ca;
		public static final int listView=0x7f0700cb;
		public static final int list_item=0x7f0700cc;
		public static final int ll_dir=0x7f0700d6;
		/**
		 * Shares its name with DrawableRes.loading_bg (0x7f0a0010) but not its value.
		 */
		public static final int loading_bg=0x7f0700df;
		public static final int loading_circle=0x7f0700e0;
		public static final int loading_icon=0x7f0700e1;
		public static final int loadmore_view=0x7f0700e2;
		public static final int loadstate_iv=0x7f0700e3;
		public static final int loadstate_tv=0x7f0700e4;
		public static final int lv_pay_record=0x7f0700ea;
		public static final int margin=0x7f0700f6;
		public static final int margin_bottom=0x7f0700f7;
		public static final int mask=0x7f0700f8;
		public static final int masker=0x7f0700f9;
		public static final int media_actions=0x7f0700fa;
		public static final int message=0x7f0700fb;
		public static final int multiply=0x7f070100;
		public static final int none=0x7f070103;
		public static final int normal=0x7f070104;
		public static final int notification_background=0x7f070105;
		public static final int notification_main_column=0x7f070106;
		public static final int notification_main_column_container=0x7f070107;
		public static final int order_descriptipn_content=0x7f07010c;
		public static final int order_descriptipn_title=0x7f07010d;
		public static final int order_name_content=0x7f07010e;
		public static final int order_name_title=0x7f07010f;
		public static final int order_price_content=0x7f070110;
		public static final int order_price_title=0x7f070111;
		public static final int parentPanel=0x7f070115;
		public static final int pay_record_error_view=0x7f070116;
		public static final int pay_record_nodata_view=0x7f070117;
		public static final int pay_record_refresh_view=0x7f070118;
		public static final int pay_record_titlebar=0x7f070119;
		public static final int pay_titlebar=0x7f07011a;
		public static final int progress_circular=0x7f07011d;
		public static final int progress_horizontal=0x7f07011e;
		public static final int pull_icon=0x7f07011f;
		public static final int pullup_icon=0x7f070122;
		public static final int radio=0x7f070124;
		public static final int rb_alipay=0x7f070125;
		public static final int rb_unionpay=0x7f070128;
		public static final int rb_wechat=0x7f070129;
		public static final int rect=0x7f07012d;
		public static final int rectangle=0x7f07012e;
		public static final int recycler=0x7f07012f;
		public static final int refreshing_icon=0x7f070130;
		public static final int rg_payway=0x7f070132;
		public static final int right=0x7f070133;
		public static final int right_icon=0x7f070134;
		public static final int right_side=0x7f070135;
		public static final int rl_alipay=0x7f07013b;
		public static final int rl_unionpay=0x7f070146;
		public static final int rl_wechat=0x7f070148;
		public static final int screen=0x7f07014a;
		public static final int scrollIndicatorDown=0x7f07014b;
		public static final int scrollIndicatorUp=0x7f07014c;
		public static final int scrollView=0x7f07014d;
		public static final int search_badge=0x7f07014e;
		public static final int search_bar=0x7f07014f;
		public static final int search_button=0x7f070150;
		public static final int search_close_btn=0x7f070152;
		public static final int search_edit_frame=0x7f070153;
		public static final int search_go_btn=0x7f070155;
		public static final int search_mag_icon=0x7f070158;
		public static final int search_plate=0x7f07015a;
		public static final int search_src_text=0x7f07015b;
		public static final int search_voice_btn=0x7f07015f;
		public static final int select_dialog_listview=0x7f070161;
		public static final int shortcut=0x7f070163;
		public static final int spacer=0x7f070170;
		public static final int split_action_bar=0x7f070171;
		public static final int src_atop=0x7f070174;
		public static final int src_in=0x7f070175;
		public static final int src_over=0x7f070176;
		public static final int start=0x7f070178;
		public static final int state_iv=0x7f070179;
		public static final int state_tv=0x7f07017a;
		public static final int status_bar_latest_event_content=0x7f07017b;
		public static final int submenuarrow=0x7f07017c;
		public static final int submit_area=0x7f07017d;
		public static final int tabMode=0x7f070181;
		public static final int tag_transition_group=0x7f070182;
		public static final int template_errorView=0x7f070183;
		public static final int text=0x7f070186;
		public static final int text2=0x7f070187;
		public static final int textSpacerNoButtons=0x7f070188;
		public static final int textSpacerNoTitle=0x7f070189;
		public static final int time=0x7f07018a;
		public static final int title=0x7f07018c;
		public static final int titleDividerNoCustom=0x7f07018d;
		public static final int title_template=0x7f07018e;
		public static final int top=0x7f07018f;
		public static final int topPanel=0x7f070190;
		public static final int topToBottom=0x7f070191;
		public static final int top_bar=0x7f070192;
		public static final int tv_des=0x7f070194;
		public static final int tv_dir=0x7f070195;
		public static final int tv_folder_name=0x7f070196;
		public static final int tv_image_count=0x7f070197;
		/**
		 * Another wide gap starts here: tx_alipay at 0x7f07019d is followed by tx_end_left at
		 * 0x7f0701ae, sixteen numbers later. A few lines on, tx_no_data_tip jumps again from
		 * 0x7f0701b0 to 0x7f0701c6.
		 */
		public static final int tx_alipay=0x7f07019d;
		public static final int tx_end_left=0x7f0701ae;
		public static final int tx_end_right=0x7f0701af;
		public static final int tx_error_tip=0x7f0701b0;
		public static final int tx_no_data_tip=0x7f0701c6;
		public static final int tx_order_detail_title=0x7f0701c7;
		public static final int tx_orderno_left=0x7f0701c8;
		public static final int tx_orderno_right=0x7f0701c9;
		public static final int tx_pay_content=0x7f0701ce;
		public static final int tx_pay_money=0x7f0701cf;
		public static final int tx_pay_time=0x7f0701d0;
		public static final int tx_paymoney_left=0x7f0701d1;
		public static final int tx_paymoney_right=0x7f0701d2;
		public static final int tx_paytime_left=0x7f0701d4;
		public static final int tx_paytime_right=0x7f0701d5;
		public static final int tx_payway_left=0x7f0701d6;
		public static final int tx_payway_right=0x7f0701d7;
		public static final int tx_payway_title=0x7f0701d8;
		public static final int tx_right=0x7f0701de;
		public static final int tx_title=0x7f0701f6;
		public static final int tx_tradeno_left=0x7f0701f7;
		public static final int tx_tradeno_right=0x7f0701f8;
		public static final int tx_unionpay=0x7f0701fb;
		public static final int tx_wechat=0x7f0701fc;
		public static final int uniform=0x7f0701fd;
		public static final int up=0x7f0701fe;
		/**
		 * viewpager follows up at 0x7f0701fe with three numbers skipped. The group's last entries
		 * keep rising to 0x7f07020a, which preserves the strict order that keeps every identifier
		 * here distinct.
		 */
		public static final int viewpager=0x7f070202;
		public static final int wrap_content=0x7f070206;
		public static final int x=0x7f070207;
		public static final int y=0x7f070208;
		public static final int z=0x7f07020a;
	};
	/**
	 * Layout group: every value starts with 0x7f09. The first twenty-seven fields,
	 * abc_action_bar_title_item through abc_tooltip, take the contiguous range 0x0000 to 0x001a.
	 * After that the numbers skip, as from 0x001a to 0x001e for activity_empty.
	 */
	public static final class LayoutRes{
		public static final int abc_action_bar_title_item=0x7f090000;
		public static final int abc_action_bar_up_container=0x7f090001;
		public static final int abc_action_menu_item_layout=0x7f090002;
		public static final int abc_action_menu_layout=0x7f090003;
		public static final int abc_action_mode_bar=0x7f090004;
		public static final int abc_action_mode_close_item_material=0x7f090005;
		public static final int abc_activity_chooser_view=0x7f090006;
		public static final int abc_activity_chooser_view_list_item=0x7f090007;
		public static final int abc_alert_dialog_button_bar_material=0x7f090008;
		public static final int abc_alert_dialog_material=0x7f090009;
		public static final int abc_alert_dialog_title_material=0x7f09000a;
		public static final int abc_dialog_title_material=0x7f09000b;
		public static final int abc_expanded_menu_layout=0x7f09000c;
		public static final int abc_list_menu_item_checkbox=0x7f09000d;
		public static final int abc_list_menu_item_icon=0x7f09000e;
		public static final int abc_list_menu_item_layout=0x7f09000f;
		public static final int abc_list_menu_item_radio=0x7f090010;
		public static final int abc_popup_menu_header_item_layout=0x7f090011;
		public static final int abc_popup_menu_item_layout=0x7f090012;
		public static final int abc_screen_content_include=0x7f090013;
		public static final int abc_screen_simple=0x7f090014;
		public static final int abc_screen_simple_overlay_action_mode=0x7f090015;
		public static final int abc_screen_toolbar=0x7f090016;
		public static final int abc_search_dropdown_item_icons_2line=0x7f090017;
		public static final int abc_search_view=0x7f090018;
		public static final int abc_select_dialog_material=0x7f090019;
		public static final int abc_tooltip=0x7f09001a;
		/**
		 * Same name as ViewIdRes.activity_empty but a different number (0x7f09001e against
		 * 0x7f07001c); which one is used depends on the qualifying class.
		 */
		public static final int activity_empty=0x7f09001e;
		public static final int activity_image_crop=0x7f090020;
		public static final int activity_image_grid=0x7f090021;
		public static final int activity_image_preview=0x7f090022;
		public static final int activity_pay=0x7f090026;
		public static final int activity_pay_record=0x7f090027;
		public static final int adapter_camera_item=0x7f090033;
		public static final int adapter_folder_list_item=0x7f090036;
		public static final int adapter_image_list_item=0x7f090039;
		public static final int dialog_custom=0x7f09003d;
		public static final int include_top_bar=0x7f090045;
		public static final int item_record_child=0x7f090046;
		public static final int item_record_parent=0x7f090047;
		public static final int layout_error_view=0x7f090049;
		public static final int layout_nodata_view=0x7f09004a;
		public static final int layout_progressbar=0x7f09004b;
		/**
		 * From load_more at 0x0054, the numbers run without a gap through
		 * notification_template_part_time at 0x0063, sixteen fields in a row.
		 */
		public static final int load_more=0x7f090054;
		public static final int notification_action=0x7f090055;
		public static final int notification_action_tombstone=0x7f090056;
		public static final int notification_media_action=0x7f090057;
		public static final int notification_media_cancel_action=0x7f090058;
		public static final int notification_template_big_media=0x7f090059;
		public static final int notification_template_big_media_custom=0x7f09005a;
		public static final int notification_template_big_media_narrow=0x7f09005b;
		public static final int notification_template_big_media_narrow_custom=0x7f09005c;
		public static final int notification_template_custom_big=0x7f09005d;
		public static final int notification_template_icon_group=0x7f09005e;
		public static final int notification_template_lines_media=0x7f09005f;
		public static final int notification_template_media=0x7f090060;
		public static final int notification_template_media_custom=0x7f090061;
		public static final int notification_template_part_chronometer=0x7f090062;
		public static final int notification_template_part_time=0x7f090063;
		/**
		 * pop_folder skips 0x0064 and 0x0065. From here, the last eight fields are contiguous
		 * again, ending at 0x006d.
		 */
		public static final int pop_folder=0x7f090066;
		public static final int refresh_head=0x7f090067;
		public static final int release=0x7f090068;
		public static final int select_dialog_item_material=0x7f090069;
		public static final int select_dialog_multichoice_material=0x7f09006a;
		public static final int select_dialog_singlechoice_material=0x7f09006b;
		public static final int support_simple_spinner_dropdown_item=0x7f09006c;
		/**
		 * Highest value in the layout group. A field added after it keeps the strict rise only if
		 * its value is above 0x7f09006d and still starts with 0x7f09.
		 */
		public static final int titlebar=0x7f09006d;
	}
}
