/*
 * Lists IdaReceiving rows for the stock-move screen and picks one of four row layouts: row 0 gets
 * an editable quantity field, and any row whose action is 0 shows its quantity with a leading
 * minus. The holder of the editable row is kept in the pedite and pSubEdite fields, so
 * checkUserInput and killEditorFoucs can reach the editor after getView has bound it. When the
 * editor gains or loses focus, checkUserInput parses the entry and passes its magnitude to
 * IdaStockmoveActivity.updateIdaList. No total or range check is applied.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.stockmove.IdaStockmoveActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.List;

public class IdaStockMoveListAdapter extends BaseAdapter { // ViewHolder
	private List<IdaReceiving> idaReceivings;
	private IdaStockmoveActivity context;
	private LayoutInflater layoutInflater;
	private int m_nSelectPos = -1;
	private int type = 0;

	private int delete =-1;
		
	// 四种item的类型，普通黑色item, 负值item, 可文本输入item, 可文本输入负值item
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_NORMAL_RED = 1; 
	private static final int TYPE_EDITABLE = 2; 
	private static final int TYPE_EDITABLE_RED = 3; 
	
	/**
	 * There is no PO map here, so entries are never compared against a total.
	 */
	public IdaStockMoveListAdapter(IdaStockmoveActivity context, List<IdaReceiving> idaReceivings) {
		this.idaReceivings = idaReceivings;	
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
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
	 * Must match the four TYPE_ constants; ListView only recycles a view into a row of the same
	 * type, which lets getView cast the tag by type.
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
		// TYPE_EDITABLE, a later row with action 0 gives TYPE_NORMAL_RED, and a null item gives
		// TYPE_NORMAL.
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
	 * Holders of editable row 0, set whenever getView inflates or binds that row; checkUserInput
	 * reads one of them, so row 0 must have been shown before its editor can fire.
	 */
	ViewHolderPattern2 pedite = null;
	ViewHolderPattern3 pSubEdite = null;
	
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final IdaReceiving item = (IdaReceiving) getItem(i);
		int type = getItemViewType(i);
		
		// A view is inflated only when none is recycled; its holder is stored as the tag for later
		// binds.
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
					// Fires both when the editor gains focus and when it loses it, so each focus
					// change reports the current entry.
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
				case TYPE_NORMAL:
					view = layoutInflater.inflate(R.layout.item_idareceivingpreaction, null);
					
					padd = new ViewHolderPattern0();
					
					padd.viewLeft = (TextView) view.findViewById(R.id.itemName);
					padd.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
					
					view.setTag(padd);				
					
					break;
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
		
		// A null item leaves the view unbound, with whatever text a recycled view last held.
		if (item != null) {
			// 设定行Item文字和背景色
			switch (type) {
				case TYPE_EDITABLE: 
					// Taking the holder from the tag keeps pedite on the view now showing row 0,
					// even after recycling.
					pedite = (ViewHolderPattern2) view.getTag();
					pedite.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
					pedite.viewRight.setText(item.getPackageQty().toString());
	
					pedite.viewLeft.setBackgroundColor(nSet);
					pedite.viewRight.setBackgroundColor(nSet);
					
					break;
				case TYPE_EDITABLE_RED: 
					pSubEdite = (ViewHolderPattern3) view.getTag();
					pSubEdite.viewLeft.setText("["+item.getPackageCode()+"]" + item.getPackageNo());
					// The minus is added only to the text, so a stored 4 shows as -4.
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
	 * Reads row 0's editor and reports any entry that parses as an int, even one equal to the
	 * stored quantity; with an empty list it does nothing.
	 */
	private void checkUserInput(){
		int nQty;
		IdaReceiving ida;
		// Row 0 is the only row given an editor, so it is the only entry read.
		final int nEditableRow = 0;
		
		int nSize = idaReceivings.size();
		if ( nSize > 0 )
		{
			ida = idaReceivings.get(nEditableRow);
			// Empty or non-digit text puts row 0's stored quantity back in the editor and reports
			// nothing. The magnitude is sent for both actions, so typing "-5" in either row kind
			// reports 5.
			try {
				// The holder read follows row 0's action, matching the layout getView chose for
				// that row.
				if ( ida.getAction() == 0 )
					// RED COLOR (SUB)
					nQty = java.lang.StrictMath.abs( Integer.valueOf(pSubEdite.viewRight.getText().toString()).intValue() );
				
				else
					//BLACK COLOR (ADD)
					nQty = java.lang.StrictMath.abs( Integer.valueOf(pedite.viewRight.getText().toString()).intValue() );
			} catch ( NumberFormatException e ) {
				if ( ida.getAction() == 0 )
					pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
				else
					pedite.viewRight.setText(ida.getPackageQty().toString());
				// Returning here skips updateIdaList, so a bad entry leaves the activity's value
				// as it was.
				return;
			}
			
			// notify IdaStockmoveActivity
			context.updateIdaList( nEditableRow, nQty );
		}		
	}
	
	
	
	/**
	 * Skipped for an empty list; otherwise clearing a focused editor fires its listener and so
	 * runs checkUserInput.
	 */
	public void killEditorFoucs(){
		if ( idaReceivings.size() > 0 ){
			if ( pSubEdite != null && pSubEdite.viewRight != null )
				pSubEdite.viewRight.clearFocus();
			if ( pedite != null && pedite.viewRight != null )
				pedite.viewRight.clearFocus();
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

	

}
