package com.dm.zbar.android.scanner;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020163;
    }
    public static final class string {
        /**
         * Application name
         * <br>   DEFAULT CONSTANT VALUE: 2131361817
         */
        public static final int app_name=0x7f0a0019;
    }
}
