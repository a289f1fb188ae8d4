/*
 * Drives the soft-keyboard action key across a group of text fields. On a DONE action with a
 * HandlerInterface supplied, it hides the keyboard, shows loading and runs the work through
 * HandlerHelper. On a NEXT action it moves focus to the field after the current one in textViews.
 * The field's own imeOptions decide the branch, not actionId.
 */
package com.zendara.hk.erpdemo.framework.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zendara.hk.erpdemo.view.activity.BaseActivity;

public class TextViewOnEditorActionListener implements TextView.OnEditorActionListener {
    private TextView[] textViews;
    private HandlerInterface handlerInterface;
    private BaseActivity baseActivity;
    public TextViewOnEditorActionListener(TextView[]textViews, BaseActivity baseActivity) {
        this.textViews = textViews;
        this.baseActivity = baseActivity;
    }

    public TextViewOnEditorActionListener(TextView[] textViews,BaseActivity baseActivity, HandlerInterface handlerInterface) {
        this.textViews = textViews;
        this.baseActivity = baseActivity;
        this.handlerInterface = handlerInterface;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int imeOptions = v.getImeOptions();
        // KeyEvent.ACTION_DOWN is 0, so a null event, as sent by some soft keyboards, counts as a
        // key-down.
        int action = (event == null ? 0 : event.getAction());

        // Without a HandlerInterface, a DONE action falls through to the next check and returns
        // false.
        if (imeOptions == EditorInfo.IME_ACTION_DONE && action == KeyEvent.ACTION_DOWN && handlerInterface != null) {
            closeKeyBoard(baseActivity);
            baseActivity.showLoading();
            HandlerHelper.getHandler().start(handlerInterface);
            return true;
        }

        if (imeOptions != EditorInfo.IME_ACTION_NEXT || action != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (Validate.isBlank(textViews)) {
            return false;
        }

        // move focus to the view after the current one
        int next = 0;
        // next equals j+1 when the current view matches. With three views, a match at index 1
        // focuses index 2. A match at index 2 gives next 3, which is out of range, so the method
        // returns false.
        for(int j =0 ; j < textViews.length; j++) {
            next +=1 ;
            if (v.equals(textViews[j])) {
                if (next < textViews.length) {
                    textViews[next].setFocusable(true);
                    textViews[next].requestFocus();
                    return true;
                }
            }
        }

        return false;
    }

    public static void closeKeyBoard(BaseActivity baseActivity) {
        InputMethodManager imm=(InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null)
            imm.hideSoftInputFromWindow(baseActivity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
