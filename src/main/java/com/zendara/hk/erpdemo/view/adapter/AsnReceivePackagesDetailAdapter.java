/*
 * Shows ASN packages as an expandable list. Each package is a group row with its package number
 * and an arrow icon that follows the expanded state. Each group has exactly one child row with the
 * same package's lot number, date code, quantity and coo. addData appends packages and refreshes
 * the view. Group views get their position as view id and child views get -1.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.WmsAsnPackage;
import com.zendara.hk.erpdemo.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AsnReceivePackagesDetailAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Built from the context in the constructor and used for both row layouts.
     */
    LayoutInflater layoutInflater;

    List<WmsAsnPackage> wmsAsnPackageList = new ArrayList<WmsAsnPackage>();

    /**
     * Appends to the list passed to the constructor, so the caller's list grows too; then it
     * notifies so the list redraws.
     */
    public void addData(ArrayList<WmsAsnPackage> dataListBeAdd) {
        this.wmsAsnPackageList.addAll(dataListBeAdd);
        this.notifyDataSetChanged();
    }

    public AsnReceivePackagesDetailAdapter(Context context, List<WmsAsnPackage> wmsAsnPackageList) {
        this.context = context;
        // Keeps the caller's list itself, not a copy.
        this.wmsAsnPackageList = wmsAsnPackageList;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * 获取组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        // One group per package.
        return wmsAsnPackageList.size();
    }

    /**
     * 获取指定分组中的子选项的个数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail row for that same package.
        return 1;
    }

    /**
     * 获取指定的分组数据
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return wmsAsnPackageList.get(groupPosition);
    }

    /**
     * 获取指定分组中的指定子选项数据
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group position as a boxed Integer, not a package object.
        return groupPosition;
    }

    /**
     * 获取指定组的ID，这个组ID必须是唯一的
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions; addData only appends, so existing groups keep their ids.
        return groupPosition;
    }

    /**
     * 获取子选项的ID
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The only child position is 0, so every child id is 0.
        return childPosition;
    }

    /**
     * 指示组和子选项的ID是否稳定
     *
     * @return
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 获取显示指定组的视图对象
     *
     * @param groupPosition
     * @param isExpanded    该组是展开状态还是伸缩状态;true 展开 false 伸缩
     * @param convertView   重用已有的视图
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is replaced by the tagged one when a view is
        // reused.
        GroupViewHolder holder = new GroupViewHolder();
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.group_asn_receive_packages_detail, null);
            holder.groupIconImg = (ImageView) convertView.findViewById(R.id.group_asn_receive_packages_detail_groupIcon);
            holder.packageNoTv = (TextView) convertView.findViewById(R.id.group_asn_receive_packages_detail_packageNo);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.packageNoTv.setText(wmsAsnPackageList.get(groupPosition).getPackageNo().toString());
        // Expanded groups show the down arrow; collapsed groups show the right arrow.
        if (isExpanded) {
            holder.groupIconImg.setImageResource(R.drawable.list_down);
        } else {
            holder.groupIconImg.setImageResource(R.drawable.list_right);
        }
        // Group views get their position (0 or more) as id and child views get -1, so the id tells
        // the two row kinds apart.
        convertView.setId(groupPosition);
        return convertView;
    }

    public void setSelectItem(int selectItem) {
        // Stores the value in the selectItem field declared at the end of the class; no method
        // here reads it.
        this.selectItem = selectItem;
    }

    /**
     * 获取一个视图对象，显示指定组中的指定子选项的数据
     *
     * @param groupPosition 组位置
     * @param childPosition 子选项位置
     * @param isLastChild   子选项是否处于组中的最后一个
     * @param convertView   重用已有的视图(View)对象
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = new ChildViewHolder();
        if (null == convertView) {
            convertView = layoutInflater.inflate(
                    R.layout.child_asn_receive_packages_detail, null);
            holder.lotNoTv = (TextView) convertView.findViewById(R.id.asn_receive_packages_detail_lotNo);
            holder.dateCodeTv = (TextView) convertView.findViewById(R.id.asn_receive_packages_detail_dateCode);
            holder.packageQtyTv = (TextView) convertView.findViewById(R.id.asn_receive_packages_detail_packageQty);
            holder.cooTv = (TextView) convertView.findViewById(R.id.asn_receive_packages_detail_coo);
            convertView.setTag(holder);
        }

        // Read back from the tag in both cases, so a new view and a recycled view are filled the
        // same way.
        ChildViewHolder holder1 = (ChildViewHolder) convertView.getTag();

        // All child fields come from the package at groupPosition; childPosition is not used,
        // since there is one child.
        WmsAsnPackage wmsAsnPackage = wmsAsnPackageList.get(groupPosition);
        holder1.lotNoTv.setText(wmsAsnPackage.getLotNo());
        holder1.dateCodeTv.setText(wmsAsnPackageList.get(groupPosition).getDateCode());
        // The quantity is turned into text with toString, so it must be non-null.
        holder1.packageQtyTv.setText(wmsAsnPackageList.get(groupPosition).getPackageQty().toString());
        holder1.cooTv.setText(wmsAsnPackageList.get(groupPosition).getCoo());
        // -1 marks this view as a child row, unlike group rows, which carry their position.
        convertView.setId(-1);
        return convertView;
    }


    /**
     * 当选择子节点的时候，调用该方法
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    private final class GroupViewHolder {
        ImageView groupIconImg;
        TextView packageNoTv;
    }

    private final class ChildViewHolder {
        TextView lotNoTv;
        TextView dateCodeTv;
        TextView packageQtyTv;
        TextView cooTv;
    }

    private int selectItem = -1;
}
