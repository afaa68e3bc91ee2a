package com.garvevo.module.render;

public final class R {
    private R() {
    }

    public static final class mipmap{

        private mipmap(){}

        public static final int ic_launcher_round = 2131492865;
        public static final int ic_launcher = 2131492864;
    }

    public static final class drawable{

        private drawable(){}

        public static final int ic_launcher_background = 2131165609;
        public static final int ic_launcher_foreground =2131165610;

    }
}
