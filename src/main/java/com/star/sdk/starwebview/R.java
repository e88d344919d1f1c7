package com.star.sdk.starwebview;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2130968606;
        public static final int purple_200 = 2130968651;
        public static final int purple_500 = 2130968652;
        public static final int purple_700 = 2130968653;
        public static final int teal_200 = 2130968690;
        public static final int teal_700 = 2130968691;
        public static final int white = 2130968694;
    }

    public static final class id {
        private id() {
        }

        public static final int img_back = 2131165273;
        public static final int tv_title = 2131165751;
        public static final int webView = 2131165759;
    }

    public static final class layout {
        private layout() {
        }

        public static final int star_act_web = 2131296303;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int star_ic_black_back = 2131361811;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131689472;
    }
}
