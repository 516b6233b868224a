/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.sollavex.app;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送
         */
        public static final String JPUSH_MESSAGE="com.sollavex.app.permission.JPUSH_MESSAGE";
    }
}
