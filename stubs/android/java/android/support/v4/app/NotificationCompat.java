// Stands in for the Android support library (android.support.v4.app.NotificationCompat);
// builds a framework android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** 通知构建的兼容入口：Builder 与 BigTextStyle。 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder mBuilder;
        private Style mStyle;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setContentInfo(CharSequence info) {
            mBuilder.setContentInfo(info);
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        /**
         * Style is applied only here, by converting it to the framework's
         * Notification.BigTextStyle; unlike the support library, this stub has no fallback for
         * platform versions lacking framework styles.
         */
        public Notification build() {
            if (mStyle != null) {
                mBuilder.setStyle(mStyle.toFrameworkStyle());
            }
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style toFrameworkStyle();
    }

    public static class BigTextStyle extends Style {
        private CharSequence mBigText;

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence text) {
            mBigText = text;
            return this;
        }

        @Override
        Notification.Style toFrameworkStyle() {
            return new Notification.BigTextStyle().bigText(mBigText);
        }
    }
}
