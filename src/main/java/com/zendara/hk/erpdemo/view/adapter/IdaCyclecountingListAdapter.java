/*
 * Backs a cycle-counting list in which each IdaReceiving becomes one row whose layout depends on
 * its position and action. Row 0 gets an editable quantity field, and rows with action 0 use the
 * red layout with a minus sign. getView asks getItemViewType for the row's type, builds and tags a
 * holder only when it must inflate a new view, then binds the label, the quantity and an
 * alternating background. The two editable holders are kept in shared fields. This lets
 * checkUserInput, fired by focus changes on row 0's editor or through killEditorFoucs, read the
 * typed number and pass its absolute value to the activity's updateIdaReceivingList for row 0.
 */
package com.zendara.hk.erpdemo.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendara.hk.erpdemo.domain.product.IdaReceiving;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.wms.cyclecounting.IdaCyclecountingActivity;
import com.zendara.hk.erpdemo.view.customView.ClearEditText;

import java.util.List;

public class IdaCyclecountingListAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; ListView uses them to pick recycled views, so
     * they must stay within 0 to getViewTypeCount() minus 1, here 0 to 3.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_NORMAL_RED = 1;
    private static final int TYPE_DELETE = 1;
    private static final int TYPE_EDITABLE = 2;
    private static final int TYPE_EDITABLE_RED = 3;

    private LayoutInflater layoutInflater;
    private List<IdaReceiving> idaReceivings;
    private IdaCyclecountingActivity context;

    private int m_nSelectPos = -1;
    private int type = 0;
    private int delete = -1;
    /**
     * Holders of the row 0 editors. getView assigns them whenever it inflates or binds an editable
     * row, and checkUserInput reads the one that matches row 0's action. The listener that calls
     * checkUserInput sits on the editor held here, so the holder is set before it can fire.
     */
    ViewHolderPattern2 pedite = null;
    ViewHolderPattern3 pSubEdite = null;

    public IdaCyclecountingListAdapter(IdaCyclecountingActivity context, List<IdaReceiving> idaReceivings) {
        this.idaReceivings = idaReceivings;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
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
        return idaReceivings.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return idaReceivings.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // This local is the row's view type from getItemViewType, and it hides the field set by
        // setType.
        IdaReceiving item = idaReceivings.get(i);
        int type = getItemViewType(i);
        // ListView hands back only a recycled view of the same view type, so the holder is built
        // and tagged just on inflation and is recovered later by the cast in the binding switch.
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
                    // hasFocus is not checked, so gaining focus and losing focus both run
                    // checkUserInput, which re-reads row 0 each time.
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
        // Backgrounds alternate by position: even rows use list_item_bk and odd rows use
        // list_item_bk_odd, so row 3 gets the odd colour.
        int nColor = view.getResources().getColor(R.color.list_item_bk);
        int nColorOdd = view.getResources().getColor(R.color.list_item_bk_odd);
        int nSet = nColor;
        if (i % 2 != 0) {
            nSet = nColorOdd;
        }
        // A null item leaves the view unbound, so a recycled view keeps the text and colour of the
        // row it last showed.
        if (item != null) {

            switch (type) {
                case TYPE_NORMAL:
                    ViewHolderPattern0 pAdd = (ViewHolderPattern0) view.getTag();
                    // The label is the package code in brackets followed by the package number;
                    // code A1 with number 7 shows as [A1]7.
                    pAdd.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    pAdd.viewRight.setText(item.getPackageQty().toString());
                    pAdd.viewLeft.setBackgroundColor(nSet);
                    pAdd.viewRight.setBackgroundColor(nSet);
                    break;

                case TYPE_NORMAL_RED:
                    ViewHolderPattern1 pSub = (ViewHolderPattern1) view.getTag();
                    pSub.viewLeft.setText("[" + item.getPackageCode() + "]" + item.getPackageNo());
                    // Action-0 rows show the stored quantity with a leading minus, so a stored 5
                    // reads -5; the stored value itself is not negated.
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
     * Reads the red editor when row 0's action is 0, because getItemViewType gave that row
     * TYPE_EDITABLE_RED, and otherwise the normal one. It reports the absolute value for index 0,
     * so typing -5 or 5 both report 5. An empty list does nothing, and unparsable or out-of-range
     * text skips the report.
     */
    private void checkUserInput() {

        int nSize = idaReceivings.size();
        if (nSize > 0) {
            IdaReceiving ida = idaReceivings.get(0);
            int nQty = 0;
            try {
                if (ida.getAction() == 0) {
                    nQty = StrictMath.abs(Integer.valueOf(pSubEdite.viewRight.getText().toString()));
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
                return;
            }

            context.updateIdaReceivingList(0, nQty);
        }

    }

    /**
     * Clearing focus on a focused editor fires its focus listener, so this pushes a pending row 0
     * edit through checkUserInput. A holder that was never inflated is skipped by the null checks.
     */
    public void killEditorFoucs() {
        if (idaReceivings.size() > 0) {
            if(pSubEdite != null && pSubEdite.viewRight != null) {
                pSubEdite.viewRight.clearFocus();
            }
            if(pedite != null && pedite.viewRight != null) {
                pedite.viewRight.clearFocus();
            }
        }
    }
    /**
     * Four layouts exist, one for each view type id from 0 to 3.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * A non-null item at position 0 gets an editable type, red when its action is 0; other
     * positions get the red type for action 0 and the normal type otherwise. A null item falls
     * back to TYPE_NORMAL. Position 0 with action 0 gives 3, and position 4 with action 2 gives 0.
     */
    @Override
    public int getItemViewType(int position) {

        int nType = TYPE_NORMAL;

        IdaReceiving msg = idaReceivings.get(position);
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
     * Holders for the four layouts, each stored as its view's tag. Patterns 0 and 1 hold two text
     * views, and patterns 2 and 3 hold a ClearEditText for the quantity.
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
