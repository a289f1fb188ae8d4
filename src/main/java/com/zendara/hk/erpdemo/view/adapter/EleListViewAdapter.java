/*
 * Lists IpSetting entries in a settings list. Entries whose type is 2 show their host and a fixed
 * label read from R.string.sHost.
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

public class EleListViewAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<IpSetting> ipSettings = new ArrayList<IpSetting>();
    private Context context;
    /**
     * The label is read once, in the constructor, and shared by all rows.
     */
    private String sHost;
    public EleListViewAdapter(Context context, List<IpSetting> ipSettings) {
        this.ipSettings = ipSettings;
        this.context = context;
        sHost=context.getResources().getString(R.string.sHost);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ipSettings.size();
    }

    @Override
    public Object getItem(int i) {
        return ipSettings.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates without a parent only when there is no recycled view.
        if(view==null){
            view=inflater.inflate(R.layout.item_setting_eletronic_elelist,null);
        }
        TextView eleDomainItem=(TextView)view.findViewById(R.id.eleDomainItem);
        TextView eleStateItem=(TextView)view.findViewById(R.id.eleStateItem);
        // Only type 2 entries get text. Rows of other types show the layout's own text, or
        // whatever a recycled view still holds.
        if(ipSettings.get(i).getType()==2){
            eleDomainItem.setText(ipSettings.get(i).getHost());
            eleStateItem.setText(sHost);
        }
        return view;
    }
}
