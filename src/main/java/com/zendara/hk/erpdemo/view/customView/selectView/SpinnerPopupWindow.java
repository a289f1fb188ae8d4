/*
 * Shows a list of users in a popup placed at fixed coordinates and reports which row was tapped.
 * The constructor stores the list, the selected index, the size, the position and the callback,
 * then calls init. init inflates the list layout, attaches the inner adapter and applies the
 * styling and size. The adapter builds each row from a user's name and highlights the selected
 * row. A tap calls the listener with the row position and closes the popup; a long press shows the
 * name in a toast. The caller's list is kept by reference, so the adapter reads it as it currently
 * stands.
 */
package com.zendara.hk.erpdemo.view.customView.selectView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.hk.erpdemo.domain.cacheDomain.User;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerPopupWindow extends PopupWindow {
    private List<User> names = new ArrayList<>();
    /**
     * Position of the row drawn with the white background; -1 matches no row, because list
     * positions start at 0.
     */
    private int currentSelectIndex = 0;
    private ListView spinner_dialog_listview;

    private int width;
    private int height;
    /**
     * x and y go to showAtLocation with NO_GRAVITY, so they are offsets from the top-left corner.
     */
    private int x;
    private int y;

    private Context context;
    private SpinnerBaseAdapter spinnerBaseAdapter;
    private OnItemClickListeners onItemClickListeners;

    protected LayoutInflater mInflater = null;

    public interface OnItemClickListeners {
        public void onItemClick(int pos);
    }

    /**
     * The anchor view only supplies the window to attach to; placement comes entirely from the
     * stored x and y.
     */
    public void show(View v){
        showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    public SpinnerPopupWindow(Context context, List<User> name, Integer currentSelectIndex, int height, int width,int x,int y, OnItemClickListeners onItemClickListeners) {
        super(context);
        //初始化
        this.context=context;
        this.onItemClickListeners=onItemClickListeners;
        this.height=height;
        this.width=width;
        this.x=x;
        this.y=y;
        this.names =name;
        mInflater = LayoutInflater.from(context);

        if(currentSelectIndex!=null) {
            this.currentSelectIndex = currentSelectIndex;
        }else{
            this.currentSelectIndex = -1;
        }
        // Must run after width and height are stored, since init applies them to the popup.
        init(context);
        if(name.size()==0) return;
    }

    private void init(Context context){
        try
        {//initializeActivity
            // The inflated root becomes the popup's content and is the view searched for the list.
            Action_Activity action=new Action_Activity(context, R.layout.activity_customview_userlist,null);
            setContentView(action.getView());
            spinner_dialog_listview=action.getControlObject(R.id.spinner_dialog_listview);
            spinnerBaseAdapter=new SpinnerBaseAdapter();
            spinner_dialog_listview.setAdapter(spinnerBaseAdapter);
            setAnimationStyle(R.style.mypopwindow_anim_style);
            setOutsideTouchable(true);
            spinner_dialog_listview.setBackgroundResource(R.drawable.bg_edittext);
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_edittext));
            setWidth(width);
            setHeight(height);
            spinnerBaseAdapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The adapter reads the outer names field on each call, so getCount follows the list's current
     * size.
     */
    class SpinnerBaseAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position, which is also what the
            // click listener passes on.
            return 0;
        }

        public class ViewHolder{
            public TextView mTextview;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A row view is inflated, and its TextView cached in a tag, only when no recycled view
            // is supplied.
            if(convertView==null)
            {
                convertView = mInflater.inflate(R.layout.activity_customview_selectview, null);
                viewHolder = new ViewHolder();
                viewHolder.mTextview = (TextView)convertView.findViewById(R.id.spinner_dialog_listview_item_tv);
                viewHolder.mTextview.setBackgroundResource(R.drawable.bg_edittext);
                viewHolder.mTextview.setText(names.get(position).getUserName());
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Text and both listeners are set on every bind because a recycled row may have shown
            // another position.
            viewHolder.mTextview.setText(names.get(position).getUserName());
            viewHolder.mTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListeners.onItemClick(position);
                    dismiss();
                }
            });
            viewHolder.mTextview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context,names.get(position).getUserName(),Toast.LENGTH_SHORT).show();
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });

            // Both branches set a background so a recycled row never keeps an old highlight; for
            // example, with currentSelectIndex 2, only row 2 is white.
            if (position == currentSelectIndex)
            {
                viewHolder.mTextview.setBackgroundResource(R.color.white);
            }
            else
            {
                viewHolder.mTextview.setBackgroundResource(R.drawable.spinner_popup_item_bg);
            }
            return convertView;
        }
    }

}
