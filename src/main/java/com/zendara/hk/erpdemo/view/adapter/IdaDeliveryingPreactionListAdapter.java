/*
 * Turns each IdaDeliverying into a list row, with one of four layouts picked by getItemViewType
 * and bound in getView with a label, a quantity and an alternating background. Holders for the two
 * editable layouts live in shared fields. This lets checkUserInput, run from the editor's focus
 * listener or through killEditorFoucs, read what was typed in row 0. The typed amount is netted
 * with the other rows of the same package code and compared with the expected count from the map
 * passed to the constructor. It is then either sent to the activity's updateIdaDeliveryingList for
 * index 0, or undone with a tip.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaDeliverying;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.delivery.IdaDeliveryingPreactionActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.HashMap;
import java.util.List;

/**
 * Delivery pre-action list with the same row layout rules as cycle counting. Row 0 is editable,
 * and action-0 rows are red with a minus sign. An edit to row 0 is checked against the expected
 * quantity stored in mIdaDeliveryingPOMap before it is reported.
 */
public class IdaDeliveryingPreactionListAdapter extends BaseAdapter {

    /**
     * View type ids from getItemViewType; ListView indexes recycled views by them, so they must
     * stay within 0 to 3 to match getViewTypeCount.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_NORMAL_RED = 1;
    private static final int TYPE_DELETE = 1;
    private static final int TYPE_EDITABLE = 2;
    private static final int TYPE_EDITABLE_RED = 3;

    private LayoutInflater layoutInflater;
    private List<IdaDeliverying> idaDeliveryings;
    private IdaDeliveryingPreactionActivity context;
    /**
     * Raw map from package code to an IdaDeliverying whose package quantity is the expected count.
     * When it is null, checkUserInput does nothing. When an edit changes row 0's amount, row 0's
     * code must be a key of this map.
     */
    private HashMap mIdaDeliveryingPOMap;

    private int m_nSelectPos = -1;
    private int type = 0;
    private int delete = -1;

    /**
     * Editor holders for row 0, assigned by getView on inflation and on binding. checkUserInput
     * uses pSubEdite when row 0's action is 0 and pedite otherwise, matching the types
     * getItemViewType gives position 0.
     */
    ViewHolderPattern2 pedite = null;
    ViewHolderPattern3 pSubEdite = null;

    public IdaDeliveryingPreactionListAdapter(IdaDeliveryingPreactionActivity context, List<IdaDeliverying> idaDeliveryings, HashMap idaDeliveryingPOMap) {
        this.idaDeliveryings = idaDeliveryings;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mIdaDeliveryingPOMap = idaDeliveryingPOMap;
    }

    public void setSelectPos(int nSelectPos) {
        m_nSelectPos = nSelectPos;
    }

    public void setType(int type,int delete) {
        this.type = type;
        this.delete = delete;
    }

    @Override
    public int getCount() {
        return idaDeliveryings.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return idaDeliveryings.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IdaDeliverying item = idaDeliveryings.get(i);
        // This local is the row's view type and hides the field set by setType.
        int type = getItemViewType(i);
        // Recycled views arrive only for the same view type, so holders are built and tagged just
        // here and are cast back from the tag when binding.
        if(view == null) {

            switch (type) {
                case TYPE_NORMAL:

                    ViewHolderPattern0 pAdd = null;
                    view = layoutInflater.inflate(R.layout.item_idareceivingpreaction, null);
                    pAdd = new ViewHolderPattern0();
                    pAdd.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pAdd.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    view.setTag(pAdd);

                    break;

                case TYPE_NORMAL_RED:

                    ViewHolderPattern1 pSub = null;
                    view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_sub, null);
                    pSub = new ViewHolderPattern1();
                    pSub.viewLeft = (TextView) view.findViewById(R.id.itemName);
                    pSub.viewRight = (TextView) view.findViewById(R.id.itemQuantity);
                    view.setTag(pSub);

                    break;

                case TYPE_EDITABLE:
                    view = layoutInflater.inflate(R.layout.item_idareceivingpreaction_editable, null);
                    pedite = new ViewHolderPattern2();
                    pedite.viewLeft = (TextView)view.findViewById(R.id.itemName);
                    pedite.viewRight = (ClearEditText)view.findViewById(R.id.itemQuantity);
                    view.setTag(pedite);
                    // hasFocus is ignored, so both gaining and losing focus run the check on row
                    // 0.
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
            }
        }
        // Rows alternate background by position parity: even positions use list_item_bk and odd
        // positions use list_item_bk_odd.
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }
        // When the item is null nothing is bound, and a recycled view keeps its earlier text and
        // colour.
        if (item != null) {

            switch (type) {
                case TYPE_NORMAL:
                    ViewHolderPattern0 pAdd = (ViewHolderPattern0) view.getTag();
                    pAdd.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pAdd.viewRight.setText(item.getPackageQty().toString());
                    pAdd.viewLeft.setBackgroundColor(nSet);
                    pAdd.viewRight.setBackgroundColor(nSet);
                    break;

                case TYPE_NORMAL_RED:
                    ViewHolderPattern1 pSub = (ViewHolderPattern1) view.getTag();
                    pSub.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    // Red rows put a minus before the stored quantity, so a stored 4 shows as -4.
                    pSub.viewRight.setText("-" + item.getPackageQty().toString());
                    pSub.viewLeft.setBackgroundColor(nSet);
                    pSub.viewRight.setBackgroundColor(nSet);
                    break;

                case TYPE_EDITABLE:
                    pedite = (ViewHolderPattern2)view.getTag();
                    pedite.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pedite.viewRight.setText(item.getPackageQty().toString());
                    pedite.viewLeft.setBackgroundColor(nSet);
                    pedite.viewRight.setBackgroundColor(nSet);
                    break;

                case TYPE_EDITABLE_RED:
                    pSubEdite = (ViewHolderPattern3) view.getTag();
                    pSubEdite.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pSubEdite.viewRight.setText("-" + item.getPackageQty().toString());
                    pSubEdite.viewLeft.setBackgroundColor(nSet);
                    pSubEdite.viewRight.setBackgroundColor(nSet);
                    break;
            }

        }

        return view;
    }

    /**
     * Checks row 0's edited quantity. Row 0 counts as negative when its action is 0 and positive
     * otherwise. Every other row of its code is then added, or subtracted when its action is 0. If
     * the net total falls outside 0..expected, the editor goes back to row 0's stored quantity and
     * a tip is shown; otherwise the absolute value is reported. Example: expected 10, row 0 action
     * 1 typed 4, row 1 action 1 with 5, row 2 action 0 with 3, all of one code. The net is
     * 4+5-3=6, so 4 is reported.
     * Typing 9 gives 11, so the edit is reverted.
     */
    private void checkUserInput() {

        // Without the map, or with an empty list, nothing is checked or reported.
        if (mIdaDeliveryingPOMap != null) {
            int nSize = idaDeliveryings.size();
            if (nSize > 0) {
                IdaDeliverying ida = idaDeliveryings.get(0);
                int nQty = 0;
                try {
                    if (ida.getAction() == 0) {
                        // For action 0 the typed value is made negative whatever its sign: typing
                        // 4 or -4 both leave nQty at -4, matching the minus the red row shows.
                        nQty -= StrictMath.abs(Integer.valueOf(pSubEdite.viewRight.getText().toString()));
                    } else {
                        nQty = StrictMath.abs(Integer.valueOf(pedite.viewRight.getText().toString()));
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text: the editor shows row 0's stored quantity again.
                    if (ida.getAction() == 0) {
                        pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
                    } else {
                        pedite.viewRight.setText(ida.getPackageQty().toString());
                    }
                    // Unparsable text, including an empty field or a number beyond the int range,
                    // also shows the qty_num_err tip and skips the report.
                    context.showTip(context.getResources().getString(R.string.qty_num_err));
                    return;
                }

                // An amount equal to the stored one ends the check with no report, so refocusing
                // an untouched editor does not call the activity. With a stored 3, typing -3 on an
                // action-0 row gives 3, which matches.
                if (StrictMath.abs(nQty) != ida.getPackageQty()) {
                    String strCd = ida.getPackageCode();
                    // The expected count comes from the map entry for row 0's code and is parsed
                    // through toString and Integer.valueOf.
                    int nNum = Integer.valueOf(((IdaDeliverying) mIdaDeliveryingPOMap.get(strCd)).getPackageQty().toString());
                    int nNumPickin = nQty;
                    // The loop starts at 1 because row 0 is already counted in nQty; only rows
                    // of row 0's code count.
                    for (int i = 1; i < nSize; i++) {
                        if (!idaDeliveryings.get(i).getPackageCode().equals(strCd)) continue;
                        if (idaDeliveryings.get(i).getAction() == 0) {
                            nNumPickin -= idaDeliveryings.get(i).getPackageQty();
                        } else {
                            nNumPickin += idaDeliveryings.get(i).getPackageQty();
                        }
                    }
                    // The net may equal the expected count but not exceed it. Above it, the editor
                    // goes back to the stored amount and an over-quantity tip is shown.
                    if (nNumPickin > nNum) {
                        if (ida.getAction() == 0) {
                            pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
                        } else {
                            pedite.viewRight.setText(ida.getPackageQty().toString());
                        }
                        context.showTip("超过应收数量!");
                    } else if (nNumPickin < 0) {
                        if (ida.getAction() == 0) {
                            pSubEdite.viewRight.setText("-" + ida.getPackageQty().toString());
                        } else {
                            pedite.viewRight.setText(ida.getPackageQty().toString());
                        }
                        context.showTip("数量小于0!");
                    } else {
                        // Only the magnitude is passed on. With expected 10, row 0 on action 0
                        // typed 2 and row 1 on action 1 holding 5, the net is 3, so the activity
                        // receives 2.
                        context.updateIdaDeliveryingList(0, StrictMath.abs(nQty));
                    }
                }
            }
        }
    }

    /**
     * Clearing focus on a focused editor fires its listener, so this runs checkUserInput for a
     * pending row 0 edit. Each holder is skipped while it is null.
     */
    public void killEditorFoucs() {
        if(pSubEdite != null && pSubEdite.viewRight != null) {
            pSubEdite.viewRight.clearFocus();
        }
        if(pedite != null && pedite.viewRight != null) {
            pedite.viewRight.clearFocus();
        }
    }

    /**
     * One view type for each id from 0 to 3.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * A non-null item at position 0 gets TYPE_EDITABLE, or TYPE_EDITABLE_RED when its action is 0.
     * Other positions get TYPE_NORMAL_RED for action 0 and TYPE_NORMAL otherwise, and a null item
     * stays TYPE_NORMAL. Position 2 with action 0 gives 1.
     */
    @Override
    public int getItemViewType(int position) {

        int nType = TYPE_NORMAL;

        IdaDeliverying msg = idaDeliveryings.get(position);
        if(msg != null) {

            int nItemTyp = msg.getAction();

            if(nItemTyp == 0) {
                nType = TYPE_NORMAL_RED;
            }

            if(position == 0) {
                nType = TYPE_EDITABLE;

                if(nItemTyp == 0) {
                    nType = TYPE_EDITABLE_RED;
                }
            }

        }
        return nType;
    }

    /**
     * Holders stored as view tags: patterns 0 and 1 pair two text views, and patterns 2 and 3 pair
     * a text view with a ClearEditText quantity editor.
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
        private TextView viewLeft ;
        private ClearEditText viewRight ;
    }

    class ViewHolderPattern3 {
        private TextView viewLeft ;
        private ClearEditText viewRight ;
    }
}
