// Stand-in for the OneSignal push SDK (obfuscated names kept): its start builder and handler types.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class l1 extends OneSignal {

    /** Told of a notification received. */
    public interface b0 {
        void a(u0 notification);
    }

    /** Told of a notification opened. */
    public interface a0 {
        void a(w0 result);
    }

    /** How a notification shows while the app is in focus. */
    public enum c0 {
        None
    }

    public static q o(Context context) {
        return new q(context);
    }

    public static class q {
        private final Context context;
        private b0 received;
        private a0 opened;

        q(Context context) {
            this.context = context;
        }

        public q a(b0 handler) {
            received = handler;
            return this;
        }

        public q a(a0 handler) {
            opened = handler;
            return this;
        }

        public q a(c0 inFocusDisplay) {
            return this;
        }

        public q a(boolean unsubscribeWhenNotificationsAreDisabled) {
            return this;
        }

        /** Starts the service: registers this device under an id made once and kept. */
        public void a() {
            SharedPreferences prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            userId = prefs.getString("userId", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("userId", userId).apply();
            }
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
