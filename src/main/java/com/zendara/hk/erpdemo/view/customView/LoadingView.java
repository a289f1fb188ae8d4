/*
 * Shows a cancelable spinner dialog with a loading message while work runs, and dismisses it on
 * request. show creates a new dialog on every call, and hide dismisses the one from the latest
 * show, so show must come first.
 */
package com.zendara.hk.erpdemo.view.customView;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;

public class LoadingView {
    ProgressDialog mProgressDialog;

    public void show(final BaseActivity baseActivity){
        //show wait info
        mProgressDialog = new ProgressDialog(baseActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(baseActivity.getResources().getString(R.string.tip_message));
        mProgressDialog.setMessage(baseActivity.getResources().getString(R.string.loading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        // The Cancel button has no action of its own; pressing a dialog button still dismisses the
        // dialog.
        mProgressDialog.setButton(baseActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        mProgressDialog.show();

    }

    public void hide(){
        mProgressDialog.dismiss();
    }
}
