package com.welrelia.adbreakfast;

public final class R {
    public static final class anim {
        public static final int breakfast_in_from_right = 2131034122;
        public static final int breakfast_out_to_left = 2131034123;
    }
    public static final class attr {
        public static final int dev_propid = 2130772015;
        public static final int dev_zoneid = 2130772016;
        public static final int lightMode = 2130772018;
        public static final int propid = 2130772013;
        public static final int status = 2130772017;
        public static final int zoneid = 2130772014;
    }
    public static final class bool {
        public static final int isLandscape = 2131492866;
        public static final int isTablet = 2131492868;
    }
    public static final class drawable {
        public static final int breakfast_ad_banner = 2130837566;
        public static final int ic_launcher = 2130837655;
    }
    public static final class layout {
        public static final int banner_placeholder = 2130968606;
    }
    public static final class string {
        public static final int app_name = 2131296378;
        public static final int banner_default_interval = 2131296382;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427453;
        public static final int AppTheme = 2131427379;
    }
    public static final class styleable {
        public static final int[] Banner = { 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018 };
        public static final int Banner_propid = 0;
        public static final int Banner_zoneid = 1;
        public static final int Banner_dev_propid = 2;
        public static final int Banner_dev_zoneid = 3;
        public static final int Banner_status = 4;
        public static final int Banner_lightMode = 5;
    }
}
