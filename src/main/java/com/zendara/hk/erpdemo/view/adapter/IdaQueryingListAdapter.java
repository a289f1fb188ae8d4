/*
 * Supplies the querying screen's list with IdaReceiving rows, each showing an LC value, a package
 * number and a quantity. getItemViewType returns only TYPE_NORMAL or TYPE_NORMAL_RED, depending on
 * whether the row's action is 0, and getView inflates the matching layout. getView caches the
 * row's widgets in a holder kept as the view's tag, then fills text and alternating background
 * colours. The editable holder fields are set only in the editable branches of getView, and
 * killEditorFoucs clears focus from whichever of them is set.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.querying.IdaQueryingActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.List;

/**
 * IdaQuerying top 列表适配器
 */
public class IdaQueryingListAdapter extends BaseAdapter {
    /**
     * Kept in 0..3 so they fit the four recycle bins declared by getViewTypeCount.
     */
    private static final int TYPE_NORMAL = 0;//正常暗色
    private static final int TYPE_NORMAL_RED = 1;//正常红色
    private static final int TYPE_EDITABLE = 2;//可编辑暗色
    private static final int TYPE_EDITABLE_RED = 3;//可编辑红色

    private static final int TYPE_DELETE = 1;

    private IdaQueryingActivity context;
    private LayoutInflater layoutInflater;
    private List<IdaReceiving> idaReceivings;
    private int m_nSelectPos = -1;
    private int type = 0;
    private int delete = -1;
    /**
     * Null unless an editable layout has been inflated or bound; killEditorFoucs checks them
     * before use.
     */
    ViewHolderPattern2 pedite = null;
    ViewHolderPattern3 pSubEdite = null;

    public IdaQueryingListAdapter(IdaQueryingActivity context, List<IdaReceiving> idaReceivings) {
        this.idaReceivings = idaReceivings;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setSelectPos(int nSelectPos) {
        m_nSelectPos = nSelectPos;
    }

    public void setType(int type, int delete) {
        this.type = type;
        this.delete = delete;
    }

    @Override
    public int getCount() {
        // Reads the shared list directly, so its current size decides how many rows are shown.
        return idaReceivings.size();
    }

    @Override
    public Object getItem(int i) {
        return idaReceivings.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Four bins are declared although getItemViewType here produces only the first two values.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Trace: action 0 gives TYPE_NORMAL_RED, any other action gives TYPE_NORMAL, and a null
        // entry gives TYPE_NORMAL; unlike putaway, position 0 gets no special type.
        int nType = TYPE_NORMAL;
        IdaReceiving msg = idaReceivings.get(position);
        if (msg != null) {
            int nItemTyp = msg.getAction();
            nType = nItemTyp == 0 ? TYPE_NORMAL_RED : TYPE_NORMAL;

        }
        return nType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IdaReceiving item = idaReceivings.get(i);
        int type = getItemViewType(i);
        ViewHolderPattern0 pAdd = null;
        ViewHolderPattern1 pSub = null;

        // A fresh view is inflated by type and its holder is stored as the tag; a recycled view of
        // the same type reuses that tag in the casts below.
        if (view == null) {
            //第一次显示，根据type状况生成菜单项目
            switch (type) {
                case TYPE_NORMAL:
                    // The querying layouts add an lcName view, which is cached as viewLC.
                    view = layoutInflater.inflate(R.layout.item_idaquerying, null);
                    pAdd = new ViewHolderPattern0();
                    pAdd.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pAdd.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    pAdd.viewLC = (TextView) view.findViewById(R.id.lcName);
                    view.setTag(pAdd);
                    break;
                case TYPE_NORMAL_RED:
                    view = layoutInflater.inflate(R.layout.item_idaquerying_sub, null);
                    pSub = new ViewHolderPattern1();
                    pSub.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pSub.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    pSub.viewLC = (TextView) view.findViewById(R.id.lcName);
                    view.setTag(pSub);
                    break;
                case TYPE_EDITABLE:
                case TYPE_EDITABLE_RED:
                    if (type == TYPE_EDITABLE) {
                        // These branches reuse the putaway editable layouts and never look up
                        // lcName, so viewLC stays null in their holders, and the binding code
                        // below does not touch it.
                        view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_editable, null);
                        pedite = new ViewHolderPattern2();
                        pedite.viewLeft = (TextView) view.findViewById(R.id.itemName);
                        pedite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
                        view.setTag(pedite);


                    } else {
                        view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub_editable, null);
                        pSubEdite = new ViewHolderPattern3();
                        pSubEdite.viewLeft = (TextView) view.findViewById(R.id.itemName);
                        pSubEdite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
                        view.setTag(pSubEdite);

                    }
                    break;
                default:
                    break;

            }

        }

        //颜色设定
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        // Even indexes use list_item_bk and odd ones use list_item_bk_odd.
        int nSet = nColor;
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }

        //给各个项目赋值
        if (item != null) {
            switch (type) {
                case TYPE_NORMAL:
                    pAdd = (ViewHolderPattern0) view.getTag();
                    // Shows the LC value alone; the package number is shown without the bracketed
                    // package code used by the putaway rows.
                    pAdd.viewLC.setText(item.getLC());
                    pAdd.viewLeft.setText(item.getPackageNo());
                    pAdd.viewRight.setText(item.getPackageQty().toString());
                    pAdd.viewLC.setBackgroundColor(nSet);
                    pAdd.viewLeft.setBackgroundColor(nSet);
                    pAdd.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_NORMAL_RED:
                    pSub = (ViewHolderPattern1) view.getTag();
                    pSub.viewLC.setText(item.getLC());
                    pSub.viewLeft.setText(item.getPackageNo());
                    // Unlike putaway, red rows here show the quantity without a minus sign; only
                    // the layout tells them apart.
                    pSub.viewRight.setText(item.getPackageQty().toString());
                    pSub.viewLC.setBackgroundColor(nSet);
                    pSub.viewLeft.setBackgroundColor(nSet);
                    pSub.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_EDITABLE:
                    pedite = (ViewHolderPattern2) view.getTag();
                    pedite.viewLeft.setText(item.getPackageNo());
                    pedite.viewRight.setText(item.getPackageQty().toString());
                    pedite.viewLeft.setBackgroundColor(nSet);
                    pedite.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_EDITABLE_RED:
                    pSubEdite = (ViewHolderPattern3) view.getTag();
                    pSubEdite.viewLeft.setText(item.getPackageNo());
                    pSubEdite.viewRight.setText(item.getPackageQty().toString());
                    pSubEdite.viewLeft.setBackgroundColor(nSet);
                    pSubEdite.viewRight.setBackgroundColor(nSet);
                default:
                    break;
            }

        }


        return view;

    }

    private void checkUserInput() {
        idaReceivings.size();
    }

    //清除编辑框焦点
    public void killEditorFoucs() {

        if (pSubEdite != null && pSubEdite.viewRight != null) {
            pSubEdite.viewRight.clearFocus();
        }

        if (pedite != null && pedite.viewRight != null) {
            pedite.viewRight.clearFocus();
        }


    }

    /**
     * Each holder has a viewLC slot, but only the two normal holders fill it.
     */
    class ViewHolderPattern0 {
        private TextView viewLeft;
        private TextView viewLC;
        private TextView viewRight;
    }

    class ViewHolderPattern1 {
        private TextView viewLeft;
        private TextView viewLC;
        private TextView viewRight;
    }

    class ViewHolderPattern2 {
        private TextView viewLeft;
        private TextView viewLC;
        private ClearEditText viewRight;
    }

    class ViewHolderPattern3 {
        private TextView viewLeft;
        private TextView viewLC;
        private ClearEditText viewRight;
    }

}
