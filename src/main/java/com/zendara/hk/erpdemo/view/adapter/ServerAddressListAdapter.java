/*
 * Lists server addresses kept as IpSetting entries, one per row, numbering the rows from one. The
 * row title string is loaded once from resources in the constructor.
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

public class ServerAddressListAdapter extends BaseAdapter {

    private List<IpSetting> serverAddressList = new ArrayList<IpSetting>();
    private LayoutInflater inflater; //布局装载起
    private String serverAddressName;

    private Context context;
    public ServerAddressListAdapter(List<IpSetting> serverAddressList, Context context) {
        this.serverAddressList = serverAddressList;
        this.context = context;
        inflater = LayoutInflater.from(context);

        //通过context上下文获取固定页面的字符串
        serverAddressName = context.getResources().getString(R.string.serverAddressName);
    }

    @Override
    public int getCount() {

        return serverAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return serverAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_set_server_list, null);
        }

        /**
         * 获取布局文件对应的容器内控件
         */

        TextView indexText = (TextView) view.findViewById(R.id.server_address_item);
        TextView hostText = (TextView) view.findViewById(R.id.server_address_name);

        IpSetting ipSetting = serverAddressList.get(position);

        // Only type 3 entries are filled in, with the host and the position plus one (position 0
        // shows "1"). Rows for other types keep whatever text their inflated or recycled view
        // held.
        if (ipSetting.getType() == 3) {
         hostText.setText(serverAddressList.get(position).getHost());
            indexText.setText(String.valueOf(position +1));
        }

        return view;
    }
}
