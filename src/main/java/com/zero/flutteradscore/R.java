package com.zero.flutteradscore;

public final class R {
    private R() {
    }

    public static final class id {
        public static int splash_ad_container = 2131362519;
        public static int splash_ad_logo = 2131362520;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_ad_splash = 2131558428;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int flutterads_logo = 2131689481;

        private mipmap() {
        }
    }

    public static final class style {
        public static int SplashTheme = 2131952020;
        public static int WindowAnimationStyle = 2131952467;

        private style() {
        }
    }

    public static final class xml {
        public static int bd_file_paths = 2132082688;
        public static int gdt_file_path = 2132082694;
        public static int mb_provider_paths = 2132082696;
        public static int network_config = 2132082697;
        public static int pangle_file_paths = 2132082699;
        public static int sigmob_provider_paths = 2132082702;
        public static int tt_file_paths = 2132082709;

        private xml() {
        }
    }
}
