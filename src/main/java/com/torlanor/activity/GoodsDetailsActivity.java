/*
 * Shows the details of one product. On create it binds the views, reads "gid" from the
 * "car_bundle" intent extra and posts a "goods/item" request; a response with data is stored in
 * goodsdetails and drawn by initData. The click handlers then work on that stored object:
 * collecting writes a row through tianxia_cg_handleSqlite, adding to the cart updates or inserts a
 * local row keyed by goods id and the user's county, and two tab labels switch between two
 * fragments that share one container. A pull layout asks whether the header scroll view is at its
 * bottom and the footer scroll view at its top to decide when to change page. Until the response
 * arrives goodsdetails is null, so the collect and cart buttons only show a toast.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.Interaction.tianxia_cg_BitmapCache;
import com.torlanor.Utils.ScreenUtil;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseFragment;
import com.torlanor.bean.GoodsDetails;
import com.torlanor.bean.GoodsDetailsListBean;
import com.torlanor.bean.Person;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.bean.tianxia_cg_Goods;
import com.torlanor.customview.TBLayout;
import com.torlanor.fragment.Goods_message_fragment;
import com.torlanor.fragment.Goods_standard_fragment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One click listener serves every button, switching on the view id. goodsdetails is the state
 * shared by the response callback, initData, setTabselect and onClick.
 */
@SuppressLint({"NewApi","ResourceAsColor"})
public class GoodsDetailsActivity extends BaseFragment implements TBLayout.OnPullListener,TBLayout.OnPageChangedListener,View.OnClickListener{
	private LinearLayout add_shopping,back_two,fuwubiaoqian;
	private ImageView back,home,sharebt;
	private TextView expirationdate,roughweight,delivery,goodstitle,realmoney,continuedrag,collect;
	private Button add_goods;
	private TextView sp_tx,tw_tx,shop_num;
	private ViewPager viewpager;     //轮播部分图片
	private LinearLayout dotsParan;  //轮播部分小点
	private int [] imageResId;       //图片来源
	private ArrayList<ImageView> images;   //加工的图片
	private List<View> dots;               //加工的白点
	// Shared by three places: ScrollTask writes it, MyPageChangeListener.onPageSelected writes it,
	// and handler message 1 reads it to move the pager.
	private int currentItem = 0;           //当前位置
	private ScheduledExecutorService scheduledExecutorService;
	String TAG = "GoodsDetailsActivity";
	private int tabIndex = 0,count=0;
	// The share panel opened by the sharebt button.
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	// Null until requestGoods gets a response whose data is not null; every handler that reads it
	// must allow for null.
	private  GoodsDetails goodsdetails=null;
	private LinearLayout sub_shopping;
	private Person person;
	private tianxia_cg_handleSqlite handleSqlite;
	private Bundle car_bundle;
	// Kept so that onDestroy can cancel it; it is tagged with this activity.
	private OkHttpRequest request;
	private FragmentManager fragmentManager;
	private Goods_standard_fragment gsf;
	private Goods_message_fragment gmf;
	private Map<String, String> goodsMap;
	// The pull callbacks compare each scroll view's scroll position with the height of its first
	// child (mHeaderContent, mFooterContent).
	private  ScrollView   mHeader,mFooter;
	private  LinearLayout  mHeaderContent,mFooterContent;
	private FrameLayout gouwuche_join;
	private TextView show_shopping_num;

	// Created when the activity is constructed, so messages are handled on that thread. Message 1
	// moves the pager to currentItem and message 2 runs initData again.
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				viewpager.setCurrentItem(currentItem);
				break;
			case 2:
				initData();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getGoodsInfo, because the response calls initData, which writes
		// into the views. car_bundle must be read before getGoodsInfo, which takes "gid" from it.
		// fragmentManager is assigned after the request is posted, and setTabselect, which
		// initData reaches, depends on it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newgoodsdetails);
		initView();
		person = GlobalApplication.getSigOrUid();
		car_bundle = getIntent().getBundleExtra("car_bundle");
		handleSqlite = new tianxia_cg_handleSqlite(this);
		getGoodsInfo();
		fragmentManager = getFragmentManager();
	}

	// true (already collected) paints the label gray and false paints it red. Callers pass the
	// result of queryCaigouQd.
	private void  addshelfColor(TextView v,boolean flag){
		if(flag){
			v.setTextColor(getResources().getColor(R.color.bg_gray));
		}else{
			v.setTextColor(getResources().getColor(R.color.tintred));
		}
	}

	// Sends goods_id to Api.head together with the header parameters for "goods/item". A network
	// error shows noNetWork. A reply with null data shows the server's msg and leaves goodsdetails
	// null. Otherwise the item is stored and the screen is filled.
	private void requestGoods(String goods_id){
		HashMap<String, String> goodsParams = new HashMap<>();
		goodsParams.put("goods_id", goods_id);
		request = new OkHttpRequest.Builder().
				url(Api.head).
				params(HttpHeadParams.addHread(goodsParams,"goods/item",this)).
				tag(this).
				post(new ResultCallback<GoodsDetailsListBean>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(GoodsDetailsActivity.this,R.string.noNetWork,Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(GoodsDetailsListBean doodsdetails) {
						if(doodsdetails.getData() == null){
							ToastUtils.showToast(GoodsDetailsActivity.this,doodsdetails.getMsg(),Toast.LENGTH_SHORT);
						}else{
							goodsdetails = doodsdetails.getData().getItem();
							initData();
						}
					}
				});
	}
	/**
	 * 获取商品详情
	 */
	public void getGoodsInfo() {
	    // getBundleExtra returns null when the intent has no "car_bundle", and this call then
	    // throws a NullPointerException. A missing "gid" key sends null as goods_id.
	    requestGoods(car_bundle.getString("gid"));

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request built in requestGoods, so its callback does not fill the views after
		// the screen is destroyed.
		request.cancel();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		fuwubiaoqian = (LinearLayout) this.findViewById(R.id.fuwubiaoqian);
		//商品详情总布局
		continuedrag= (TextView) findViewById(R.id.continuedrag);
		//添加首页 收藏 分享 框
		home = (ImageView) findViewById(R.id.home);
		collect = (TextView) this.findViewById(R.id.collect);
		sharebt = (ImageView) this.findViewById(R.id.sharebt);
		gouwuche_join = (FrameLayout) this.findViewById(R.id.gouwuche_join);
		add_goods = (Button) this.findViewById(R.id.add_goods);
		back_two = (LinearLayout) this.findViewById(R.id.back_two);
		expirationdate = (TextView) this.findViewById(R.id.expirationdate);
		roughweight = (TextView) this.findViewById(R.id.roughweight);
		delivery = (TextView) this.findViewById(R.id.delivery);
		realmoney = (TextView) this.findViewById(R.id.realmoney);
		goodstitle=  (TextView) this.findViewById(R.id.goodstitle);
		back = (ImageView) this.findViewById(R.id.back);
		mHeader = (ScrollView)findViewById(R.id.header);
		mFooter = (ScrollView)findViewById(R.id.footer);
		// Each ScrollView's first child must be a LinearLayout, otherwise these casts throw
		// ClassCastException.
		mHeaderContent = (LinearLayout)mHeader.getChildAt(0);
		mFooterContent = (LinearLayout)mFooter.getChildAt(0);

		viewpager = (ViewPager) this.findViewById(R.id.vp);
		//点点内容
		dotsParan = (LinearLayout) this.findViewById(R.id.dotsNum);

		//图文、商品 切换
		tw_tx = (TextView) this.findViewById(R.id.tw_tx);
		sp_tx = (TextView) this.findViewById(R.id.sp_tx);
		shop_num = (TextView) findViewById(R.id.shop_num);
		//添加点击事件
		home.setOnClickListener(this);
		tw_tx.setOnClickListener(this);
		sp_tx.setOnClickListener(this);
		back.setOnClickListener(this);
		back_two.setOnClickListener(this);
		add_goods.setOnClickListener(this);
		gouwuche_join.setOnClickListener(this);
		sharebt.setOnClickListener(this);
		collect.setOnClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean headerFootReached(MotionEvent event) {
		// True once the header is scrolled to its end. Example: content 1500 px, view 600 px,
		// scrollY 900 gives 900 + 600 = 1500 ≥ 1500.
		return mHeader.getScrollY()+mHeader.getHeight() >= mHeaderContent.getHeight();
	}


	@Override
	public boolean footerHeadReached(MotionEvent event) {
		// True only while the footer is at its very top, with scrollY equal to 0.
		return mFooter.getScrollY() == 0;
	}
	@Override
	public void onPageChanged(int page) {
		// Only logs which screen is showing; no state changes.
		System.out.println("stub"+page);
		switch (page) {
		case TBLayout.SCREEN_HEADER:
			Log.v("tag", "SCREEN_HEADER");
			break;
		case TBLayout.SCREEN_FOOTER:
			Log.v("tag", "SCREEN_FOOTER");
			break;
		}
	}

	// Hides both fragments, then adds the chosen one on first use or shows it later, all in one
	// transaction. Each fragment is built once and reused. Any index other than 0 or 1 only hides
	// both.
	public void setTabselect(int index){
		FragmentTransaction transactio = fragmentManager.beginTransaction();
		hideFragmnets(transactio);
		switch (index){
			case 0:
				chooseTab(index);
				if(gsf == null){
					if(goodsdetails == null){
						// If the tab is opened before the response arrives, the fragment is built
						// with null and is never rebuilt, because later calls only show it.
						gsf = new Goods_standard_fragment(null,this);
					}else{
						gsf = new Goods_standard_fragment(goodsdetails.getImg_des(),this);
					}
					transactio.add(R.id.tuwen_content,gsf);
				}else{
					transactio.show(gsf);
				}
				break;
			case 1:
				chooseTab(index);
				if(gmf == null){
					// Receives goodsdetails as it is at that moment, which may be null if the tab
					// is clicked before loading.
					gmf = new Goods_message_fragment(goodsdetails);
					transactio.add(R.id.tuwen_content,gmf);
				}else{
					transactio.show(gmf);
				}
				break;
		}

		transactio.commit();

	}

	private void hideFragmnets(FragmentTransaction transactio){
		if(gmf != null){
			transactio.hide(gmf);
		}
		if(gsf != null){
			transactio.hide(gsf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// The caller tells the buttons apart by result code: 5 for home, 1 for the cart
			// button.
			setResult(5);
			this.finish();
			break;
			//返回
		case R.id.back:
			// Refreshes the list adapter held by tianxia_cg_Data before leaving, so its rows pick
			// up cart changes made here.
			if (tianxia_cg_Data.Adapter != null) {
				tianxia_cg_Data.Adapter.notifyDataSetChanged();
			}
			finish();
			break;
			//分享框
		case R.id.sharebt:
			mController.openShare(this, false);
			break;
			//添加购物车返回按键
		case R.id.back_two:
			if (tianxia_cg_Data.Adapter != null) {
				tianxia_cg_Data.Adapter.notifyDataSetChanged();
			}
			finish();
			break;
			//商品 图文
		case R.id.sp_tx:
			setTabselect(1);
			break;
			//图文
		case R.id.tw_tx:
			setTabselect(0);
			break;
			//收藏
		case R.id.collect:
			if(goodsdetails == null){
				ToastUtils.showToast(this,R.string.noNetWork,Toast.LENGTH_SHORT);
				break;
			}
			// true means this goods id is already in the collected list, so nothing is inserted
			// again.
			boolean flag = handleSqlite.queryCaigouQd(goodsdetails.getGoods_id() + "");
			if(goodsdetails != null){
				if(flag){
					ToastUtils.showToast(this,R.string.yetShelf,Toast.LENGTH_SHORT);
				}else {
					tianxia_cg_Goods goods = new tianxia_cg_Goods();
					goods.setCategory_id(goodsdetails.getCategory_id() + "");
					goods.setGoods_id(goodsdetails.getGoods_id());
					goods.setGoods_imge(goodsdetails.getImg_thumb());
					goods.setGoods_name(goodsdetails.getName());
					goods.setGoods_price(goodsdetails.getPrice() + "");
					goods.setGoods_stock(goodsdetails.getStock());
					goods.setGoods_price_difference(goodsdetails.getPrice_difference() + "");
					goods.setGoods_unit_num(goodsdetails.getUnit_num());
					goods.setGoods_buy_give(goodsdetails.getBuy_give());
					goods.setGoods_buy_present(goodsdetails.getBuy_present());
					// After inserting, the label turns gray to mark the item as collected.
					tianxia_cg_handleSqlite.insertQD(goods, this);
					addshelfColor(collect,true);
					ToastUtils.showToast(this,R.string.yesShelf,Toast.LENGTH_SHORT);
				}
			}else {
				ToastUtils.showToast(this,R.string.noShelf,Toast.LENGTH_SHORT);
			}
			break;
			//添加购物车
		case R.id.add_goods:
			if(goodsdetails == null){
				ToastUtils.showToast(this, R.string.noCar,Toast.LENGTH_SHORT);
				break;
			}
			// n is the quantity of this goods already in the local cart for the user's county.
			// Above zero it becomes n+1 with total price × (n+1); for example, price 2.5 and n = 3
			// give quantity 4 and total 10.0. At zero a new row is inserted with quantity 1 and
			// total equal to the price. Once n reaches the stock, nothing more is added.
			int n = tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",person.getCounty_id());
			// With stock 5 and n = 5 the add is refused. With stock 0 every add is refused, even
			// the first.
			if(n >= goodsdetails.getStock()){
				ToastUtils.showToast(this,R.string.noStock,Toast.LENGTH_SHORT);
				break;
			}
			if(n > 0){
				tianxia_cg_handleSqlite.updateCarNum(goodsdetails.getGoods_id()+"",(n+1)+"",(Float.valueOf(goodsdetails.getPrice())
						*(n+1))+"",person.getCounty_id());
			}else{
				tianxia_cg_handleSqlite.insert(goodsdetails.getGoods_id()+"", goodsdetails.getName(), goodsdetails.getUnit_num(),
						goodsdetails.getPrice()+"", goodsdetails.getImg_thumb(), 1, (Float.valueOf(goodsdetails.getPrice())*(n+1))+"", goodsdetails.getPrice_difference(),goodsdetails.getBuy_give(),
						goodsdetails.getBuy_present(),person.getProvince_id(),person.getCity_id(),person.getZone_id(),
						person.getCounty_id(),goodsdetails.getStock()+"");
			}
			// Counts again from the database after the write, so the badge shows the stored
			// quantity.
			calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",person.getCounty_id()));
			ToastUtils.showToast(this,R.string.yesCar,Toast.LENGTH_SHORT);
			break;
			//购物车 按键
		case R.id.gouwuche_join:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 在此生命周期当中  会有toast消息框延缓  应该关闭
	 */
	@Override
	protected void onPause() {
		// Cancels any pending toast before the pause, so it does not show over the next screen.
		ToastUtils.cancelToast();
		super.onPause();
	}

	/**
	 * 加载数据
	 */
	@SuppressLint("ResourceAsColor")
	private void initData() {
		// Opens the second tab by default, unless the screen is already finishing.
		if(!isFinishing())
		setTabselect(1);
		// The carousel gets exactly one page (the thumbnail) and one dot (d1). The lists are
		// rebuilt on every call.
		images = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		ImageLoader   loader = new ImageLoader(GlobalApplication.getHttpQueue(),new tianxia_cg_BitmapCache());
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		// The cargo drawable is shown while the image loads and also when loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.cargo,R.drawable.cargo);
		loader.get(goodsdetails.getImg_thumb(),listener);

		images.add(imageView);
		dots.add(findViewById(R.id.d1));
		calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id()+"",person.getCounty_id()));
		viewpager.setAdapter(new MyAdapter());
		goodstitle.setText(goodsdetails.getName()+"\n");
		realmoney.setText("￥"+goodsdetails.getPrice());
		expirationdate.setText(goodsdetails.getEffective_time()+"天");
		roughweight.setText(goodsdetails.getWeight());
		delivery.setText(person.getCityname()+" "+person.getZonename()+" "+person.getCountyname());
		calculateNum(tianxia_cg_handleSqlite.selectShoppingNum(goodsdetails.getGoods_id() + "",person.getCounty_id()));
		boolean flag = handleSqlite.queryCaigouQd(goodsdetails.getGoods_id() + "");
		addshelfColor(collect,flag);
		int[] location = new int[2];
		continuedrag.getLocationInWindow(location);

		// Adds one bordered label per attribute. 3 sp, converted to pixels, is used both as the
		// side padding and as the left margin.
		if(goodsdetails.getAttr() != null){
			System.out.println("goodsdetails.getAttr()"+goodsdetails.getAttr().toString());
			int padding  = ScreenUtil.sp2px(this,3);
			for (int i=0;i<goodsdetails.getAttr().size();i++){

				TextView t = new TextView(this);
				t.setPadding(padding,0,padding,0);
				LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = padding;
				t.setLayoutParams(params);
				t.setText( goodsdetails.getAttr().get(i).getName());
				t.setTextAppearance(this, R.style.fuwumessage);
				t.setBackgroundResource(R.drawable.fuwuborder);
				fuwubiaoqian.addView(t);
			}
		}
	}

	// Negative counts leave the badge as it is. 0 hides it but keeps its space (INVISIBLE). 1–98
	// shows the number. 99 and above show "99+", so 120 displays "99+".
	public void calculateNum(int count){
			if (count >= 0) {
				shop_num.setVisibility(count==0?View.INVISIBLE:View.VISIBLE);
				if (count >= 99) {
					shop_num.setText("99+");
				} else {
					shop_num.setText(count + "");
				}

			}
	}
	@SuppressLint("ResourceAsColor")
	public void chooseTab(int id) {
		if (id == 0) {
			tw_tx.setBackgroundResource(R.drawable.option_right);
			tw_tx.setTextColor(Color.WHITE);
			sp_tx.setBackground(null);
			sp_tx.setTextColor(Color.BLACK);
		} else {
			tw_tx.setTextColor(Color.BLACK);
			tw_tx.setBackground(null);
			sp_tx.setBackgroundResource(R.drawable.main_red_left);
			sp_tx.setTextColor(Color.WHITE);
		}
	}
	/**
	 * 图片轮播适配器:适配图片数据到轮播的view中
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(images.get(position));

		}
	}

	/**
	 * 滚轮更换ViewPager的item页
	 *
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewpager) {
				currentItem = (currentItem + 1) % images.size();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	// Keeps currentItem in step with manual swipes and moves the highlighted dot from the old
	// position to the new one. dots must have as many entries as there are pages.
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_normal2);
			oldPosition = position;
		}
	}


}
