// Stand-in for the OneSignal push SDK (obfuscated names kept): a notification's payload.
package com.onesignal;

import org.json.JSONObject;

public class x0 {
    /** Content. */
    public String d;
    /** Title. */
    public String e;
    /** Custom data. */
    public JSONObject f;
    /** Message. */
    public String g;
    /** Launch URL. */
    public String h;
}
