/*
 * Opens a link in a Custom Tab pinned to the browser package reported by
 * CustomTabsHelper.findPackageName. When no package is found, the link goes to the caller's
 * FallbackListener instead.
 */
package app.hybrid.com;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Helper class for handling links to external browsers/tabs/Custom Tabs.
 */

public class LinkOpener implements LinkTarget {

    public interface FallbackListener {
        void onFallback(Activity activity, Uri url);
    }

    /**
     * Opens the URL on a Custom Tab if possible. Otherwise hands it to the fallback listener.
     *  @param activity The host activity.
     * @param tabsIntent a CustomTabsIntent to be used if Custom Tabs is available.
     * @param url the Uri to be opened.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent tabsIntent, Uri url,
                                     FallbackListener fallbackListener) {
        String packageName = CustomTabsHelper.findPackageName(activity);

        //If no package name is found, no browser supporting Custom Tabs is installed,
        //so the fallback listener is used
        if (packageName == null) {
            // With no listener, the link is not opened at all.
            if (fallbackListener != null) {
                fallbackListener.onFallback(activity, url);
            }
        } else {
            // Pinning the package makes launchUrl open that browser instead of letting the system
            // choose.
            tabsIntent.intent.setPackage(packageName);
            tabsIntent.launchUrl(activity, url);
        }
    }
}
