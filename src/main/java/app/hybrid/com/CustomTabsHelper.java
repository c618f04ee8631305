/*
 * Lists the activities that can view a probe http url. It returns the first of them, in the
 * package manager's order, whose package also answers the Custom Tabs service action, or null when
 * none does.
 */
package app.hybrid.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Finds an installed browser that supports Custom Tabs.
 */
public class CustomTabsHelper {
    /**
     * The service action a browser must declare to offer Custom Tabs.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * @return the package of a browser for http: links that also offers the Custom Tabs service, else null.
     */
    public static String findPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The address is only used to find the apps that handle web links; nothing is loaded from
        // it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        for (ResolveInfo info : pm.queryIntentActivities(browserIntent, 0)) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null)
                return info.activityInfo.packageName;
        }
        return null;
    }
}
