/*
 * Shows each IdaDeliverying as one detail row: its bracketed package code followed by the package
 * number, its package quantity, its actual quantity, and an alternating background.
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

public class IdaDeliveryingDetailListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<IdaDeliverying> idaDeliveryings;
    private Context context;

    public IdaDeliveryingDetailListAdapter(Context context, List<IdaDeliverying> idaDeliveryings) {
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
        // A recycled view is reused as is, and all three text views are looked up again on every
        // call because no holder is tagged.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_idareceiving_detail, null);
        }

        TextView itmeName = (TextView) view.findViewById(R.id.itemName);
        TextView itemQuantity = (TextView) view.findViewById(R.id.itemQuantity);
        TextView itemQuantityActual = (TextView) view.findViewById(R.id.itemQuantityActual);

        // The label joins the code in brackets with the number, so code B2 with number 15 shows as
        // [B2]15.
        itmeName.setText("[" + idaDeliveryings.get(i).getPackageCode() + "]" + idaDeliveryings.get(i).getPackageNo());
        itemQuantity.setText(idaDeliveryings.get(i).getPackageQty().toString());
        itemQuantityActual.setText(idaDeliveryings.get(i).getPackageQtyActual().toString());

        // Even positions use list_item_bk and odd positions use list_item_bk_odd, so row 1 gets
        // the odd colour; the colour is set on each of the three cells.
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;

        if (i % 2 != 0) {
            nSet = nColorOdd;
        }

        itmeName.setBackgroundColor(nSet);
        itemQuantity.setBackgroundColor(nSet);
        itemQuantityActual.setBackgroundColor(nSet);

        return view;
    }
}
