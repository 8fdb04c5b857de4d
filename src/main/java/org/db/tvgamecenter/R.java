package org.db.tvgamecenter;

public final class R {
	public final static class mipmap {
		public static final int ic_launcher = 0x7f040000;
	}
	public final static class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int SplashTheme = 0x7f060001;
		public static final int db_update_progressBar_color = 0x7f060002;
	}
	public static final class xml {
		public static final int db_update_paths = 0x7f070000;
	}
	public static final class drawable {
		public static final int wel_page = 0x7f010010;
		public static final int db_update_app_progress1 = 0x7f010004;
		public static final int db_update_app_progress2 = 0x7f010005;
		public static final int db_update_app_pulldown_1 = 0x7f010006;
		public static final int db_update_app_pulldown_2 = 0x7f010007;
		public static final int db_update_app_pulldown_3 = 0x7f010008;
		public static final int db_update_app_popup_bg = 0x7f010001;
		public static final int db_update_app_popup_bt = 0x7f010002;
		public static final int db_update_app_popup_bt_focus = 0x7f010003;
		public static final int db_update_app_list_focus = 0x7f010000;
		public static final int db_update_pull_down_bg = 0x7f01000e;
		public static final int db_update_app_skip_bt = 0x7f010009;
		public static final int db_update_app_skip_bt_focus = 0x7f01000a;
		public static final int db_update_bg_update_btn_gone = 0x7f01000c;
		public static final int db_update_bg_update_btn = 0x7f01000b;
		public static final int db_update_progress_color_horizontal = 0x7f01000d;
		public static final int db_update_scrollbar = 0x7f01000f;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int dbup_details = 0x7f050001;
		public static final int dbup_right_away = 0x7f050006;
		public static final int dbup_up_to_newest = 0x7f050009;
		public static final int dbup_downloading_mk = 0x7f050004;
		public static final int dbup_retry = 0x7f050005;
		public static final int dbup_to_market = 0x7f050008;
		public static final int dbup_download_err = 0x7f050002;
		public static final int dbup_download_mk_err = 0x7f050003;
		public static final int dbup_version = 0x7f05000a;
		public static final int dbup_size = 0x7f050007;
	}
	public static final class id {
		public static final int rl_main = 0x7f020005;
		public static final int rl_top = 0x7f020006;
		public static final int tv_title = 0x7f02000b;
		public static final int tv_divider = 0x7f020009;
		public static final int tv_ts = 0x7f02000c;
		public static final int rl_bottom = 0x7f020004;
		public static final int tv_version = 0x7f02000d;
		public static final int tv_size = 0x7f02000a;
		public static final int update_progress_bar = 0x7f02000e;
		public static final int content_title = 0x7f020003;
		public static final int tv_content = 0x7f020008;
		public static final int btn_left = 0x7f020001;
		public static final int btn_right = 0x7f020002;
		public static final int btn_gone = 0x7f020000;
		public static final int rl_windo = 0x7f020007;
	}
	public static final class layout {
		public static final int db_update_dialog_update = 0x7f030000;
	}
}
