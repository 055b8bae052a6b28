package com.ralvivex.yicc;

public final class R {
    public static final class array {
        public static final int languages=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int backgcolor=0x7f040000;
    }
    public static final class drawable {
        public static final int astro=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int RL1=0x7f070000;
        public static final int progressBar1=0x7f070002;
        public static final int webView1=0x7f070001;
    }
    public static final class layout {
        public static final int lkamain=0x7f030000;
        public static final int screen=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
