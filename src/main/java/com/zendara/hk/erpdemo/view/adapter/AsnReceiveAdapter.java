/*
 * Lists ASN lines, one row each, with PO number, part number, PO item and the total quantity of
 * the line's packages. Rows reuse recycled views through a ViewHolder kept in the view tag.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsn;
import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AsnReceiveAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	Context mContext;
	/**
	 * The constructor replaces this list with the caller's list, so later changes the caller makes
	 * show after notifyDataSetChanged.
	 */
	List<WmsAsn> asnList = new ArrayList<WmsAsn>();

	public AsnReceiveAdapter(Context context, List<WmsAsn> asnList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.asnList = asnList;
	}

	@Override
	public int getCount() {
		return asnList.size();
	}

	@Override
	public Object getItem(int position) {
		return asnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	/**
	 * Set by setSelectItem but not read when rows are drawn.
	 */
	private int selectItem = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the text views only for a new view; a recycled view gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.item_asn_start_receive_list, parent, false);
			holder = new ViewHolder();
			holder.poTv = (TextView) convertView.findViewById(R.id.item_asn_po_content);
			holder.noTv = (TextView) convertView.findViewById(R.id.item_asn_no_content);
			holder.quantityTv = (TextView) convertView.findViewById(R.id.item_asn_quantity_content);
			holder.poItemTv = (TextView) convertView.findViewById(R.id.item_asn_quantity_poItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.poTv.setText(asnList.get(position).getPoNo());
		holder.noTv.setText(asnList.get(position).getPartNo());

		//use sum of Package Qty
		List<WmsAsnPackage> wmsAsnPackage = asnList.get(position).getPackages();
		// Sums the line's package quantities as a Double; for example 2.0 and 3.5 show as "5.5",
		// and a line with no packages shows "0.0".
		Double packageeQty = 0.0;
		for (WmsAsnPackage mWmsAsnPackage : wmsAsnPackage) {
			packageeQty = packageeQty + mWmsAsnPackage.getPackageQty();
		}

		holder.quantityTv.setText(String.valueOf(packageeQty));

		holder.poItemTv.setText(asnList.get(position).getPoItem());

		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public final class ViewHolder {
		public TextView poTv;
		public TextView noTv;
		public TextView quantityTv;
		public TextView poItemTv;
	}
}
