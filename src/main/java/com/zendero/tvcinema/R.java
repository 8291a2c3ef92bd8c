package com.zendero.tvcinema;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_banner_background = 0x7f02000f;
        public static int ic_launcher_background = 0x7f020010;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_banner_foreground = 0x7f040029;
        public static int ic_launcher_background = 0x7f040030;
        public static int ic_launcher_flat = 0x7f040031;
        public static int ic_launcher_foreground = 0x7f040032;
        public static int logo_zendero = 0x7f040033;
        public static int tv_banner = 0x7f040041;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_banner = 0x7f080000;
        public static int ic_launcher = 0x7f080001;
        public static int ic_launcher_round = 0x7f080002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_TVCinema = 0x7f0a000a;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 0x7f0c0000;

        private xml() {
        }
    }
}
