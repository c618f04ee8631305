// Stand-in for the OneSignal push SDK (no push server here). It keeps the device's push id and the
// app's handlers; notificationReceived and notificationOpened play the service's side.
package com.onesignal;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    static String userId;
    static l1.b0 receivedHandler;
    static l1.a0 openedHandler;

    /** Answers with this device's push id once the service has started. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        // Answers at once or never. The SDK's idsAvailable keeps the handler and answers later,
        // once the device is registered.
        if (userId != null)
            handler.idsAvailable(userId, null);
    }

    /** The service hands the app a notification that came in. */
    public static void notificationReceived(u0 notification) {
        if (receivedHandler != null)
            receivedHandler.a(notification);
    }

    /** The service tells the app that the user opened a notification. */
    public static void notificationOpened(w0 result) {
        if (openedHandler != null)
            openedHandler.a(result);
    }
}
