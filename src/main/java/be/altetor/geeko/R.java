package be.altetor.geeko;

public final class R {
	public static final class drawable {
		public static final int appicon = 0x7f020000;
		public static final int appoftheday_7f553bc895 = 0x7f020001;
		public static final int background = 0x7f020002;
		public static final int default_d44e27d97b = 0x7f020003;
		public static final int earth_0a4668a7fc = 0x7f020004;
		public static final int facebook_icon = 0x7f020005;
		public static final int facebook_login = 0x7f020006;
		public static final int facebook_login_down = 0x7f020007;
		public static final int facebook_login_wide = 0x7f020008;
		public static final int facebook_login_wide_down = 0x7f020009;
		public static final int facebook_logout = 0x7f02000a;
		public static final int facebook_logout_down = 0x7f02000b;
		public static final int hdd_7a69d0f31b = 0x7f02000c;
		public static final int mobile_1d97f48dc2 = 0x7f02000d;
		public static final int sound_3d0f3d4f89 = 0x7f02000e;
		public static final int target_e7d55cb667 = 0x7f02000f;
	}
	public static final class attr {
	}
	public static final class style {
		public static final int Theme_Titanium = 0x7f040000;
	}
	public static final class layout {
		public static final int titanium_tabgroup = 0x7f030000;
	}
}
