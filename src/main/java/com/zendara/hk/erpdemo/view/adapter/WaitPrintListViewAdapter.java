/*
 * Lists print tasks waiting to be printed, one per row, showing each task's number code and
 * date-time text exactly as stored. The adapter reads directly from the list passed to its
 * constructor.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.cacheDomain.PrintTask;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class WaitPrintListViewAdapter extends BaseAdapter {
    /**
     * The empty default is overwritten by the constructor argument, so a null argument makes
     * getCount throw.
     */
    private List<PrintTask> printTask = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public WaitPrintListViewAdapter(Context context , List<PrintTask> printTasks) {
        this.context = context;
        this.printTask = printTasks;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return printTask.size();
    }

    @Override
    public Object getItem(int i) {
        return printTask.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        System.out.println(printTask.size());
        // Rows are reused when offered, but both text views are looked up again on every bind
        // because no holder is kept.
        if (view == null) {
            view = inflater.inflate(R.layout.item_waitprint_list, null);
        }
        TextView waitDoNumItem = (TextView)view.findViewById(R.id.waitDoNumItem);
        TextView waitDateItem = (TextView)view.findViewById(R.id.waitDateItem);
        waitDoNumItem.setText(printTask.get(position).getNumCode());
        waitDateItem.setText(printTask.get(position).getDateTime());
        return view;
    }


}
