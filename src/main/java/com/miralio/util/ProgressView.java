/*
 * Wraps one progress dialog for an activity and guards its calls. Show does nothing while the
 * activity is finishing or when the dialog is already up. Dismiss does nothing when the dialog is
 * not showing, so either call can be repeated.
 */
package com.miralio.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressView {

    private final Activity activity;
    private final ProgressDialog progressDialog;

    public ProgressView(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    public void show() {
        if (!activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismiss() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
