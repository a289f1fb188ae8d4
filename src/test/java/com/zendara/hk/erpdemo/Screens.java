/*
 * Collects the texts a user would read on a screen by walking its window's view tree depth first
 * from the decor view, so tests can assert on what is shown without knowing view ids.
 */
package com.zendara.hk.erpdemo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a screen shows, read as a user reads it: the texts of its visible views. */
public final class Screens {
    private Screens() {
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, even children that are VISIBLE
     * themselves. A TextView with text adds that text; an empty EditText with a hint adds the hint
     * in brackets, so hint Item gives [Item]. Children follow their parent in tree order.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                texts.add(tv.getText().toString());
            } else if (tv instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
