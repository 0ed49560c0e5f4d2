/*
 * Home-screen fragment showing a left list of categories, a goods list whose header holds an image
 * slideshow, and a popup of subcategories. requestNetWork posts the current attr_id, category_id,
 * sort and location fields from the "person" preferences, and its flag picks what happens on
 * reply: 0 rebuilds categories and goods, 1 reloads goods after a pull, 2 reloads goods after a
 * category pick. requestNetWork1 fills the slideshow separately. GlobalApplication.listIndex marks
 * the highlighted category and listIndex/ctIndex the last picked subcategory, and both row
 * adapters read them when drawing. The goods adapter is published in tianxia_cg_Data.Adapter, and
 * tianxia_cg_Data.shopfresh forces a reload when the fragment is shown again.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.ListPopupWindow;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.activity.WebActivity;
import com.torlanor.adapter.tianxia_cg_mainTwo_ListView_Adapter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Advert;
import com.torlanor.bean.AdvertData;
import com.torlanor.bean.Category;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.library.Animations.DescriptionAnimation;
import com.torlanor.library.Indicators.PagerIndicator;
import com.torlanor.library.SliderLayout;
import com.torlanor.library.SliderTypes.BaseSliderView;
import com.torlanor.library.SliderTypes.DefaultSliderView;
import com.torlanor.library.Tricks.ViewPagerEx;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "ShowToast", "ResourceAsColor", "ViewHolder",
		"InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fgc_main extends Fragment implements tianxia_cg_XListView.IXListViewListener,
		BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

	// Root view inflated in onCreateView; initView finds its children here, so it must run after
	// the inflation.
	private View v;
	private ListView main_category_list;
	private tianxia_cg_XListView main_commodity_list;
	private tianxia_cg_mainOne_ListView_Adapter list1adapter;
	private tianxia_cg_mainTwo_ListView_Adapter list2adapter;
	// Holds the slideshow and is added as the header of the goods list, and is also passed to each
	// goods adapter.
	private View header_view;
	private SliderLayout slideshow;
	// Only ever "0" in this class; sent with every goods request and handed to the goods adapter.
	private String attr_id = "0";
	// Reset to "0" by initMainData or by tapping the first category row; set to a subcategory's id
	// when a popup row is picked.
	private String category_id = "0";
	// Filled only by jsonCategoryGoods; the entry at index 0 gets no subcategory list, matching
	// the click handler that never opens a popup for row 0.
	private List<Category> categorys = new ArrayList<Category>();
	// The same list instance is cleared and refilled by both parsers and then handed to each new
	// goods adapter.
	private List<tianxia_cg_Goods> goodsInfo = new ArrayList<tianxia_cg_Goods>();
	private List<Advert> adverts;
	private LinearLayout main_fragment_nogoods;
	private SharedPreferences person;
	private callPrpgressDialog progressDialog;
	
	private ListPopupWindow listwindow;
	private ListView list_list;
	// Horizontal popup offset of 72 dp, converted once in onCreateView.
	private int xoff;
	// 85 dp added to the popup's y offset in initPopList, on top of the tapped row's position
	// within the category list.
	private int h3;
	// Category row and subcategory row of the last popup pick; listAdpter highlights a row only
	// while listIndex still equals GlobalApplication.listIndex.
	private int listIndex;
	private int ctIndex;
	private PopupWindow point;

	// Resets both filters and runs a full reload with flag 0, which also rebuilds the category
	// list.
	public void initMainData() {
		attr_id = "0";
		category_id = "0";
		requestNetWork(attr_id, category_id, 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		if (!hidden) {

			// With both lists filled, reload only when the shared shopfresh flag is set, clearing
			// it afterwards, and otherwise just redraw the goods; if either list is empty, as
			// after a failed or empty load, always do a full reload.
			if (categorys.size() > 0 && goodsInfo.size() > 0) {

				if (tianxia_cg_Data.shopfresh) {
					initMainData();
					tianxia_cg_Data.shopfresh = false;
				}

				if (list2adapter != null)
					list2adapter.notifyDataSetChanged();

			} else
				initMainData();

		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressDialog = new callPrpgressDialog(getActivity());
		person = getActivity().getSharedPreferences("person",
				getActivity().MODE_PRIVATE);
		// Selects the first category row before any list is built.
		GlobalApplication.listIndex=0;
		xoff=Dp2Px(getActivity(),72);
		h3=Dp2Px(getActivity(),85);
		v = inflater.inflate(R.layout.main_fragment, null);
		header_view = inflater.inflate(R.layout.main_head_list, null);
		initView();
		// requestNetWork reads tianxia_cg_Data.sort, so the sort is reset before the first
		// request.
		tianxia_cg_Data.sort = "0";
		// Goods and adverts are requested one after the other without waiting, so their replies
		// may arrive in either order.
		requestNetWork(attr_id, category_id, 0);
		requestNetWork1();
		return v;
	}

	// 请求商品列表，flag：0 首次加载，1 下拉刷新，2 切换分类
	private void requestNetWork(String attr_id, String category_id,
			final int flag) {

		// A pull shows its own header indicator, so only flags 0 and 2 open the dialog; the error
		// path closes whichever one was opened.
		if (flag != 1) {
			progressDialog.StartProgress();
		}

		Map<String, String> ad = new HashMap<String, String>();
		ad.put("attr_id", attr_id);
		// Preference values not yet stored are sent as empty strings.
		ad.put("sign", person.getString("sign", ""));
		ad.put("uid", person.getString("uid", ""));
		ad.put("province_id", person.getString("province_id", ""));
		ad.put("city_id", person.getString("city_id", ""));
		ad.put("zone_id", person.getString("zone_id", ""));
		ad.put("county_id", person.getString("county_id", ""));
		// Always page 1: load-more is switched off in initView and onLoadMore does nothing.
		ad.put("page", "1");
		ad.put("sort", tianxia_cg_Data.sort);
		ad.put("category_id", category_id);
		new OkHttpRequest.Builder().url(Api.url_goods_list).params(ad)
				.tag(this).post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						if (flag == 1)
							onLoad();
						else
							progressDialog.DismissProgress();
						ToastUtils.showToast(getActivity(),
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String response) {

						// Flag 0 parses categories and goods and, when no goods come back, shows
						// the empty layout without rebuilding either adapter; flags 1 and 2 parse
						// goods only and leave the category list as it is, so a non-200 reply
						// there shows an empty goods list.
						switch (flag) {
						case 0:
							jsonCategoryGoods(response);
							if (goodsInfo.size() > 0) {
								main_fragment_nogoods.setVisibility(View.GONE);
								getDataCategory(categorys);
								getDataGoods(goodsInfo);
							} else {
								main_fragment_nogoods
										.setVisibility(View.VISIBLE);
							}
							progressDialog.DismissProgress();
							break;
						case 1:
							jsonGoods(response);
							getDataGoods(goodsInfo);
							onLoad();
							break;
						case 2:
							jsonGoods(response);
							getDataGoods(goodsInfo);
							progressDialog.DismissProgress();
							break;
						}
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (slideshow != null)
			slideshow.stopAutoCycle();
	}

	// 请求广告栏数据
	public void requestNetWork1() {

		// Unlike the goods request, the advert fields come from GlobalApplication rather than the
		// "person" preferences.
		Person p = GlobalApplication.getSigOrUid();

		Map<String, String> ad = new HashMap<String, String>();
		ad.put("sign", p.getSign());
		ad.put("uid", p.getUid());
		ad.put("province_id", p.getProvince_id());
		ad.put("city_id", p.getCity_id());
		ad.put("zone_id", p.getZone_id());
		ad.put("county_id", p.getCounty_id());

		new OkHttpRequest.Builder().url(Api.url_home_attr).tag(this)
				.params(ad).post(new ResultCallback<AdvertData>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(AdvertData data) {

						adverts = data.getData().getList();

						if (adverts.size() >= 0) {

							for (Advert ad : adverts) {
								DefaultSliderView textSliderView = new DefaultSliderView(
										getActivity());
								textSliderView
										.description(ad.getName())
										.image(ad.getImg_thumb())
										.setScaleType(
												BaseSliderView.ScaleType.Fit)
										.setOnSliderClickListener(Fgc_main.this);

								Bundle bundle = new Bundle();
								textSliderView.bundle(bundle);

								// Slides with an empty url get no "url" key, and onSliderClick
								// opens a page only when that key is present.
								if (!TextUtils.isEmpty(ad.getName()))
									bundle.putString("extra", ad.getName());

								if (!TextUtils.isEmpty(ad.getUrl()))
									bundle.putString("url", ad.getUrl());
								slideshow.addSlider(textSliderView);
							}
						}
					}
				});
	}

	// Wires the slideshow into the goods list header and registers this fragment for page changes
	// and refresh callbacks.
	public void initView() {
		main_category_list = (ListView) v.findViewById(R.id.main_category_list);
		main_commodity_list = (tianxia_cg_XListView) v
				.findViewById(R.id.main_commodity_list);
		slideshow = (SliderLayout) header_view.findViewById(R.id.slideshow);
		main_commodity_list.addHeaderView(header_view);
		slideshow.setPresetTransformer(SliderLayout.Transformer.Default);
		slideshow
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slideshow.setCustomAnimation(new DescriptionAnimation());
		// 4000 ms per slide; onStart sets the same value again.
		slideshow.setDuration(4000);
		slideshow
				.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
		slideshow.addOnPageChangeListener(this);
		main_fragment_nogoods = (LinearLayout) v
				.findViewById(R.id.main_fragment_nogoods);
		main_commodity_list.setPullLoadEnable(false);
		main_commodity_list.setXListViewListener(this);
	}

	// Ends the header refresh started by a pull and updates its refresh-time label.
	private void onLoad() {
		main_commodity_list.stopRefresh();
		main_commodity_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Flag 1 keeps the current filters and refreshes goods without the progress dialog.
		requestNetWork(attr_id, category_id, 1);
	}

	@Override
	public void onLoadMore() {
	}

	// Builds a new category adapter over the given list each time and then attaches the click
	// handler for that same list.
	public void getDataCategory(List<Category> categorys) {
		list1adapter = new tianxia_cg_mainOne_ListView_Adapter(categorys);
		main_category_list.setAdapter(list1adapter);
		list1adapter.notifyDataSetChanged();

		categoryOnclick(categorys);
	}

	// Always builds the adapter over the goodsInfo field with the current attr_id and category_id,
	// and publishes it in tianxia_cg_Data.Adapter for code outside this fragment.
	public void getDataGoods(List<tianxia_cg_Goods> goodsList) {
		list2adapter = new tianxia_cg_mainTwo_ListView_Adapter(getActivity(),
				goodsInfo, header_view, main_commodity_list, attr_id,
				category_id);
		tianxia_cg_Data.Adapter = list2adapter;
		main_commodity_list.setAdapter(list2adapter);
		list2adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 点击广告
	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Only slides carrying a url open WebActivity; a missing "extra" becomes the text "null"
		// through string concatenation.
		String url = slider.getBundle().getString("url");
		if (url != null) {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("titleName", slider.getBundle().get("extra") + "");
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Setting the duration posts the cycle again after onStop stopped it.
		slideshow.setDuration(4000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the slideshow while the fragment is not visible; onStart restarts it.
		slideshow.stopAutoCycle();
	}

	// 多级分类显示
	public void categoryOnclick(final List<Category> categorys) {

		main_category_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						GlobalApplication.listIndex = position;
						list1adapter.notifyDataSetChanged();

						if (position == 0) {
							category_id="0";
							requestNetWork(attr_id, category_id, 2);
						} else {
							pop(view, categorys.get(position).getcSon());
						}
					}
				});
	}

	// Both lists are cleared before parsing, so a JSON error or a status other than 200 leaves
	// them empty or filled only up to the failing item; "data" and "list" are read before the
	// status check, so a reply without them also ends here with empty lists.
	public void jsonCategoryGoods(String jsonStr) {
		categorys.clear();
		goodsInfo.clear();
		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			JSONArray arrayList = goodsjsonObject.getJSONArray("list");
			int status = Integer.valueOf(object.getString("status"));

			switch (status) {
			case 200:
				JSONArray array = goodsjsonObject.getJSONArray("category");
				for (int i = 0; i < array.length(); i++) {

					JSONObject categoryObj = array.getJSONObject(i);
					Category category = new Category();
					category.setCategory_name(categoryObj.getString("name"));
					// The first category (i == 0) gets no subcategory list.
					if (i > 0) {
						List<Map<String, String>> cSon = new ArrayList<Map<String, String>>();

						JSONArray ct = categoryObj.getJSONArray("list");
						for (int j = 0; j < ct.length(); j++) {
							JSONObject ctObj = ct.getJSONObject(j);
							Map<String, String> son = new HashMap<String, String>();
							son.put("category_id", ctObj
									.getString("category_id"));
							son.put("name", ctObj.getString("name"));
							cSon.add(son);
						}
						category.setcSon(cSon);
					}
					categorys.add(category);

				}
				for (int j = 0; j < arrayList.length(); j++) {
					JSONObject jsonInfo = arrayList.getJSONObject(j);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo
							.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo
							.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo
							.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods
							.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo
							.getString("buy_present"));
					// isNull is true for a missing key as well as a JSON null, and in both cases
					// attr stays unset.
					if (!jsonInfo.isNull("attr")) {
						JSONArray attr = jsonInfo.getJSONArray("attr");
						String at[] = new String[attr.length()];
						for (int i = 0; i < attr.length(); i++) {
							JSONObject jo = attr.getJSONObject(i);
							at[i] = jo.getString("name");
						}
						cg_Goods.setAttr(at);
					}
					goodsInfo.add(cg_Goods);
				}

				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Same goods parsing as jsonCategoryGoods, but the category list is left untouched.
	public void jsonGoods(String jsonStr) {
		goodsInfo.clear();
		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			JSONArray arrayList = object.getJSONObject("data").getJSONArray(
					"list");
			int status = Integer.valueOf(object.getString("status"));

			switch (status) {
			case 200:
				for (int j = 0; j < arrayList.length(); j++) {
					JSONObject jsonInfo = arrayList.getJSONObject(j);
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo
							.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo
							.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo
							.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods
							.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo
							.getString("buy_present"));
					if (!jsonInfo.isNull("attr")) {
						JSONArray attr = jsonInfo.getJSONArray("attr");
						String at[] = new String[attr.length()];
						for (int i = 0; i < attr.length(); i++) {
							JSONObject jo = attr.getJSONObject(i);
							at[i] = jo.getString("name");
						}
						cg_Goods.setAttr(at);
					}
					goodsInfo.add(cg_Goods);
				}
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 左边列表分类设置
	class tianxia_cg_mainOne_ListView_Adapter extends BaseAdapter {
		private TextView text;
		private View view;
		private List<Category> categorys;

		public tianxia_cg_mainOne_ListView_Adapter(List<Category> categorys) {
			this.categorys = categorys;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.main_category_list, null);
			text = (TextView) view.findViewById(R.id.main_category_list_text);
			this.view = view.findViewById(R.id.main_category_list_view);
			if (position == categorys.size() - 1) {
				this.view.setVisibility(View.GONE);
			}
			text.setText(categorys.get(position).getCategory_name());

			if (GlobalApplication.listIndex == position) {
				text.setTextColor(Color.parseColor("#e65252"));
				this.view.setBackgroundColor(Color.parseColor("#e65252"));
			} else {
				text.setTextColor(Color.BLACK);
				this.view.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

	}

	//根据dp转像素
	public int Dp2Px( Context context, float dp ) {
	    final float scale = context.getResources().getDisplayMetrics().density;

	    return (int) (dp * scale + 0.5f);

    }
	
	// Dismisses any popup still open before building a new one, so at most one shows at a time.
	public void pop(View view,List<Map<String, String>> map){
		if(listwindow==null) 
			initPopList(view,map);
		else{
			listwindow.dismiss();
			initPopList(view,map);
		}
		
	}
	
	// Builds the subcategory popup and places it next to the tapped row, centered on that row
	// where it fits.
	public void initPopList(View view,final List<Map<String, String>> cSon) {
		listwindow = new ListPopupWindow(getActivity(),R.layout.listpopu);
		View mView = listwindow.getView();
		list_list = (ListView) mView.findViewById(R.id.popo_rightlist);
		ViewGroup.LayoutParams params = list_list.getLayoutParams();
		// h1 is the tapped row's vertical center within the category list, h2 half the popup
		// height at 46 dp per row, h22 the full height.
		int h1=(int) view.getY()+view.getHeight()/2;
		int h2=(Dp2Px(getActivity(),46)*cSon.size()/2);
		int h22=(Dp2Px(getActivity(),46)*cSon.size());
		int yoff=h1-h2+h3;
		// Too tall for the list: pinned to the top and clamped to the list height; would cross the
		// top: pinned to the top; would cross the bottom: aligned to the bottom. At 92 px rows
		// with 3 items, h2 = 138: a center at 100 gives yoff = h3; a center at 500 in a 1000 px
		// list gives 500 - 138 + h3.
		if(h22>=main_category_list.getHeight()){
			yoff=h3;
			params.height=main_category_list.getHeight();
			list_list.setLayoutParams(params);
		}else if(h1<h2){
			yoff=h3;
		}else if((main_category_list.getHeight()-h1)<h2){
			yoff=main_category_list.getHeight()-h22+h3;
		}
		listAdpter adpter = new listAdpter(cSon);
		list_list.setAdapter(adpter);
		listwindow.showAtLocation(view, Gravity.NO_GRAVITY, xoff,yoff); 
        // 监听窗体中的键盘事件  
		mView.setOnKeyListener(new View.OnKeyListener() {  
            public boolean onKey(View v, int keyCode, KeyEvent event) { 
            	boolean dismiss=false;
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果返回键按下  
                    listwindow.dismiss(); //释放弹窗  
                    dismiss = true;  
                }
				return dismiss;
            }  
        });  
  
        // 触摸窗体时关闭弹窗  
        mView.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                if (listwindow != null && listwindow.isShowing()) { // 如果窗口存在  
                	listwindow.dismiss(); // 释放  
                }  
                return false;  
            }  
        });  
        list_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Remembers the pick so the same row is highlighted when this category's popup
				// opens again, then reloads goods with flag 2.
				category_id=cSon.get(position).get("category_id");
				listIndex=GlobalApplication.listIndex;
				ctIndex=position;
				requestNetWork(attr_id, category_id, 2);
				listwindow.dismiss(); 
			}
		});
       
	}

	// Fills the popup rows; a row is highlighted only when the popup belongs to the stored
	// category (listIndex) and its position equals ctIndex.
	class listAdpter extends BaseAdapter{
		private List<Map<String,String>> cSon;

		public listAdpter( List<Map<String,String>> cSon) {
			this.cSon = cSon;
		}

		@Override
		public int getCount() {
			return cSon.size();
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
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_category_list , null);
			TextView popu_list_text=(TextView) view.findViewById(R.id.popu_list_text);
			View popu_list_view=view.findViewById(R.id.popu_list_view);
			
			popu_list_text.setText(cSon.get(position).get("name"));
			if (listIndex == GlobalApplication.listIndex && ctIndex==position ) {
				popu_list_text.setTextColor(Color.parseColor("#e65252"));
				popu_list_view.setBackgroundColor(Color.parseColor("#e65252"));
			} else {
				popu_list_text.setTextColor(Color.BLACK);
				popu_list_view.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}
			if(position==cSon.size()-1){
				popu_list_view.setVisibility(View.GONE);
			}
			return view;
		}
		
	}

}
