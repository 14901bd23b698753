package com.dorrobex.tbsfile;

import android.app.Activity;

/**
 * Screen size helpers, from the activity's display metrics.
 */
public class Utils {
    /**
     * These are raw pixels, not dp. The test compares them with the full-screen reader's size.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
