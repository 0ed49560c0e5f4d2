/*
 * Shows the goods on a shopping shelf as list rows, each with a select checkbox, a quantity
 * stepper, a typed-quantity dialog and links to the goods detail screen. Every change is made
 * twice: once to the tianxia_cg_Goods object in the shared list and once in SQLite through
 * tianxia_cg_handleSqlite. After that, setNumMon re-queries the shelf count and money for the
 * user's county and writes them into the footer views the host passed in. notifyDataSetChanged
 * then redraws the rows from the updated list.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.Toast.SelectNumberDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.activity.GoodsDetailsActivity;
import com.torlanor.activity.MainActivity;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.fragment.GoodShelf_Fragment_All;
import com.torlanor.widget.ChildLiistView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 作   用：商品货架ListView适配器
 */
public class GoodShelf_ListViewAdapter extends BaseAdapter {

    /**
     * Holds the caller's list, which the constructor puts in place of this empty one, so changes
     * made here are seen by the caller and the reverse.
     */
    private List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
    /**
     * Quantity of the row whose number dialog was last opened, passed to the dialog as its
     * starting value.
     */
    int goodsnum = 0; // 储存货架中商品的初始数量
    /**
     * Position of the row whose number dialog is open; the dialog's OK handler uses it because the
     * dialog only reports a number, not a row.
     */
    int startupdate = 0;
    private Context context;
    private TextView tv_zongji, tv_goodshelf_account;
    private LinearLayout shelf_null;


    private CheckBox cb_goodsshelf_all;
    private FinalBitmap finalBitmap;
    private BitmapDrawable bitmapDrawable;
    private tianxia_cg_handleSqlite handleSqlite;

    /**
     * The "person" preferences supply the county_id used to scope every quantity update and total
     * query.
     */
    private SharedPreferences prson;

    /**
     * The footer TextViews and the select-all CheckBox belong to the host screen; the adapter only
     * writes their text and checked state.
     */
    public GoodShelf_ListViewAdapter(Context context, List<tianxia_cg_Goods> list, TextView tv_zongji, TextView tv_goodshelf_account, LinearLayout shelf_null, CheckBox cb_goodsshelf_all) {
        this.context = context;
        this.list = list;
        handleSqlite = new tianxia_cg_handleSqlite(context);
        this.tv_zongji = tv_zongji;
        this.tv_goodshelf_account = tv_goodshelf_account;
        this.shelf_null = shelf_null;

        this.cb_goodsshelf_all = cb_goodsshelf_all;

        prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Rows are recycled through a ViewHolder stored as the view's tag, so every field below must
     * be set on every call or a reused row keeps the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodler = null;

        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.person_goodshelf_item, null);

            hodler.shelf_commodity_img = (ImageView) convertView.findViewById(R.id.shelf_commodity_img);
            hodler.shelf_commodity_name = (TextView) convertView.findViewById(R.id.shelf_commodity_name);
            hodler.shelf_commodity_price = (TextView) convertView.findViewById(R.id.shelf_commodity_price);
            hodler.shelf_commodity_song = (TextView) convertView.findViewById(R.id.shelf_commodity_song);
            hodler.shelf_commodity_zeng = (TextView) convertView.findViewById(R.id.shelf_commodity_zeng);
            hodler.shelf_commodity_unit_num = (TextView) convertView.findViewById(R.id.shelf_commodity_unit_num);

            hodler.im_song = (ImageView) convertView.findViewById(R.id.im_song);
            hodler.im_zeng = (ImageView) convertView.findViewById(R.id.im_zeng);

            hodler.shelf_commodity_jian = (LinearLayout) convertView.findViewById(R.id.shelf_commodity_jian);
            hodler.shelf_commodity_jar = (LinearLayout) convertView.findViewById(R.id.shelf_commodity_jar);
            hodler.shelf_commodity_number = (TextView) convertView.findViewById(R.id.shelf_commodity_number);
            hodler.shelf_number_ll = (LinearLayout) convertView.findViewById(R.id.shelf_number_ll);
            hodler.shelf_savemoney = (TextView) convertView.findViewById(R.id.shelf_savemoney);
            hodler.tv_totalmoney = (TextView) convertView.findViewById(R.id.tv_totalmoney);
            hodler.goodshelf_check = (CheckBox) convertView.findViewById(R.id.goodshelf_check);
            hodler.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
            hodler.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
            hodler.ll_zeng = (LinearLayout) convertView.findViewById(R.id.ll_zeng);
            hodler.ll_song = (LinearLayout) convertView.findViewById(R.id.ll_song);
            hodler.ll_shelf_difference = (LinearLayout) convertView.findViewById(R.id.ll_shelf_difference);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        // Both checked states are set explicitly because a recycled checkbox still holds the last
        // row's state.
        if (list.get(position).getIsselect() == 1) {
            hodler.goodshelf_check.setChecked(true);
        } else {
            hodler.goodshelf_check.setChecked(false);
        }

        // 点击查看商品
        hodler.tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be created with a MainActivity as its context;
                // the detail screen is started for result with request code 5.
                MainActivity mainActivity = (MainActivity) context;
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gid", "" + list.get(position).getGoods_id());
                bundle.putString("province_id", list.get(position).getProvince_id());
                bundle.putString("city_id", list.get(position).getCity_id());
                bundle.putString("zone_id", list.get(position).getZone_id());
                bundle.putString("county_id", list.get(position).getCounty_id());
                intent.putExtra("car_bundle", bundle);
                mainActivity.startActivityForResult(intent, 5);
            }
        });

        // Toggles selection. Selecting stores 1 in the item and the database, then counts selected
        // items; if all are selected, the select-all box is checked. Any other state stores 0 and
        // clears the select-all box.
        hodler.goodshelf_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getIsselect() == 0) {
                    list.get(position).setIsselect(1);
                    tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(), 1);
                    int i, count = 0;
                    for (i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsselect() == 1) {
                            count++;
                        }
                    }
                    // With 3 items of which 2 were already selected, selecting the third gives
                    // count 3 == size 3, so select-all becomes checked.
                    if (count == list.size()) {
                        cb_goodsshelf_all.setChecked(true);
                    }
                } else {
                    list.get(position).setIsselect(0);
                    tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(), 0);
                    cb_goodsshelf_all.setChecked(false);
                }

                // Footer totals are refreshed from the database before the redraw, so they take in
                // the selection just saved.
                setNumMon();
                notifyDataSetChanged(); // 通知列表适配器刷新数据
            }
        });
        // The area around the checkbox performs the same toggle, except that only a value of 1 is
        // cleared; any state other than 0 or 1 is left unchanged.
        hodler.ll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getIsselect() == 0) {
                    list.get(position).setIsselect(1);
                    tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(), 1);
                    int i, count = 0;
                    for (i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsselect() == 1) {
                            count++;
                        }
                    }
                    if (count == list.size()) {
                        cb_goodsshelf_all.setChecked(true);
                    }
                } else if (list.get(position).getIsselect() == 1) {
                    list.get(position).setIsselect(0);
                    tianxia_cg_handleSqlite.updateCQisSelect(list.get(position).getGoods_id() + "", list.get(position).getCounty_id(), 0);
                    cb_goodsshelf_all.setChecked(false);
                }
                setNumMon();
                notifyDataSetChanged(); // 通知列表适配器刷新数据
            }
        });

        hodler.shelf_commodity_name.setText(list.get(position).getGoods_name()); // 商品名称
        String url = list.get(position).getGoods_imge(); // 商品图片
        // The cargo drawable is the placeholder bitmap FinalBitmap shows while the goods image at
        // url loads.
        bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo);
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.display(hodler.shelf_commodity_img, url, null, bitmapDrawable.getBitmap());
        // Unlike the "view goods" link, tapping the image passes only the goods id, with no
        // province, city, zone or county ids.
        hodler.shelf_commodity_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) context;
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gid", "" + list.get(position).getGoods_id());
                intent.putExtra("car_bundle", bundle);
                mainActivity.startActivityForResult(intent, 5);
            }
        });

        // A null or empty unit hides its label; otherwise the label is shown again, since a
        // recycled row may have hidden it.
        if (list.get(position).getGoods_unit_num() == null || list.get(position).getGoods_unit_num().length() == 0) {
            hodler.shelf_commodity_unit_num.setVisibility(View.GONE);
        } else {
            hodler.shelf_commodity_unit_num.setVisibility(View.VISIBLE);
            hodler.shelf_commodity_unit_num.setText(list.get(position).getGoods_unit_num()); // 商品单位
        }

        hodler.shelf_commodity_price.setText("￥" + Utils.StrToStr(list.get(position).getGoods_price())); // 商品价格
        // Null and empty both hide the "give" block; the "present" block below follows the same
        // rule.
        if (!"".equals(list.get(position).getGoods_buy_give()) &&
                list.get(position).getGoods_buy_give() != null) {
            hodler.ll_song.setVisibility(View.VISIBLE);
            hodler.im_song.setVisibility(View.VISIBLE);
            hodler.shelf_commodity_song.setText(list.get(position).getGoods_buy_give()); // 商品所送数量
        } else {
            hodler.ll_song.setVisibility(View.GONE);
        }
        if (!"".equals(list.get(position).getGoods_buy_present()) &&
                list.get(position).getGoods_buy_present() != null) {
            hodler.ll_zeng.setVisibility(View.VISIBLE);
            hodler.im_zeng.setVisibility(View.VISIBLE);
            hodler.shelf_commodity_zeng.setText(list.get(position).getGoods_buy_present()); // 商品赠送数量
        } else {
            hodler.ll_zeng.setVisibility(View.GONE);
        }

        hodler.shelf_commodity_number.setText(list.get(position).getGoods_number() + ""); // 商品数量
        getFocusable(hodler.shelf_number_ll);
        // Tapping the quantity opens the number dialog, capped at this item's stock, after
        // recording which row it belongs to.
        hodler.shelf_number_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startupdate = position;
                goodsnum = list.get(position).getGoods_number();
                getSelectNumberDialog(goodsnum, list.get(position).getGoods_stock());
            }
        });

        hodler.tv_totalmoney.setText(Utils.StrToStr(list.get(position).getGoods_total())); // 商品总钱数

        // Minus button: a quantity of 0 stays at 0, because num becomes -1 and the update is
        // skipped.
        hodler.shelf_commodity_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = list.get(position).getGoods_number();
                num--;
                if (num >= 0) {
                    String good_id = String.valueOf(list.get(position).getGoods_id());
                    double price = Double.parseDouble(list.get(position).getGoods_price());
                    // The line total is recomputed from the unit price, which must be a numeric
                    // string or parseDouble throws; e.g. 3 units at "2.5" become 2, giving a total
                    // of 5.0.
                    double total = num * price;
                    handleSqlite.updateCaigouQdNum(good_id, num, Utils.DouToString(total), prson.getString("county_id", ""));
                    list.get(position).setGoods_number(num);
                    list.get(position).setGoods_total(Utils.DouToString(total));
                    // The footer is recalculated only for selected rows; unselected rows just
                    // redraw their own number and total.
                    if (list.get(position).getIsselect() == 1) {
                        setNumMon();
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // Plus button: with stock 5 and quantity 5, num becomes 6 > 5, so a "exceeds stock" toast
        // is shown and nothing changes.
        hodler.shelf_commodity_jar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = list.get(position).getGoods_number();
                num++;
                if (num > list.get(position).getGoods_stock()) {
                    ToastUtils.showToast(context, "超出库存数量", Toast.LENGTH_SHORT);
                } else {
                    String good_id = String.valueOf(list.get(position).getGoods_id());
                    double price = Double.parseDouble(list.get(position).getGoods_price());
                    double total = num * price;
                    handleSqlite.updateCaigouQdNum(good_id, num, Utils.DouToString(total), prson.getString("county_id", ""));
                    list.get(position).setGoods_number(num);
                    list.get(position).setGoods_total(Utils.DouToString(total));
                    if (list.get(position).getIsselect() == 1) {
                        setNumMon();
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * 作    用：设置商品条目价钱和数量
     */
    public void setNumMon() {
        // Totals are refreshed only while GoodShelf_Fragment_All.str_del is 0; otherwise the
        // footer text is left as it is.
        if (GoodShelf_Fragment_All.str_del == 0) {
            // Count and money come from the database for the user's county rather than from the
            // list, so the database update must come before this call.
            int allgooodshelf_num = tianxia_cg_handleSqlite.queryCaigouQdNum(prson.getString("county_id", ""));
            double allgoodshelf_money = tianxia_cg_handleSqlite.queryCaigouQdMoney(prson.getString("county_id", ""));

            tv_zongji.setVisibility(View.VISIBLE);
            tv_goodshelf_account.setVisibility(View.VISIBLE);
            tv_zongji.setText("合计:￥" + Utils.DouToString(allgoodshelf_money));
            tv_goodshelf_account.setText("去结算(" + allgooodshelf_num + ")");
        }
    }

    /**
     * 作    用：重新获取焦点
     */
    public void getFocusable(View view) {
        // Makes the quantity row focusable in touch mode as well and requests focus for it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * 作   用：ViewHolder
     */
    final class ViewHolder {
        /**
         * Holder for one row's views, found once when the row is inflated and reused on later
         * binds.
         */
        public ImageView shelf_commodity_img, im_song;    // 商品显示图片,送
        public LinearLayout shelf_commodity_jian, shelf_commodity_jar; // 加减商品数量
        public TextView shelf_commodity_price;    // 商品单价
        public TextView shelf_commodity_name, shelf_commodity_number; // 商品名称,商品数量
        public TextView shelf_commodity_unit_num, shelf_commodity_song, shelf_commodity_zeng; // 商品规格，送，赠
        public TextView tv_totalmoney;    // 合计:
        public TextView shelf_savemoney;    // 优惠价

        public LinearLayout ll_song, ll_zeng; // 送,赠
        public LinearLayout rl_onclick; // 点击布局
        public TextView tv_click; // 点击查看
        public ChildLiistView listview;
        public CheckBox goodshelf_check;
        public ImageView im_zeng;
        public LinearLayout ll_shelf_difference, shelf_number_ll;
        public LinearLayout ll_checkbox;
    }

    /**
     * 作    用：输入件数弹窗
     */
    public void getSelectNumberDialog(final int num, final int stock) {
        //实例化SelectNumberDialog
        final SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(context, num, stock);
        // OK accepts a number from 0 to stock and applies it to the row saved in startupdate.
        // Above stock, a toast is shown and the dialog stays open; a negative number does nothing.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whith) {
                if (builder.getNum() >= 0) {
                    if (builder.getNum() > stock) {
                        ToastUtils.showToast(context, "超出库存数量", Toast.LENGTH_SHORT);
                    } else {
                        // Here the footer is refreshed whether or not the row is selected, unlike
                        // the plus and minus buttons.
                        list.get(startupdate).setGoods_number(builder.getNum());
                        double price = Double.parseDouble(list.get(startupdate).getGoods_price());
                        double total = builder.getNum() * price;
                        list.get(startupdate).setGoods_total(Utils.DouToString(total));
                        handleSqlite.updateCaigouQdNum(list.get(startupdate).getGoods_id() + "", builder.getNum(), Utils.DouToString(total), prson.getString("county_id", ""));
                        setNumMon();
                        notifyDataSetChanged();
                        //去除SelectNumberDialog弹框
                        dialog.dismiss();
                    }
                }
            }
        });
        // Cancel closes the dialog without touching the list or the database.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
