/*
 * Binds each goods item of a search result to a row and keeps the row in step with a local SQLite
 * cart and shelf list held by tianxia_cg_handleSqlite. Cart lookups use the goods id and the
 * county id read from the SharedPreferences passed in, so the same goods keeps a separate count
 * per county. Cart buttons change the local row, then call notifyDataSetChanged so every row
 * rereads its count, and carNum refreshes the cart badge of the hosting screen. Removing the last
 * unit also posts the deletion to the server through delData, using the JSON built by changeCar.
 * Clicks that open goods details require the context to be a tianxia_cg_SeekActivity_Info.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.activity.GoodsDetailsActivity;
import com.torlanor.activity.tianxia_cg_SeekActivity_Info;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.tianxia_count.countCarnum;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekAdapter extends CommonAdapter<tianxia_cg_Goods> {

    private tianxia_cg_handleSqlite mhandleSqlite;
    /**
     * Preferences holding the session sign and uid and the four region ids sent with detail
     * requests and cart calls.
     */
    private SharedPreferences person;
    /**
     * Cart badge on the hosting screen; carNum shows or hides it, and it is passed to the quantity
     * editor.
     */
    private TextView mseek_car_num1;
    private SeekAdapter madapter;
    private View mseek_car_num;
    private Context mcontext;

    public SeekAdapter(Context context, List<tianxia_cg_Goods> mDatas, int ItemLayoutId,
                       SharedPreferences person, tianxia_cg_handleSqlite mhandleSqlite, TextView mseek_car_num1, SeekAdapter madapter) {
        super(context, mDatas, ItemLayoutId);
        mcontext  = context;
        this.person = person;
        this.mhandleSqlite = mhandleSqlite;
        this.mseek_car_num1 = mseek_car_num1;
        this.madapter = madapter;
    }

    /**
     * Runs for a row on every bind, so each listener is set again for the current item, and every
     * view that depends on state is set in both branches.
     */
    @Override
    public void convert(ViewHolder helper, final tianxia_cg_Goods item) {
        final tianxia_cg_Goods t = item;

        /* 跳转 */
        helper.setOnClickListener(R.id.tv_seek_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the item text opens goods details with its id and the four region ids in
                // a "car_bundle" extra; the result returns to the search activity under request
                // code 5.
                Intent goTo = new Intent(mcontext, GoodsDetailsActivity.class);
                Bundle send = new Bundle();
                send.putString("gid", String.valueOf(item.getGoods_id()));
                send.putString("province_id", person.getString("province_id", ""));
                send.putString("city_id", person.getString("city_id", ""));
                send.putString("zone_id", person.getString("zone_id", ""));
                send.putString("county_id", person.getString("county_id", ""));
                goTo.putExtra("car_bundle", send);
                ((tianxia_cg_SeekActivity_Info)mcontext).startActivityForResult(goTo, 5);
            }
        });

        /* 货架状态 */
        if(!mhandleSqlite.queryCaigouQd(String.valueOf(t.getGoods_id()))){
            // Shelf state is read from the local list on each bind: red text and the plus icon
            // when the goods is absent, grey text and the other icon when it is present.
            helper.setText(R.id.seek_commodity_qd, "添加到货架");
            helper.setTextColor(R.id.seek_commodity_qd, Color.parseColor("#e65252"));
            helper.setBackgroundRes(R.id.seek_commodity_jia_no, R.drawable.jia);
        }else{
            helper.setText(R.id.seek_commodity_qd, "已加入货架");
            helper.setTextColor(R.id.seek_commodity_qd, Color.parseColor("#666666"));
            helper.setBackgroundRes(R.id.seek_commodity_jia_no, R.drawable.jia_no);
        }

        /* 送 */
        if (item.getGoods_buy_give().length() > 0 && !"".equals(item.getGoods_buy_give())){
            // A non-empty give text shows its badge and text, and an empty one hides the badge;
            // the present text below follows the same rule.
            helper.setVisible(R.id.seek_img_song, true);
            helper.setText(R.id.seek_commodity_song, item.getGoods_buy_give());
        }else{
            helper.setVisible(R.id.seek_img_song, false);
        }

        /* 赠 */
        if (item.getGoods_buy_present().length() > 0 && !"".equals(item.getGoods_buy_present())){
            helper.setVisible(R.id.seek_img_zeng, true);
            helper.setText(R.id.seek_commodity_zeng, item.getGoods_buy_present());
        }else{
            helper.setVisible(R.id.seek_img_zeng, false);
        }

        /* 数量 */
        if (mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) > 0){
            // Shows the local cart count for this goods in the current county, or "0" when there
            // is none.
            helper.setText(R.id.seek_commodity_number,
                    mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) + "");
        }else{
            helper.setText(R.id.seek_commodity_number, "0");
        }

        /* 基本信息初始化 */
        helper.setImageByUrl(R.id.seek_commodity_img, t.getGoods_imge());
        helper.setText(R.id.seek_commodity_name, t.getGoods_name());
        helper.setText(R.id.seek_commodity_price, "￥" + t.getGoods_price());
        helper.setText(R.id.seek_commodity_num, "月售:" + t.getGoods_total() + " 件");
        // Old tags are removed first because the row view is reused, also for goods without tags.
        // Without this, tags would pile up on every bind or stay on the wrong goods.
        ((ViewGroup)helper.getView(R.id.seek_ensure)).removeAllViews();
        if (item.getAttr() != null) {
            // Each attribute becomes a tag TextView with weight 1 and a 20 px right margin;
            // setTextSize(12) is in sp.
            for (int i=0; i<item.getAttr().length; i++){
                TextView textView = new TextView(mcontext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 0, 20, 0);
                textView.setLayoutParams(params);
                textView.setBackgroundResource(R.drawable.bule_border);
                textView.setTextColor(Color.parseColor("#008DDF"));
                textView.setTextSize(12);
                textView.setPadding(5,1,5,1);
                textView.setText(item.getAttr()[i]);
                helper.addView(R.id.seek_ensure, textView);
            }
        }

        /* 跳转 */
        helper.setOnClickListener(R.id.seek_commodity_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the same details screen as the text area, with the same
                // bundle and request code.
                Intent goTo = new Intent(mContext, GoodsDetailsActivity.class);
                Bundle send = new Bundle();
                send.putString("gid", String.valueOf(item.getGoods_id()));
                send.putString("province_id", person.getString("province_id", ""));
                send.putString("city_id", person.getString("city_id", ""));
                send.putString("zone_id", person.getString("zone_id", ""));
                send.putString("county_id", person.getString("county_id", ""));
                goTo.putExtra("car_bundle", send);
                ((tianxia_cg_SeekActivity_Info)mContext).startActivityForResult(goTo, 5);
            }
        });

        /* 添加到购物车 */
        helper.setOnClickListener(R.id.seek_commodity_car, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock check comes first: when the local count already equals or exceeds
                // goods_stock, nothing changes and a no-stock toast is shown.
                if(mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) >= t.getGoods_stock()){
                    ToastUtils.showToast(mContext, R.string.noStock, Toast.LENGTH_SHORT);
                    return;
                }
                // Example: count 2, subtotal 20.0 and price "10" become count "3" and subtotal
                // "30.0". A price that Float.valueOf cannot parse throws NumberFormatException
                // here.
                if (mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) > 0) {
                    mhandleSqlite.updateCarNum(String.valueOf(t.getGoods_id()),
                            String.valueOf(mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) + 1),
                            String.valueOf(mhandleSqlite.selectShoppingXj(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) + Float.valueOf(t.getGoods_price())),
                            person.getString("county_id", ""));
                }else{
                    // A first add inserts count 1, with the price as the subtotal, together with
                    // the goods data and the four region ids.
                    mhandleSqlite.insert(String.valueOf(t.getGoods_id()), t.getGoods_name(), t.getGoods_unit_num(),
                            t.getGoods_price(), t.getGoods_imge(), 1,
                            t.getGoods_price(), t.getGoods_price_difference(),
                            t.getGoods_buy_give(), t.getGoods_buy_present(),
                            person.getString("province_id", ""), person.getString("city_id", ""), person.getString("zone_id", ""), person.getString("county_id", ""),
                            t.getGoods_stock()+"");
                }
                // Rebinding all rows updates this row's count, and carNum then refreshes the
                // badge.
                notifyDataSetChanged();
                carNum(helper);
            }
        });

        /* 减少数量 */
        helper.setOnClickListener(R.id.seek_commodity_jian, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count below 2 (one unit or none) removes the goods from the local cart and
                // reports the removal to the server. Otherwise the count and subtotal drop by one
                // unit's price, for example from 3 and 30.0 to 2 and 20.0.
                if(mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) < 2) {
                    mhandleSqlite.deleteShopping(String.valueOf(t.getGoods_id()));
                    delData(changeCar(t));
                }else{
                    mhandleSqlite.updateCarNum(String.valueOf(t.getGoods_id()),
                            String.valueOf(mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) - 1),
                            String.valueOf(mhandleSqlite.selectShoppingXj(String.valueOf(t.getGoods_id()), person.getString("county_id", "")) - Float.valueOf(t.getGoods_price())),
                            person.getString("county_id", ""));
                }
                notifyDataSetChanged();
                carNum(helper);
            }
        });

        /* 修改数量 */
        getFocusable(helper.getView(R.id.seek_commodity_Lin));
        helper.setOnClickListener(R.id.seek_commodity_Lin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity editor gets the current count, the stock as its limit, this adapter and
                // the screen's cart badge.
                new countCarnum(mContext, t, mhandleSqlite.selectShoppingNum(String.valueOf(t.getGoods_id()), person.getString("county_id", "")), SeekAdapter.this,
                        mseek_car_num1, t.getGoods_stock());
            }
        });

        /* 添加至货架 */
        getFocusable(helper.getView(R.id.seek_commodity_qingdan));
        helper.setOnClickListener(R.id.seek_commodity_qingdan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the goods is already on the shelf, a toast is shown and the method stops, so
                // insertQD is not run twice for the same goods.
                if(mhandleSqlite.queryCaigouQd(String.valueOf(t.getGoods_id()))){
                    ToastUtils.showToast(mContext, R.string.yetShelf, Toast.LENGTH_SHORT);
                    return;
                }
                // After the insert, rebinding switches this row's shelf text and icon.
                mhandleSqlite.insertQD(t, mContext);
                ToastUtils.showToast(mContext, R.string.yesShelf, Toast.LENGTH_SHORT);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Runs on every bind for the count and shelf areas. It makes the view focusable, but not in
     * touch mode, so a tap clicks it at once, and requests focus for it.
     */
    public void getFocusable(View v){
        v.setFocusable(true);
        v.setFocusableInTouchMode(false);
        v.requestFocus();
        v.requestFocusFromTouch();
    }


    /**
     * Posts a cart deletion to Api.url_shop_del with the session sign, uid, region ids and the
     * items as Base64. The local row is already deleted when this runs; a network error only shows
     * a toast, and the response body is not read.
     */
    public void delData(String items){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", person.getString("sign", ""));
        params.put("uid", person.getString("uid", ""));
        params.put("province_id", person.getString("province_id", ""));
        params.put("city_id", person.getString("city_id", ""));
        params.put("zone_id", person.getString("zone_id", ""));
        params.put("county_id", person.getString("county_id", ""));
        // getBytes uses the platform default charset, and Base64.DEFAULT output ends with a line
        // break.
        params.put("items", Base64.encodeToString(items.getBytes(), Base64.DEFAULT));
        new OkHttpRequest.Builder().url(Api.url_shop_del).params(params).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(mcontext, R.string.noNetWork, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Builds a one-element JSON array by hand, with both values written as quoted strings. For
     * example, goods id 12 and goods_number 3 give [{"goods_id":"12","number":"3"}]. The number
     * comes from the bean, not from the local cart count.
     */
    public String changeCar(tianxia_cg_Goods cars) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("{");
        sb.append('"').append("goods_id").append('"').append(":").
                append('"').append(cars.getGoods_id()).append('"');
        sb.append(",");
        sb.append('"').append("number").append('"').append(":").
                append('"').append(cars.getGoods_number()).append('"');
        sb.append("}");
        sb.append("]");
        return sb.toString();
    }

    /**
     * Shows the badge with the text from queryCarCountMain while the county's cart has any rows,
     * and hides it otherwise.
     */
    public void carNum(ViewHolder helper){
        if(mhandleSqlite.queryShoppingCarCount(person.getString("county_id", "")) > 0){
            mseek_car_num1.setVisibility(View.VISIBLE);
            mseek_car_num1.setText(mhandleSqlite.queryCarCountMain(person.getString("county_id", "")));
        }else{
            mseek_car_num1.setVisibility(View.GONE);
        }
    }

}
