/*
 * Lists IdaReceiving rows for the receiving pre-action screen and picks one of four row layouts:
 * row 0 gets an editable quantity field, and any row whose action is 0 shows its quantity with a
 * leading minus. The holder of the editable row is kept in the pedite and pSubEdite fields, so
 * checkUserInput and killEditorFoucs can reach the editor after getView has bound it. When row 0's
 * editor gains or loses focus, checkUserInput parses the entry and works out the net quantity for
 * row 0's package code. It compares that net against the PO total held in the map under the same
 * code. A net above the total or below zero puts the stored value back and shows a tip; any other
 * value goes to the activity through updateIdaReceivingList.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.receiving.IdaReceivingPreactionActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.HashMap;
import java.util.List;

public class IdaReceivingPreactionListAdapter extends BaseAdapter { // ViewHolder
	private List<IdaReceiving> idaReceivings;
	private IdaReceivingPreactionActivity context;
	private LayoutInflater layoutInflater;
	private int m_nSelectPos = -1;
	private int type = 0;
	/**
	 * Maps a package code to an IdaReceiving whose package quantity is the PO total for that code;
	 * checkUserInput does nothing at all when this map is null.
	 */
	private HashMap mIdaReceivingPOMap;

	private int delete =-1;
		
	// 四种item的类型，普通黑色item, 负值item, 可文本输入item, 可文本输入负值item
	private static final int TYPE_NORMAL = 0;
	/**
	 * The RED types are rows whose action is 0, shown with a minus before the quantity; the two
	 * EDITABLE types are used only for row 0.
	 */
	private static final int TYPE_NORMAL_RED = 1; 
	private static final int TYPE_EDITABLE = 2; 
	private static final int TYPE_EDITABLE_RED = 3; 
	
	/**
	 * The list is held by reference, so changes the activity makes to it are seen by the next
	 * getView or checkUserInput call.
	 */
	public IdaReceivingPreactionListAdapter(IdaReceivingPreactionActivity context, List<IdaReceiving> idaReceivings, HashMap idaReceivingPOMap) {
		this.idaReceivings = idaReceivings;	
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.mIdaReceivingPOMap = idaReceivingPOMap;
	}
	
	public void setSelectPos( int nSelectPos ){
		this.m_nSelectPos = nSelectPos;
	};
	
	public void setType(int type, int delete){
		this.type = type;
		this.delete = delete;
	};
	
	public int getCount() {
		return idaReceivings.size();
	}
	
	public Object getItem(int i) {
		return idaReceivings.get(i);
	}
	
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Must match the four TYPE_ constants; ListView only hands back a recycled view of the same
	 * type, which is what lets getView cast the tag by type.
	 */
	@Override
	public int getViewTypeCount() {
		// 这里数字时几代表有几种不同的item
		return 4;
	}
	// 设定不同的item使用不同的layout item使用不同的label
	@Override
	public int getItemViewType(int position) {
		
		// Position 0 with action 0 gives TYPE_EDITABLE_RED, position 0 with any other action gives
		// TYPE_EDITABLE, a later row with action 0 gives TYPE_NORMAL_RED, and a null item falls
		// back to TYPE_NORMAL.
		int nType = TYPE_NORMAL;
		IdaReceiving msg = idaReceivings.get(position);
		
		if (msg != null) {
			int nItemTyp = msg.getAction();
			if (nItemTyp == 0) {
				// 如果是负数，设定TYPE为负值item
				nType = TYPE_NORMAL_RED;
			}
			
			if ( position == 0 ){
				nType = TYPE_EDITABLE;
				if( nItemTyp == 0 ){
					nType = TYPE_EDITABLE_RED;
				}
			}
		}
		return nType;
	}

	/**
	 * Holders of editable row 0, set each time getView inflates or binds that row; checkUserInput
	 * reads the one matching row 0's action, so getView must have shown row 0 first.
	 */
	ViewHolderPattern2 pedite = null;
	ViewHolderPattern3 pSubEdite = null;
	
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final IdaReceiving item = (IdaReceiving) getItem(i);
		int type = getItemViewType(i);
		
		// A view is inflated only when none is recycled, and its holder goes into the tag so later
		// binds skip findViewById.
		if (view == null) {
			ViewHolderPattern0 padd = null;
			ViewHolderPattern1 psub = null;
			
			switch (type) {
			// 设置仓单Item项
			case TYPE_EDITABLE: 
				view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_editable, null);
				pedite = new ViewHolderPattern2(); 
				pedite.viewLeft = (TextView) view.findViewById(R.id.itemName);
				pedite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
				
				view.setTag(pedite); 
				// Runs both when the editor gains focus and when it loses it, so leaving the
				// editor is what validates the typed quantity.
				pedite.viewRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							checkUserInput();								
						}
					});	
				
				break;
			case TYPE_EDITABLE_RED: 
				view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub_editable, null); 
				pSubEdite = new ViewHolderPattern3();
				pSubEdite.viewLeft = (TextView) view.findViewById(R.id.itemName);
				pSubEdite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
				
				view.setTag(pSubEdite);
				
				pSubEdite.viewRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							checkUserInput();								
						}
					});		
				
				break;
		    // 设置StockIn Action项
			case TYPE_NORMAL:
				view = layoutInflater.inflate(R.layout.item_idareceivingpreaction, null);
				
				padd = new ViewHolderPattern0();
				
				padd.viewLeft = (TextView) view.findViewById(R.id.itemName);
				padd.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
				
				view.setTag(padd);				
				
				break;
			// 设置StockOut Action项
			case TYPE_NORMAL_RED: 
				view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub, null);
			
				psub = new ViewHolderPattern1();
				psub.viewLeft = (TextView) view.findViewById(R.id.itemName);
				psub.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
				
				view.setTag(psub);
				
				break;
			}	
		}
		
		 // 设定列表Row背景色
		int nColor = view.getResources().getColor(R.color.list_item_bk);
		// Even positions use list_item_bk and odd ones list_item_bk_odd, so row 3 gets the odd
		// color.
		int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
		int nSet;
		nSet = nColor;
		if( i%2 != 0 ){
			nSet = nColorOdd;
		}
		
		// With a null item the view is returned unbound, keeping whatever text a recycled view
		// last showed.
		if (item != null) {			
			// 设定行Item文字和背景色
			switch (type) {
			case TYPE_EDITABLE: 
				// Reassigning from the tag keeps pedite pointing at the view now showing row 0,
				// even when that view was recycled.
				pedite = (ViewHolderPattern2) view.getTag();
				pedite.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
				pedite.viewRight.setText(item.getPackageQty().toString());

				pedite.viewLeft.setBackgroundColor(nSet);
				pedite.viewRight.setBackgroundColor(nSet);
				
				break;
			case TYPE_EDITABLE_RED: 
				pSubEdite = (ViewHolderPattern3) view.getTag();
				pSubEdite.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
				// Only the text gets the minus, so a stored quantity of 4 shows as -4 here.
				pSubEdite.viewRight.setText( "-"+item.getPackageQty().toString());

				pSubEdite.viewLeft.setBackgroundColor(nSet);
				pSubEdite.viewRight.setBackgroundColor(nSet);
				
				break;
			case TYPE_NORMAL: 
				ViewHolderPattern0 padd = (ViewHolderPattern0) view.getTag();
				
				padd.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
				padd.viewRight.setText(item.getPackageQty().toString());
	
				padd.viewLeft.setBackgroundColor(nSet);
				padd.viewRight.setBackgroundColor(nSet);
				
				break;
			case TYPE_NORMAL_RED: 
				ViewHolderPattern1 psub = (ViewHolderPattern1) view.getTag();
				psub.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
				psub.viewRight.setText("-"+item.getPackageQty().toString());
	
				psub.viewLeft.setBackgroundColor(nSet);
				psub.viewRight.setBackgroundColor(nSet);
			
				break;
			}
		}
		return view;	
	}
	
	/**
	 * Validates the quantity typed into row 0 and either hands it to the activity or puts the
	 * stored value back with a tip; an entry whose size equals the stored quantity is left alone.
	 */
	private void checkUserInput(){
		int nQty;
		String strCd;
		IdaReceiving ida;
		int nSize;
		
		if ( mIdaReceivingPOMap != null )
		{
			nSize = idaReceivings.size();
			if ( nSize > 0 )
			{
				ida = idaReceivings.get(0);
				// Empty or non-digit text puts row 0's stored quantity back with a tip. An
				// entry in a subtracting row is forced negative, so "4" becomes -4.
				try {
					if ( ida.getAction() == 0 )
						// RED COLOR (SUB)
						nQty = -java.lang.StrictMath.abs( Integer.valueOf(pSubEdite.viewRight.getText().toString()).intValue() );
					else
						//BLACK COLOR (ADD)
						nQty = java.lang.StrictMath.abs( Integer.valueOf(pedite.viewRight.getText().toString()).intValue() );
				} catch ( NumberFormatException e ) {
					if ( ida.getAction() == 0 )
						pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
					else
						pedite.viewRight.setText(ida.getPackageQty().toString());
					context.showTip(context.getResources().getString(R.string.qty_num_err));
					return;
				}
				
				// The checks run only when the size has changed: with a stored 5, typing 5, or -5
				// in either row kind, does nothing.
				if ( java.lang.StrictMath.abs(nQty) != ida.getPackageQty().intValue() )
				{
					strCd = ida.getPackageCode();
					
					// get pack total quantity from PO map
					int nNum = Integer
							.valueOf(( (IdaReceiving) mIdaReceivingPOMap.get(strCd) ).getPackageQty().toString()
									)
							.intValue();
					
					// check
					int nNumPickin = nQty;
					// Net received is row 0's signed entry plus the other rows of its code. For
					// example, entry 6, row 1 adding 3 and row 2 subtracting 2 give 7, which a PO
					// total of 10 accepts.
					for (int i=1; i<nSize; i++ ){
						// Only rows that share row 0's package code count toward its net quantity.
						if ( !idaReceivings.get(i).getPackageCode().equals(strCd) ) continue;
						// Rows with action 0 take their stored quantity away, and rows with any
						// other action add it.
						if ( idaReceivings.get(i).getAction() == 0 )
							nNumPickin -= idaReceivings.get(i).getPackageQty().intValue();
						else
							nNumPickin += idaReceivings.get(i).getPackageQty().intValue();
					}
					
					// For example, entry 6 with other rows adding 5 gives 11, which a PO total of
					// 10 rejects, so the stored value is restored.
					if ( nNumPickin > nNum ) // Report Error and correct the value
					{
						if ( ida.getAction() == 0 )
							pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
						else
							pedite.viewRight.setText(ida.getPackageQty().toString());
						
						context.showTip("超过应收数量!");
					}else{
						// For example, entry 4 in a subtracting row becomes -4, and with no other
						// rows of that code the net is -4, so the stored value returns; a net from
						// 0 up to the total sends the activity the entry's magnitude, leaving the
						// sign to row 0's action.
						if ( nNumPickin < 0 ){
							if ( ida.getAction() == 0 )
								pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
							else
								pedite.viewRight.setText(ida.getPackageQty().toString());
							
							context.showTip("数量小于0!");
						}else{
							// notify the activity of the new quantity of the item at index 0
							context.updateIdaReceivingList( 0, StrictMath.abs(nQty) );
						}
					}
				} // not equals
			}			
		}
	}
	
	/**
	 * The four holder classes match the four view types: 2 and 3 hold row 0's ClearEditText, while
	 * 0 and 1 hold plain text views.
	 */
	class ViewHolderPattern0 {
		private TextView viewLeft;
		private TextView viewRight;
	}

	class ViewHolderPattern1 {
		private TextView viewLeft;
		private TextView viewRight;
	}

	class ViewHolderPattern2 {
		private TextView viewLeft;
		private ClearEditText viewRight;
	}

	

	class ViewHolderPattern3 {
		private TextView viewLeft;
		private ClearEditText viewRight;
	}

	/**
	 * Clearing focus on a focused editor fires its listener, so this also runs checkUserInput;
	 * holders not yet created are skipped.
	 */
	public void killEditorFoucs(){
		if ( pSubEdite != null && pSubEdite.viewRight != null )
			pSubEdite.viewRight.clearFocus();
		if ( pedite != null && pedite.viewRight != null )
			pedite.viewRight.clearFocus();
	}

}
