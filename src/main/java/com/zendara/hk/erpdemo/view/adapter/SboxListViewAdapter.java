/*
 * List adapter over the boxes returned by PoService.getAsnBox, showing each box's number and
 * quantity in a recycled row layout.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.services.wms.po.PoService;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.List;

/**
 * 已扫描的箱列表: 取当前收货草稿中的箱, 显示箱号和箱数量
 */
public class SboxListViewAdapter extends BaseAdapter {
    /**
     * The list is fetched once when the adapter is built, and the adapter never calls getAsnBox
     * again.
     */
    private final List<WmsAsnBox> boxList = new PoService().getAsnBox();

    @Override
    public int getCount() {
        return boxList.size();
    }

    @Override
    public Object getItem(int position) {
        return boxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay tied to a box when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is none to recycle; attachToRoot false leaves
            // adding the row to the ListView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asn_receive_boxes_detail, parent, false);
        }
        // The quantity goes through String.valueOf because setText with an int would look up a
        // string resource with that id.
        WmsAsnBox box = boxList.get(position);
        ((TextView) convertView.findViewById(R.id.asn_receive_boxes_detail_boxNo)).setText(box.getBoxNo());
        ((TextView) convertView.findViewById(R.id.asn_receive_boxes_detail_boxQty)).setText(String.valueOf(box.getBoxQty()));
        return convertView;
    }
}
