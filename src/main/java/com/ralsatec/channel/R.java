package com.ralsatec.channel;

public final class R {

    private R() {
    }

    public static final class string{
        public static final int vivo_app_name = 0x7f0f0091;

        private string() {
        }
    }
}
