/*
 * Backs an ExpandableListView of WmsPoLine entries. Each group row shows a line's number, part
 * number and total quantity, and each child row shows one WmsPoLineGr record of that line with its
 * DO number, the start of its received date and its received quantity. Group and child views are
 * inflated once and then reused through view-holder objects kept in each view's tag. The adapter
 * holds the ExpandableListView it serves so a group row can force a group with no records to
 * collapse, and so its arrow icon can expand or collapse its own group.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsPoLine;
import com.zendara.hk.erpdemo.domain.WmsPoLineGr;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PoReceiveAdapter extends BaseExpandableListAdapter{
    private List<WmsPoLine> wmsPoLineList = new ArrayList<WmsPoLine>();
    /**
     * Holds one inner list per group, indexed like wmsPoLineList. getChildrenCount and getChild
     * read it, while getChildView reads each group's own getWmsPoLineGrList(), so both must hold
     * the same records in the same order.
     */
    private List<List<WmsPoLineGr>> childRenList = new ArrayList<List<WmsPoLineGr>>();
    /**
     * Held so group rows can call collapseGroup and expandGroup directly instead of relying on the
     * default group click.
     */
    private ExpandableListView poExpandableList;
    private int selectItem = -1;
    private LayoutInflater layoutInflater;
    Context mContext;

    /**
     * Keeps references to the caller's lists rather than copies, so the caller's later edits show
     * once the list redraws.
     */
    public PoReceiveAdapter(Context context, List<WmsPoLine> wmsPoLineList, List<List<WmsPoLineGr>> childRenList, ExpandableListView poExpandableList){
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.wmsPoLineList = wmsPoLineList;
        this.childRenList = childRenList;
        this.poExpandableList = poExpandableList;
    }


    @Override
    public int getGroupCount() {
        return this.wmsPoLineList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs an entry in childRenList for every group index; a shorter childRenList throws
        // IndexOutOfBoundsException here.
        return this.childRenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wmsPoLineList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int chileRenPosition) {
        return childRenList.get(groupPosition).get(chileRenPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int chileRenPosition) {
        // Child ids are positions and only unique within their group; for example, the first child
        // of every group has id 0.
        return chileRenPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A new holder is built on each call, but it is only filled and tagged when a view is
        // inflated; for a recycled view it is replaced by the holder already stored in that view's
        // tag.
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_po_receive_group, null);
            groupViewHolder.item_po_receiveItemText = (TextView)convertView.findViewById(R.id.item_po_receiveItemText);
            groupViewHolder.item_po_receiveMaterialText = (TextView)convertView.findViewById(R.id.item_po_receiveMaterialText);
            groupViewHolder.item_po_receiveQuantityText = (TextView)convertView.findViewById(R.id.item_po_receiveQuantityText);
            groupViewHolder.groupIconImg = (ImageView)convertView.findViewById(R.id.group_po_receive_groupIcon);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // getLineNo() and getTotalQty() are turned into text with toString(), so both must be
        // non-null for every line.
        groupViewHolder.item_po_receiveItemText.setText(wmsPoLineList.get(groupPosition).getLineNo().toString());
        groupViewHolder.item_po_receiveMaterialText.setText(wmsPoLineList.get(groupPosition).getPartNo());
        groupViewHolder.item_po_receiveQuantityText.setText(wmsPoLineList.get(groupPosition).getTotalQty().toString());

        // A line with no records is kept collapsed and its icon hidden; INVISIBLE still reserves
        // the icon's space in the row.
        if(wmsPoLineList.get(groupPosition).getWmsPoLineGrList().size() == 0){
            poExpandableList.collapseGroup(groupPosition);
            groupViewHolder.groupIconImg.setVisibility(View.INVISIBLE);
        }else {
            // a recycled view may still have the icon hidden
            groupViewHolder.groupIconImg.setVisibility(View.VISIBLE);
            if (isExpanded)
                groupViewHolder.groupIconImg.setImageResource(R.drawable.list_down);
            else
                groupViewHolder.groupIconImg.setImageResource(R.drawable.list_right);

            // The listener captures isExpanded from this bind, so a tap acts on the state the icon
            // shows; for example, tapping the right arrow of collapsed group 2 calls
            // expandGroup(2). A new listener replaces the old one each time a view is rebound.
            groupViewHolder.groupIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded)
                        poExpandableList.collapseGroup(groupPosition);
                    else
                        poExpandableList.expandGroup(groupPosition);
                }
            });
        }






        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = new ChildViewHolder();
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_po_receive_child, null);
            childViewHolder.po_receive_child_title = (LinearLayout)convertView.findViewById(R.id.po_receive_child_title);
            childViewHolder.item_po_receiveChildItemText = (TextView)convertView.findViewById(R.id.item_po_receiveChildItemText);
            childViewHolder.item_po_receiveChildMaterialText = (TextView)convertView.findViewById(R.id.item_po_receiveChildMaterialText);
            childViewHolder.item_po_receiveChildQuantityText = (TextView)convertView.findViewById(R.id.item_po_receiveChildQuantityText);
            convertView.setTag(childViewHolder);
        }
        // The holder is always read back from the tag, which covers both newly inflated and
        // recycled views.
        ChildViewHolder childViewHolder1 = (ChildViewHolder)convertView.getTag();
        //子项为第一项，显示标题
        if(childPosition == 0){
            childViewHolder1.po_receive_child_title.setVisibility(View.VISIBLE);
        }else {
            // The header is hidden with GONE for every later child because a recycled view may
            // come from a first child with the header shown.
            childViewHolder1.po_receive_child_title.setVisibility(View.GONE);
        }

        childViewHolder1.item_po_receiveChildItemText.setText(wmsPoLineList.get(groupPosition).getWmsPoLineGrList().get(childPosition).getDoNo());
        // Only the first ten characters of the received date are shown, so every received date
        // must be at least ten characters long or substring throws.
        childViewHolder1.item_po_receiveChildMaterialText.setText(wmsPoLineList.get(groupPosition).getWmsPoLineGrList().get(childPosition).getReceivedDate().substring(0,10));
        childViewHolder1.item_po_receiveChildQuantityText.setText(wmsPoLineList.get(groupPosition).getWmsPoLineGrList().get(childPosition).getReceivedQty().toString());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int chileRenPosition) {
        return true;
    }

    /**
     * View-holders that cache each row's child views, so findViewById runs only when a row is
     * first inflated.
     */
    private final class GroupViewHolder{
        TextView item_po_receiveItemText;
        TextView item_po_receiveMaterialText;
        TextView item_po_receiveQuantityText;
        ImageView groupIconImg;

    }

    private final class ChildViewHolder{
        LinearLayout po_receive_child_title;
        TextView item_po_receiveChildItemText;
        TextView item_po_receiveChildMaterialText;
        TextView item_po_receiveChildQuantityText;
    }
}
