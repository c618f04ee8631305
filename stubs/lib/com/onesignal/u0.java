// Stand-in for the OneSignal push SDK (obfuscated names kept): a notification.
package com.onesignal;

public class u0 {
    /** Its payload. */
    public x0 a;
}
