package com.DrameRo;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131689483;
        public static final int AppTheme = 2131689484;
    }

    public static final class string {
        public static final int app_name = 2131623983;
        public static final int hello_world = 2131624118;
        public static final int menu_settings = 2131624238;
    }
}
