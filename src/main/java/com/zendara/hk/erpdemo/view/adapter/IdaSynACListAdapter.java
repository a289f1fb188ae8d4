/*
 * Shows IdaSynACService.ACType entries as rows, each with a name, a radio button and a second
 * button, and keeps one radio checked at most. SynAccountSettingActivity stores the checked
 * position. When a radio becomes checked, the listener looks up the previously checked row and
 * unchecks it if that row is on screen. It finds the row through its offset from the list's first
 * visible position, then records the new position in the activity.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendara.hk.erpdemo.services.wms.IdaSynACService;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.SynAccountSettingActivity;

import java.util.List;

public class IdaSynACListAdapter extends BaseAdapter {
	
	private List<IdaSynACService.ACType> mDataList;
	private Context context;
	private LayoutInflater layoutInflater;
	private SynAccountSettingActivity mSynActivity;
	/**
	 * Local copy of the activity's checked position, re-read before each use; -1 means no row is
	 * checked.
	 */
	private int mCheckedIndex = -1;

	public final class ViewHolder {
		public TextView itemName;
		public RadioButton viewBtn;
		public Button gapBtn;
	}
	
	/**
	 * The context is cast to SynAccountSettingActivity, so any other context throws
	 * ClassCastException here.
	 */
	public IdaSynACListAdapter(Context context, List<IdaSynACService.ACType> dataList) {
		this.mDataList = dataList;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		mSynActivity = (SynAccountSettingActivity) this.context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int i) {
		return mDataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		if (view == null) {
			ViewHolder holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.item_ida_syn_ac, null);
			holder.itemName = (TextView) view.findViewById(R.id.itemName);
			holder.viewBtn = (RadioButton) view.findViewById(R.id.radiobutton);
			holder.gapBtn = (Button) view.findViewById(R.id.button_ignore);
			view.setTag(holder);
		}
		// 设定列表Row背景色
		int nColor = view.getResources().getColor(R.color.list_item_bk);
		int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
		int nSet = nColor;
		
		final ViewHolder holder = (ViewHolder) view.getTag();
		if (i % 2 != 0) {
				nSet = nColorOdd;
		}
		holder.itemName.setText(mDataList.get(i).getName());
		holder.itemName.setBackgroundColor(nSet);
		holder.viewBtn.setBackgroundColor(nSet);
		holder.gapBtn.setBackgroundColor(nSet);
		
		// Both buttons are made non-focusable so they do not take focus from the list row.
		holder.gapBtn.setFocusable(false);
		holder.viewBtn.setFocusable(false);
		
		mCheckedIndex = mSynActivity.getCheckedIndex();
		// the radio button id is the row position, so the previously checked one can be found
		holder.viewBtn.setId(i); 
		// Only the row whose position equals the activity's stored index is drawn checked.
		holder.viewBtn.setChecked(i == mCheckedIndex);
		holder.viewBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) {  
                	mCheckedIndex = mSynActivity.getCheckedIndex();
                	if ( mCheckedIndex != -1 ){
                		// For example, checked index 7 with first visible position 5 gives child
                		// 2; a negative offset means that row is scrolled above the screen, so it
                		// is skipped.
                		int childId = mCheckedIndex - mSynActivity.getAcList().getFirstVisiblePosition();
                    	if ( childId >= 0 ){
                    		View item = mSynActivity.getAcList().getChildAt( childId );
                    		if ( item != null ){
                    			RadioButton rb = ((RadioButton) item.findViewById(mCheckedIndex) );
                    			if ( rb != null ) 
                    				rb.setChecked(false);
                    		}
                    	}
                	}
                	
                    // The button id was set to the row position, so this stores the newly checked
                    // row.
                    mSynActivity.setCheckedIndex(buttonView.getId());  
                }
            }
        });
			
		return view;
	}
			
}
