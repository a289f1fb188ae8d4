/*
 * Binds each IdaReceiving to one receiving-detail row that shows "[packageCode]packageNo", the
 * planned quantity and the actual quantity, with backgrounds alternating by row parity. It uses a
 * single layout, reuses recycled views and looks up the three TextViews again on each call.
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

/**
 * 收货明细列表适配器
 */
public class IdaReceivingDetailListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<IdaReceiving> idaReceivings;

    public IdaReceivingDetailListAdapter(Context context, List<IdaReceiving> idaReceivings) {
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
        // A recycled view already has the right layout, because this adapter has only one.
        if (view == null) {
            view  = layoutInflater.inflate(R.layout.item_idareceiving_detail,null);
        }
        TextView itmeName = (TextView) view.findViewById(R.id.itemName);
        TextView itemQuantity = (TextView) view.findViewById(R.id.itemQuantity);
        TextView itemQuantityActual = (TextView) view.findViewById(R.id.itemQuantityActual);

        // For example, code "A1" and number "P001" render as "[A1]P001".
        itmeName.setText("[" + idaReceivings.get(i).getPackageCode() + "]" + idaReceivings.get(i).getPackageNo());
        itemQuantity.setText(idaReceivings.get(i).getPackageQty().toString());
        // Both quantities have toString called on them, so each must be non-null.
        itemQuantityActual.setText(idaReceivings.get(i).getPackageQtyActual().toString());

        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;
        // Odd indexes get list_item_bk_odd; for example, i = 1 uses the odd colour.
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }
        itmeName.setBackgroundColor(nSet);
        itemQuantity.setBackgroundColor(nSet);
        itemQuantityActual.setBackgroundColor(nSet);
        return view;

    }
}
