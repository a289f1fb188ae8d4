/*
 * Shows put-away packages one per row with package number, part number and package quantity. Every
 * row carries the same target location, fixed when the adapter is built.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsPackage;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.List;

public class PutAwayListAdapter extends BaseAdapter{
    private Context context;
    private List<WmsPackage> wmsPackages;
    private LayoutInflater layoutInflater;
    private String targetLc;

    public PutAwayListAdapter(Context context, List<WmsPackage> wmsPackages, String targetLc){
        this.context = context;
        this.wmsPackages = wmsPackages;
        this.layoutInflater = LayoutInflater.from(context);
        this.targetLc = targetLc;
    }

    /**
     * Leaves targetLc null, so the target location column gets no text of its own.
     */
    public PutAwayListAdapter(Context context, List<WmsPackage> wmsPackages){
        this.context = context;
        this.wmsPackages = wmsPackages;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.wmsPackages.size();
    }

    @Override
    public Object getItem(int i) {
        return wmsPackages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are reused, but all four child views are looked up again on every bind because no
        // holder is kept.
        if(view == null){
            view = layoutInflater.inflate(R.layout.item_putawaylist,null);
        }
        TextView boxPkgText = (TextView)view.findViewById(R.id.boxPkgText);
        TextView materialText = (TextView)view.findViewById(R.id.materialText);
        TextView quantityText = (TextView)view.findViewById(R.id.quantityText);
        TextView targetLcText = (TextView)view.findViewById(R.id.targetLcText);

        boxPkgText.setText(wmsPackages.get(i).getPackageNo());
        materialText.setText(wmsPackages.get(i).getPartNo());
        // getPackageQty() must be non-null because it is converted with toString().
        quantityText.setText(wmsPackages.get(i).getPackageQty().toString());
        targetLcText.setText(targetLc);

        return view;
    }
}
