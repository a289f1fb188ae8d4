/*
 * Shows each IdaDeliverying as one row with its bracketed package code and number and its package
 * quantity, on an alternating background.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.List;

public class IdaDeliveryingListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<IdaDeliverying> idaDeliveryings;
    private Context context;

    public IdaDeliveryingListAdapter(Context context, List<IdaDeliverying> idaDeliveryings) {
        this.idaDeliveryings = idaDeliveryings;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return idaDeliveryings.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return idaDeliveryings.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated only when ListView has none to recycle. Both text views are
        // found again on each call because no holder is kept.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_idareceiving, null);
        }

        TextView itmeName = (TextView) view.findViewById(R.id.itemName);
        TextView itemQuantity = (TextView) view.findViewById(R.id.itemQuantity);
        // The label is the code in brackets followed by the number; code C3 with number 2 shows as
        // [C3]2.
        itmeName.setText("[" + idaDeliveryings.get(i).getPackageCode() + "]" + idaDeliveryings.get(i).getPackageNo());
        itemQuantity.setText(idaDeliveryings.get(i).getPackageQty().toString());

        // Even positions get list_item_bk and odd positions get list_item_bk_odd, so row 5 uses
        // the odd colour.
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;

        if(i % 2 != 0 ) {
            nSet = nColorOdd;
        }

        itmeName.setBackgroundColor(nSet);
        itemQuantity.setBackgroundColor(nSet);

        return view;
    }
}
