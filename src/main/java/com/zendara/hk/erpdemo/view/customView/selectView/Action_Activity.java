/*
 * Wraps either an activity or a freshly inflated layout so callers can find child views by ID
 * through one object. When the layout constructor is used, getControlObject and getView work on
 * the inflated view; otherwise they fall back to the activity window's decor view.
 */
package com.zendara.hk.erpdemo.view.customView.selectView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Action_Activity {

    private Activity activity;

    public Action_Activity(Activity activity){
        this.activity=activity;
    }

    private View view=null;

    public Action_Activity(Context context,int viewRes,ViewGroup viewParentGroup){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, inflate returns the layout's own root view and does not attach it
        // anywhere.
        view = inflater.inflate(viewRes, viewParentGroup);
    }

    public <T extends View> T getControlObject(int resourceID){
        if(view==null) {//如果不传入view 则直接到activity中根据ID查找
            return  activity.getWindow().getDecorView().findViewById(resourceID);
        }else{//否则到view里查找
            return  (T)view.findViewById(resourceID);
        }
    }

    public View getView(){
        if(view!=null) return view;
        return activity.getWindow().getDecorView();
    }
}
