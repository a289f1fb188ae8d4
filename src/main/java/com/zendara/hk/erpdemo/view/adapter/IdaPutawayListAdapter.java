/*
 * Supplies the putaway screen's list with IdaReceiving rows and picks one of four row layouts for
 * each row: red when the row's action is 0, and editable when it is at position 0. getView
 * inflates a layout only for a fresh view and caches its widgets in a holder stored as the view's
 * tag. It then fills the text and alternates background colours by row parity. The two editable
 * holders are kept in fields so that the editor's focus listener can call checkUserInput, which
 * sends row 0's typed quantity back to the activity. killEditorFoucs clears focus from whichever
 * editor exists.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.putaway.IdaPutawayActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.List;

/**
 * Putaway top 列表适配器
 */
public class IdaPutawayListAdapter extends BaseAdapter {
    /**
     * The view type values act as ListView recycle-bin indices, so they must stay in 0..3 to match
     * getViewTypeCount.
     */
    private static final int TYPE_NORMAL = 0;//正常暗色
    private static final int TYPE_NORMAL_RED = 1;//正常红色
    private static final int TYPE_EDITABLE = 2;//可编辑暗色
    private static final int TYPE_EDITABLE_RED = 3;//可编辑红色

    private static final int TYPE_DELETE = 1;

    /**
     * Typed as the putaway activity rather than a plain Context, because checkUserInput calls its
     * updateIdaList.
     */
    private IdaPutawayActivity context;
    private LayoutInflater layoutInflater;
    private List<IdaReceiving> idaReceivings;
    private int m_nSelectPos = -1;
    private int type = 0;
    private int delete = -1;
    /**
     * Hold the holder of the last editable row created or bound; they stay null until row 0 has
     * been shown, which checkUserInput and killEditorFoucs depend on.
     */
    ViewHolderPattern2 pedite = null;
    ViewHolderPattern3 pSubEdite = null;

    public IdaPutawayListAdapter(IdaPutawayActivity context, List<IdaReceiving> idaReceivings) {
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
        // The list is held by reference, so changes the activity makes to it show after the list
        // is refreshed.
        return idaReceivings.size();
    }

    @Override
    public Object getItem(int i) {
        return idaReceivings.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when rows move.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here the four TYPE_
        // constants.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Trace: action 0 at position 3 gives TYPE_NORMAL_RED; action 0 at position 0 gives
        // TYPE_EDITABLE_RED; action 1 at position 0 gives TYPE_EDITABLE; a null entry stays
        // TYPE_NORMAL.
        int nType = TYPE_NORMAL;
        IdaReceiving msg = idaReceivings.get(position);
        if (msg != null) {
            int nItemTyp = msg.getAction();
            nType = nItemTyp == 0 ? TYPE_NORMAL_RED : TYPE_NORMAL;
            if (position == 0) {//第一项肯定编辑
                nType = TYPE_EDITABLE;
                if (nItemTyp == 0) {//删除项，需要标记红色
                    nType = TYPE_EDITABLE_RED;
                }
            }
        }
        return nType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IdaReceiving item = idaReceivings.get(i);
        int type = getItemViewType(i);
        ViewHolderPattern0 pAdd = null;
        ViewHolderPattern1 pSub = null;

        // Only fresh views are inflated; a recycled view comes from the same type's bin, so its
        // tag already holds the matching holder class that the casts below expect.
        if (view == null) {
            //第一次显示，根据type状况生成菜单项目
            switch (type) {
                case TYPE_NORMAL:
                    view = layoutInflater.inflate(R.layout.item_idareceivingpreaction, null);
                    pAdd = new ViewHolderPattern0();
                    pAdd.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pAdd.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    view.setTag(pAdd);
                    break;
                case TYPE_NORMAL_RED:
                    view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub, null);
                    pSub = new ViewHolderPattern1();
                    pSub.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pSub.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    view.setTag(pSub);
                    break;
                case TYPE_EDITABLE:
                case TYPE_EDITABLE_RED:
                    if (type == TYPE_EDITABLE) {
                        view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_editable, null);
                        pedite = new ViewHolderPattern2();
                        pedite.viewLeft = (TextView) view.findViewById(R.id.itemName);
                        pedite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
                        view.setTag(pedite);
                        //焦点变化时，把输入的数量更新到列表
                        pedite.viewRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                checkUserInput();
                            }
                        });
                    } else {
                        view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub_editable, null);
                        pSubEdite = new ViewHolderPattern3();
                        pSubEdite.viewLeft = (TextView) view.findViewById(R.id.itemName);
                        pSubEdite.viewRight = (ClearEditText) view.findViewById(R.id.itemQuantity);
                        view.setTag(pSubEdite);
                        //焦点变化时，把输入的数量更新到列表
                        pSubEdite.viewRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                checkUserInput();
                            }
                        });
                    }
                    break;
                default:
                    break;

            }

        }

        //颜色设定
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        // Even indexes use list_item_bk and odd ones use list_item_bk_odd; for example, i = 3 gets
        // the odd colour.
        int nSet = nColor;
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }

        //给各个项目赋值
        if (item != null) {
            switch (type) {
                case TYPE_NORMAL:
                    // The holder is re-read from the tag because the local holders are null when
                    // the view was recycled.
                    pAdd = (ViewHolderPattern0) view.getTag();
                    pAdd.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pAdd.viewRight.setText(item.getPackageQty().toString());
                    pAdd.viewLeft.setBackgroundColor(nSet);
                    pAdd.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_NORMAL_RED:
                    pSub = (ViewHolderPattern1) view.getTag();
                    pSub.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    // Red rows display the stored quantity with a "-" prefix, e.g. 5 becomes "-5";
                    // the stored value is not changed.
                    pSub.viewRight.setText("-" + item.getPackageQty().toString());
                    pSub.viewLeft.setBackgroundColor(nSet);
                    pSub.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_EDITABLE:
                    pedite = (ViewHolderPattern2) view.getTag();
                    pedite.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pedite.viewRight.setText(item.getPackageQty().toString());
                    pedite.viewLeft.setBackgroundColor(nSet);
                    pedite.viewRight.setBackgroundColor(nSet);
                    break;
                case TYPE_EDITABLE_RED:
                    // Rebinding also points pSubEdite at this row's holder, so checkUserInput
                    // reads the editor currently on screen.
                    pSubEdite = (ViewHolderPattern3) view.getTag();
                    pSubEdite.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    // The minus prefix placed in the editor is removed again by the abs in
                    // checkUserInput.
                    pSubEdite.viewRight.setText("-" + item.getPackageQty().toString());
                    pSubEdite.viewLeft.setBackgroundColor(nSet);
                    pSubEdite.viewRight.setBackgroundColor(nSet);
                default:
                    break;
            }

        }


        return view;

    }

    //用户编辑后，把第一项输入的数量更新到列表
    private void checkUserInput() {
        // Does nothing on an empty list, because only row 0 is ever editable.
        int nSize = idaReceivings.size();
        int nQty = 0;
        if (nSize > 0) {
            IdaReceiving ida = idaReceivings.get(0);//第一项目肯定可以编辑
            try {
                // The action test mirrors getItemViewType for position 0: action 0 was bound to
                // pSubEdite and any other action to pedite.
                if (ida.getAction() == 0) {//删除项，需要去掉负号

                    // "-5" parses to -5 and abs makes it 5; empty text, letters or a number beyond
                    // int range throw NumberFormatException.
                    nQty = Integer.valueOf(pSubEdite.viewRight.getText().toString());
                    nQty = StrictMath.abs(nQty);
                } else {
                    nQty = Integer.valueOf(pedite.viewRight.getText().toString());
                    nQty = StrictMath.abs(nQty);
                }
            } catch (NumberFormatException e) {
                // Empty or non-numeric text: the editor shows row 0's stored quantity again.
                if (ida.getAction() == 0) {
                    pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
                } else {
                    pedite.viewRight.setText(ida.getPackageQty().toString());
                }
                return;
            }
            // Only a successfully parsed, non-negative quantity reaches the activity, and it
            // always goes to index 0.
            context.updateIdaList(0, nQty);

        }
    }

    //清除编辑框焦点
    public void killEditorFoucs() {
        // With an empty list no editable row was bound, so there is no focus to clear.
        int nSize = idaReceivings.size();
        if (nSize <= 0) {
            return;
        }


        // Both holders are checked because row 0 may have been drawn with either editable layout.
        if (pSubEdite != null && pSubEdite.viewRight != null) {
            pSubEdite.viewRight.clearFocus();
        }

        if (pedite != null && pedite.viewRight != null) {
            pedite.viewRight.clearFocus();
        }


    }

    /**
     * Holders for the four layouts; the editable ones type the quantity view as ClearEditText so
     * it can take input.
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
