/*
 * Builds a two-level expandable list of sales statistics from one Thesalesrankingbean. Each entry
 * of the bean's list is a group headed by its add_time text, and that entry's own list supplies
 * the Totalmonth child rows. Group and child views are reused through holder objects kept in each
 * view's tag. getChildView fills a row according to mtype: amount due and cart id for
 * "sellermarket", or item name and sold quantity for any other value. Each child row also gets a
 * pay type icon and a 1 dp divider whose indent marks whether it is the group's last row.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.Utils.ScreenUtil;
import com.torlanor.bean.Thesalesrankingbean;
import com.torlanor.bean.Totalmonth;

public class SalesStatisticsAdapter extends BaseExpandableListAdapter {
    private Context mcontext;
    LayoutInflater layoutInflater;
    private Thesalesrankingbean mtk;
    ImageView childimg;
    /**
     * Mode string chosen by the caller; only the exact value "sellermarket" switches child rows to
     * the payment view.
     */
    private String mtype;
    private LinearLayout.LayoutParams params;

    public SalesStatisticsAdapter(Context context, Thesalesrankingbean tk,String type) {
        layoutInflater = LayoutInflater.from(context);
        mcontext = context;
        mtk = tk;
        mtype = type;
    }

    public Thesalesrankingbean getMTK() {
        return mtk;
    }

    @Override
    public int getGroupCount() {
        // A null top-level list counts as no groups.
        return mtk.getList() == null ? 0 : mtk.getList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: each group's child list is non-null, since its size is read directly.
        return mtk.getList().get(groupPosition).getList().size() ;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mtk.getList().get(groupPosition).getAdd_time();
    }

    @Override
    public Totalmonth getChild(int groupPosition, int childPosition) {
        return mtk.getList().get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions within the list, so they are not stable when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Viewhoderfather holder;
        if (null == convertView) {
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            convertView = layoutInflater.inflate(R.layout.msales_statistics, null);
            holder = new Viewhoderfather();
            holder.title = (TextView) convertView.findViewById(R.id.fathertx);
            convertView.setTag(holder);
        } else {
            holder = (Viewhoderfather) convertView.getTag();
        }
        holder.title.setText(getGroup(groupPosition));
        return convertView;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {
        Totalmonth child = getChild(groupPosition, childPosition);
        Viewhoderchild holder;
        // The child count is read here for the divider rule below.
        int size = getChildrenCount(groupPosition);
        if (null == convertView) {
            holder = new Viewhoderchild();
            convertView = layoutInflater.inflate(R.layout.msales_statisticschina, null);
            holder.imagchild = (ImageView) convertView.findViewById(R.id.childimg);
            holder.tchild = (TextView) convertView.findViewById(R.id.childtext);
            holder.Mmoney = (TextView) convertView.findViewById(R.id.money);
            holder.divider=convertView.findViewById(R.id.xiahuaxian);
            convertView.setTag(holder);
        } else {
            holder = (Viewhoderchild) convertView.getTag();
        }
        // Pay type "1" shows the online payment icon and "2" shows the cash on delivery icon. Any
        // other value shows no icon, so a reused view drops the one it last showed.
        if (child.getPay_type().equals("1")) {
            holder.imagchild.setImageResource(R.drawable.online_payment);
        } else if (child.getPay_type().equals("2")) {
            holder.imagchild.setImageResource(R.drawable.cash_on_delivery);
        } else {
            holder.imagchild.setImageDrawable(null);
        }
        // The other branch covers every value except "sellermarket"; the cart id is joined with an
        // empty string so it reaches setText as a String.
        if(mtype.equals("sellermarket")){
            holder.Mmoney.setText("应收: " + child.getPay_price());
            holder.tchild.setText(child.getCart_id() +"");
        }else{
            holder.tchild.setText(child.getName());
            holder.Mmoney.setText("销售数量: " + child.getNumber());
        }
        // New params are made on every call, so a left margin set for one row never carries over
        // to the next row bound. The divider is 1 dp high with 1 dp of space above it.
        params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mcontext, 1));
        params.topMargin=ScreenUtil.dip2px(mcontext, 1);
        // Example: with 3 children, only child 2 (size - 1) gets the full-width divider, while
        // children 0 and 1 are indented 15 dp from the left.
        if(size-1==childPosition){
            holder.divider.setLayoutParams(params);
        }else{
            params.leftMargin=ScreenUtil.dip2px(mcontext, 15);;
            holder.divider.setLayoutParams(params);

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for a group row, stored in the row view's tag.
     */
    class Viewhoderfather {
        public TextView title;
    }

    /**
     * Holder for a child row; divider is the line under the row, and its margins are set again on
     * each bind.
     */
    class Viewhoderchild {
        ImageView imagchild;
        TextView tchild, Mmoney;
        private View divider;
    }



}
