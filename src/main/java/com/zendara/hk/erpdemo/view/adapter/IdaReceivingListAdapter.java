/*
 * Binds each IdaReceiving to a receiving list row showing "[packageCode]packageNo" and its
 * quantity, with background colours alternating by row parity. It uses one layout, reuses recycled
 * views and re-finds both TextViews on each call.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.List;

public class IdaReceivingListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<IdaReceiving> idaReceivings;

    public IdaReceivingListAdapter(Context context, List<IdaReceiving> idaReceivings) {
        this.idaReceivings = idaReceivings;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return idaReceivings.size();
    }

    @Override
    public Object getItem(int i) {
        return idaReceivings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only one layout exists here, so any recycled view can be reused as it is.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_idareceiving, null);
        }
        TextView itmeName = (TextView) view.findViewById(R.id.itemName);
        TextView itemQuantity = (TextView) view.findViewById(R.id.itemQuantity);

        // Reads the list entry on each use, so changes the caller makes to the shared list show
        // after the list is refreshed.
        itmeName.setText("[" + idaReceivings.get(i).getPackageCode() + "]" + idaReceivings.get(i).getPackageNo());
        itemQuantity.setText(idaReceivings.get(i).getPackageQty().toString());
        //颜色设定
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;
        // Odd rows get the alternate colour; for example, i = 2 keeps list_item_bk.
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }
        itmeName.setBackgroundColor(nSet);
        itemQuantity.setBackgroundColor(nSet);
        return view;
    }
}
