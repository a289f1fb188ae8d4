/*
 * Holds the most recent ProgressDialog that noCancelShow created; hide dismisses that one.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.app.ProgressDialog;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

/**
 * Spinner dialog that the user cannot close; only hide() closes it. hide() needs a prior
 * noCancelShow().
 */
public class NoCancelLoadingView {
    ProgressDialog mProgressDialog;

    public void noCancelShow(BaseActivity baseActivity) {
        // Each call makes a new dialog and replaces the reference, so hide no longer reaches a
        // dialog from an earlier call.
        mProgressDialog = new ProgressDialog(baseActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(baseActivity.getResources().getString(R.string.tip_message));
        mProgressDialog.setMessage(baseActivity.getResources().getString(R.string.loading));
        mProgressDialog.setIndeterminate(false);
        // The back key and outside touches leave the dialog open.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hide() {
        mProgressDialog.dismiss();
    }
}
