/*
 * Lists the boxes of an ASN, one row each showing the box number and box quantity, with row views
 * reused through a ViewHolder in the tag. setList swaps the whole backing list.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsnBox;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AsnReceiveBoxesDetailAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;

    Context mContext;

    List<WmsAsnBox> asnBoxList = new ArrayList<WmsAsnBox>();

	public AsnReceiveBoxesDetailAdapter(List<WmsAsnBox> wmsAsnList, Context context) {
		this.layoutInflater = LayoutInflater.from(context);
        this.asnBoxList = wmsAsnList;
        this.mContext = context;
	}

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
     * view to redraw.
     */
    public void setList(List<WmsAsnBox> asnList){
        this.asnBoxList = asnList;
    }

	@Override
	public int getCount() {
		return asnBoxList.size();
	}

	@Override
	public Object getItem(int position) {
		return asnBoxList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	/**
	 * Set by setSelectItem but not read by getView.
	 */
	private int selectItem = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.item_asn_receive_boxes_detail, parent, false);
			holder = new ViewHolder();
            holder.boxQty = (TextView) convertView.findViewById(R.id.asn_receive_boxes_detail_boxQty);
            holder.boxNo = (TextView) convertView.findViewById(R.id.asn_receive_boxes_detail_boxNo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both values are turned into text with toString, so every box needs a non-null quantity
		// and number.
		holder.boxQty.setText(asnBoxList.get(position).getBoxQty().toString());
        holder.boxNo.setText(asnBoxList.get(position).getBoxNo().toString());

		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public final class ViewHolder {
        public TextView boxNo;
        public TextView boxQty;
	}
}
