/*
 * Shows the product lines of one order in a list. onCreate takes the items from the shared static
 * tianxia_cg_Data.dingdan_list, which DingDanSuccessActivity.init fills from the fetched order
 * details. initView then attaches listAdapter to the ChildLiistView. listAdapter reads that same
 * list for its row count and for each row, inflating wdd_shopping_info rows that show thumbnail,
 * name, price and quantity. Either back control closes the screen.
 */
package com.torlanor.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.AgentItem;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.widget.ChildLiistView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的订单-详情-商品清单
 **/

public class DDS_ShoppingInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Order items shown by the list; the adapter indexes into this field directly, so it has to be
     * set before initView attaches the adapter.
     */
    private List<AgentItem.AgentItemList> cars;
    private View write_wdd_back;
    private ImageButton write_wdd_back1;
    private tianxia_cg_handleSqlite handleSqlite;
    private ChildLiistView wdd_shoppinginfo_list;
    /**
     * Both are reassigned on every getView call and hold the placeholder image and the FinalBitmap
     * loader used for the latest row bound.
     */
    private BitmapDrawable bitmapDrawable;
    private FinalBitmap finalBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSqlite = new tianxia_cg_handleSqlite(this);
        // Read before initView attaches the adapter, because getCount and getView index into this
        // list as soon as the list view asks for rows.
        cars = tianxia_cg_Data.dingdan_list;
        setContentView(R.layout.wdd_shoppinginfo_list);
        initView();
    }

    public void initView() {
        write_wdd_back = findViewById(R.id.write_wdd_back);
        write_wdd_back1 = (ImageButton) findViewById(R.id.write_wdd_back1);
        write_wdd_back.setOnClickListener(this);
        write_wdd_back1.setOnClickListener(this);
        wdd_shoppinginfo_list = (ChildLiistView) findViewById(R.id.wdd_shoppinginfo_list);
        wdd_shoppinginfo_list.setAdapter(new listAdapter());
    }

    @Override
    public void onClick(View v) {
        // Both back controls, the plain view and the image button, only finish the activity.
        switch (v.getId()){
            case R.id.write_wdd_back:
                finish();
                break;
            case R.id.write_wdd_back1:
                finish();
                break;
        }
    }
    /**
     * Caches the four views of one row, so a recycled row found through its tag skips the
     * findViewById lookups.
     */
    class viewHolder{
        private ImageView wdd_shopping_info_img;
        private TextView wdd_shopping_info_name, wdd_shopping_info_price, wdd_shopping_info_num;

        public ImageView getWdd_shopping_info_img() {
            return wdd_shopping_info_img;
        }

        public void setWdd_shopping_info_img(ImageView wdd_shopping_info_img) {
            this.wdd_shopping_info_img = wdd_shopping_info_img;
        }

        public TextView getWdd_shopping_info_name() {
            return wdd_shopping_info_name;
        }

        public void setWdd_shopping_info_name(TextView wdd_shopping_info_name) {
            this.wdd_shopping_info_name = wdd_shopping_info_name;
        }

        public TextView getWdd_shopping_info_price() {
            return wdd_shopping_info_price;
        }

        public void setWdd_shopping_info_price(TextView wdd_shopping_info_price) {
            this.wdd_shopping_info_price = wdd_shopping_info_price;
        }

        public TextView getWdd_shopping_info_num() {
            return wdd_shopping_info_num;
        }

        public void setWdd_shopping_info_num(TextView wdd_shopping_info_num) {
            this.wdd_shopping_info_num = wdd_shopping_info_num;
        }
    }
    /**
     * Row count is cars.size(), so an empty order list gives an empty list view; rows map
     * one-to-one to list positions.
     */
    class listAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder = null;
            // A null convertView means there is no row to recycle, so a new one is inflated and
            // its holder is stored as the tag; otherwise the holder comes back from the tag.
            if (convertView == null){
                holder = new viewHolder();
                convertView = LayoutInflater.from(DDS_ShoppingInfoActivity.this).inflate(R.layout.wdd_shopping_info, null);
                holder.setWdd_shopping_info_img((ImageView)convertView.findViewById(R.id.wdd_shopping_info_img));
                holder.setWdd_shopping_info_name((TextView)convertView.findViewById(R.id.wdd_shopping_info_name));
                holder.setWdd_shopping_info_price((TextView)convertView.findViewById(R.id.wdd_shopping_info_price));
                holder.setWdd_shopping_info_num((TextView) convertView.findViewById(R.id.wdd_shopping_info_num));
                convertView.setTag(holder);
            }else {
                holder = (viewHolder)convertView.getTag();
            }
            String url = cars.get(position).getImg_thumb();
            // The cargo drawable's bitmap is the placeholder FinalBitmap shows in the row's image
            // view while it loads the thumbnail from url.
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cargo);
            finalBitmap = FinalBitmap.create(DDS_ShoppingInfoActivity.this);
            finalBitmap.display(holder.getWdd_shopping_info_img(), url, null, bitmapDrawable.getBitmap());
            holder.getWdd_shopping_info_name().setText(cars.get(position).getName());
            // Price gets a "价格" prefix and quantity an "X " prefix, so a number of 3 renders as "X
            // 3".
            holder.getWdd_shopping_info_price().setText("价格" + cars.get(position).getPrice());
            holder.getWdd_shopping_info_num().setText("X " + cars.get(position).getNumber());
            return convertView;
        }
    }
}
