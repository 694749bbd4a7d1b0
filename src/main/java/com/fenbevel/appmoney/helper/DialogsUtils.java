/*
 * Keeps at most one progress dialog in a static field, so one screen can show it and later code
 * can close it.
 */
package com.fenbevel.appmoney.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogsUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        // Only the latest dialog is held, so pair each show with a removeProgressDialog call.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared in every case, so a second remove does nothing.
        progressDialog = null;
    }
}
