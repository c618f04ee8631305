// Stand-in for the OneSignal push SDK (obfuscated names kept): the result of opening a notification.
package com.onesignal;

public class w0 {
    /** The notification opened. */
    public u0 a;
}
