/*
 * Only holds the activity it is built with; it has no methods.
 */
package com.miralio.helpers;

import android.app.Activity;

public class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }
}
