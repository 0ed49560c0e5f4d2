/*
 * Shows a points mall screen as one RecyclerView list: a fixed top row, then an optional row that
 * nests a three-column grid of the second list, then one image row per entry of the first list.
 * The constructor records in flag1 and flag2 whether each list has entries, and for the grid it
 * works out how many 80 dp rows are needed. getItemCount and getItemViewType derive the row layout
 * from those flags. onCreateViewHolder picks a holder for each type, and onBindViewHolder wires
 * the image clicks or fills the nested grid.
 */
package com.torlanor.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.txh_a.R;
import com.torlanor.Utils.ScreenUtil;

import java.util.ArrayList;

public class PointsMallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<String> mlist, mlist2;
    private Context mcontext;
    private static final int TYPE_ITEM1 = 0;
    private static final int TYPE_ITEM2 = 1;
    private static final int TYPE_ITEM3 = 2;
    /**
     * Number of grid rows for the nested grid, the ceiling of (second list size + 1) / 3;
     * headViewHolder2 multiplies it by 80 dp.
     */
    int height = 0;

    private boolean flag2 = false;
    private boolean flag1 = false;

    public PointsMallAdapter(Context context, ArrayList<String> list, ArrayList<String> list2) {
        mcontext = context;
        if (list == null || list.size() == 0) {
            flag1 = false;
        } else {
            flag1 = true;
            mlist = list;
        }
        mlist2 = list2;
        if (list2 == null || list2.size() == 0) {
            flag2 = false;
            height = 0;
        } else {
            flag2 = true;
            // Example: 5 entries give len 6 and height 2, while 7 entries give len 8, 8 / 3 = 2,
            // plus 1 makes 3.
            int len = list2.size()+1;
            if (len % 3 == 0) {                   // 整除
                height = len / 3;
            } else {                                // 不整除
                height = len / 3+1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // TYPE_ITEM2 gets the grid layout only while flag2 is set; otherwise the value 1 falls
        // through to the image row layout, which getItemViewType relies on.
        if (viewType == TYPE_ITEM2 && flag2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pointsmall_1, parent, false);
            holder = new headViewHolder2(v);
        }else if(viewType == TYPE_ITEM1){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pointsmall_item, parent, false);
            holder = new headViewHolder0(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pointsmall_2, parent, false);
            holder = new headViewHolder1(v);
        }
        return holder;
    }


    /**
     * position is captured by the click listener as it was at bind time, so the toast shows that
     * index. The nested grid gets a new three-column layout manager and a new PointsMall2_Adapter
     * over the second list on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof headViewHolder1){
            ((headViewHolder1)holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mcontext, "图片" + position, Toast.LENGTH_SHORT).show();
                }
            });
        }else if(holder instanceof headViewHolder2){
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
            (((headViewHolder2)holder).recyclerView_v).setLayoutManager(manager);
            PointsMall2_Adapter adapter = new PointsMall2_Adapter(mcontext,mlist2);
            (((headViewHolder2)holder).recyclerView_v).setAdapter(adapter);

        }
    }

    /**
     * The count is the first list's size plus one for the top row, plus one more when the grid row
     * exists. For example, 4 entries with a non-empty second list give 6, and 4 entries with an
     * empty second list give 5.
     */
    @Override
    public int getItemCount() {
        int len = 0, size1 = 0, size2 = 0;
        if (!flag1){
            size1 = 0;
        }else {
            size1 = mlist.size();
        }
        size1 +=1;
        if (!flag2){
            size2 = 0;
        }else {
             size2 = 1;
        }
        len = size1 + size2;
        return len;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ITEM1;
        } else if (position == 1 && flag2) {
            return TYPE_ITEM2;
        } else {
            // With the grid, later rows return 2; without it they return 1, and onCreateViewHolder
            // maps 1 to the image row because flag2 is false.
            return TYPE_ITEM3 - (flag2 ? 0 : 1);
        }
    }


    public class headViewHolder0 extends RecyclerView.ViewHolder{

        public headViewHolder0(View view){
            super(view);
        }
    }

    public class headViewHolder2 extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView_v;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public headViewHolder2(View view){
            super(view);
            recyclerView_v = (RecyclerView) view.findViewById(R.id.recyclerView_v);
            // The grid's height is fixed at the outer adapter's height rows of 80 dp each, so the
            // block is sized for every row computed in the constructor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dip2px(mcontext,80)*height);
            recyclerView_v.setLayoutParams(params);
        }
    }

    public class headViewHolder1 extends RecyclerView.ViewHolder {

        public ImageView image1;

        public headViewHolder1(View view){
            super(view);
            // image_con is the view that gets the position toast in onBindViewHolder.
            image1 = (ImageView) view.findViewById(R.id.image_con);
        }
    }
}
