package com.github.mellanor.badgecounter;

public final class R {

    private R() {}

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;

        private dimen() {}
    }

    public static final class id {

        public static final int count_badge;
        public static final int icon_badge;

        static {
            count_badge = 0x7f0a0177;
            icon_badge = 0x7f0a0224;
        }

        private id() {}
    }

    public static final class layout {

        public static final int badge_counter;

        static {
            badge_counter = 0x7f0d0059;
        }

        private layout() {}
    }

    public static final class string {

        public static final int action_settings = 0x7f12001b;
        public static final int app_name = 0x7f120020;
        public static final int hello_world = 0x7f120072;

        private string() {}
    }
}
