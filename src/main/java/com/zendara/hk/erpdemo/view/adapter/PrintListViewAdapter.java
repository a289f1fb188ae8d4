/*
 * Lists the configured printer hosts, one per row, showing each host address next to a label
 * picked by the entry's type. The two labels come from string resources that are loaded once in
 * the constructor.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.cacheDomain.IpSetting;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PrintListViewAdapter extends BaseAdapter {
    private List<IpSetting> printHostList = new ArrayList<IpSetting>();
    private LayoutInflater inflater;
    private String printerHost;
    private String sendPrinterHost;

    private Context context;

    public PrintListViewAdapter(Context context, List<IpSetting> printHostList) {
        this.printHostList = printHostList;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Both labels are resolved once here, so getView does no resource lookup per row.
        printerHost = context.getResources().getString(R.string.PHost);
        sendPrinterHost = context.getResources().getString(R.string.sendPHost);
    }

    /**
     * Swaps in a new backing list; rows reflect it only after the caller notifies the adapter of
     * the change.
     */
    public void setList(List<IpSetting> newHosts) {
        this.printHostList = newHosts ;
    }

    @Override
    public int getCount() {
        return printHostList.size();
    }

    @Override
    public Object getItem(int i) {
        return printHostList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(view == null){
            view = inflater.inflate(R.layout.item_setting_print_printlist,null);
        }

        /**
         * 获取该页面控件
         */
        TextView printDomainItem = (TextView)view.findViewById(R.id.printDomainItem);

        TextView printStateItem = (TextView)view.findViewById(R.id.printStateItem);
        IpSetting ipSetting = printHostList.get(position);

        // Type 0 gets the PHost label and type 1 gets the sendPHost label. Any other type leaves
        // the label untouched, so the row keeps the text its inflated or recycled view already
        // had.
        if (ipSetting.getType() == 0) {
            printStateItem.setText(printerHost);
        }
        if (ipSetting.getType() == 1) {
            printStateItem.setText(sendPrinterHost);
        }
        printDomainItem.setText(ipSetting.getHost());

        return view;
    }
}
