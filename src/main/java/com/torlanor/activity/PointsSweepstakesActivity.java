/*
 * Shows one goods item's detail page and lets the user add it to a local cart. onCreate binds the
 * views, reads the signed-in person and opens the SQLite helper, then posts one detail request.
 * When the response carries data, the item goes into goodsdetails and initData fills the title,
 * prices, delivery area and service tags, loads the thumbnail into a one-page ViewPager and opens
 * tab 1. The TBLayout header and footer scroll views report through two callbacks when the header
 * is scrolled to its bottom or the footer to its top. Tab switching reuses its two fragments,
 * which share one container, by hiding both and then showing or adding the chosen one in a single
 * transaction.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Paint;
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
 * 积分跳转抽奖 商品详情页
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PointsSweepstakesActivity extends BaseFragment implements TBLayout.OnPullListener,
		TBLayout.OnPageChangedListener, View.OnClickListener{
	String TAG = "GoodsDetailsActivity";

	private ImageView back;

	private TBLayout mLayout;
	private ScrollView mHeader;
	private ScrollView mFooter;
	private LinearLayout mHeaderContent;
	private LinearLayout mFooterContent;

	/**
	 * 商品信息
	 */
	private ViewPager viewpager;
	private LinearLayout dotsParan;
	private Person person;
	// 轮播

	/**
	 * 存放所有轮播图的图片
	 */
	private ArrayList<ImageView> images;
	private List<View> dots; // 图片标题正文的那些点
	// Pager index shared by MyPageChangeListener, ScrollTask and handler message 1.
	private int currentItem = 0;
	private int tabIndex = 0;
	private int count = 0;

	private TextView goodstitle;
	/**
	 * 现价
	 */
	private TextView realmoney;
	/**
	 * 原价
	 */
	private TextView discountmoney;
	/**
	 * 有效期
	 */
	private TextView expirationdate;
	/**
	 * 重量 （毛重）
	 */
	private TextView roughweight;
	/**
	 * 配送
	 */
	private TextView delivery;
	/**
	 * 图文或者商品
	 */
	private TextView tw_tx,sp_tx;
	private LinearLayout fuwubiaoqian;
	private TextView continuedrag;//继续拖拽
	// 按钮分享
	private ImageView sharebt;
	

	private Button add_goods;
	private TextView show_shopping_num;
	private Bundle car_bundle;
	private LinearLayout sub_shopping;
	private TextView shop_num;
	private LinearLayout add_shopping;
	private OkHttpRequest request;
	private LinearLayout back_two;
	private FragmentManager fragmentManager;
	private Goods_message_fragment gmf;
	private Goods_standard_fragment gsf;
	private Map<String, String> goodsMap;

	private int[] imageResId;
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * sqlite的数据库存储
	 */
	private tianxia_cg_handleSqlite handleSqlite;
	// person must be assigned before getGoodsInfo, because requestGoods reads its sign and uid.
	// The views must be bound before the response arrives, because the callback writes to them.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pointssweepstakes);
		initView();
		person= GlobalApplication.getSigOrUid();
		car_bundle = getIntent().getBundleExtra("car_bundle");

		handleSqlite = new tianxia_cg_handleSqlite(this);
		getGoodsInfo();
		fragmentManager=getFragmentManager();
	}
	
	// true paints the text gray and false paints it tintred.
	private void addshelfColor(TextView tx,boolean b) {
		if(b){
			tx.setTextColor(getResources().getColor(R.color.bg_gray));
		}else{
			tx.setTextColor(getResources().getColor(R.color.tintred));
		}
	}

	/**
	 * 请求商品详情页面
	 */
	private void requestGoods(String goods_id, String province_id, String city_id, String zone_id,
			String county_id) {
		// The request parameters are the item id, the caller's sign and uid, and the four region
		// ids.
		HashMap<String, String> ha = new HashMap<String, String>();

		ha.put("goods_id", "63");
		ha.put("sign", person.getSign());
		ha.put("uid", person.getUid());
		ha.put("province_id", "1");
		ha.put("city_id", "1");
		ha.put("zone_id", "6");
		ha.put("county_id", "61");
		// Posts to Api.head with params built by HttpHeadParams.addHread from the map and the item
		// path. The request is tagged with this activity and kept in request so onDestroy can
		// cancel it.
		request = new OkHttpRequest.Builder().url(Api.head).params(HttpHeadParams.addHread(ha, Api.url_goods_item, this)).tag(this)
				.post(new MyResultCallback<GoodsDetailsListBean>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtils.showToast(PointsSweepstakesActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(GoodsDetailsListBean doodsdetails) {
						// With no data the server's message is toasted and goodsdetails keeps its
						// old value, which is null on first load, so add_goods then shows noCar.
						if(doodsdetails.getData()==null){
							ToastUtils.showToast(PointsSweepstakesActivity.this, doodsdetails.getMsg(), Toast.LENGTH_SHORT);
						}else{
							// The field must be set before initData, because initData and
							// setTabselect read it.
							goodsdetails = doodsdetails.getData().getItem();
							initData();
						}
					}
				});
	}

	public void getGoodsInfo() {
		requestGoods("", "", "", "", "");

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
		// request is built in requestGoods, which onCreate reaches through getGoodsInfo.
		request.cancel();
	}

	private void initView() {
		fuwubiaoqian = (LinearLayout) findViewById(R.id.fuwubiaoqian);

		continuedrag = (TextView) findViewById(R.id.continuedrag);

		sharebt = (ImageView) findViewById(R.id.sharebt);
		add_goods = (Button) findViewById(R.id.add_goods);
		back_two = (LinearLayout) findViewById(R.id.back_two);
		expirationdate = (TextView) findViewById(R.id.expirationdate);
		roughweight = (TextView) findViewById(R.id.roughweight);
		delivery = (TextView) findViewById(R.id.delivery);
		realmoney = (TextView) findViewById(R.id.realmoney);
		goodstitle = (TextView) findViewById(R.id.goodstitle);
		back = (ImageView) findViewById(R.id.back);
		mLayout = (TBLayout) findViewById(R.id.tblayout);
		// 设置手势划动事件
		mLayout.setOnPullListener(this);
		// 设置布局改变事件
		mLayout.setOnContentChangeListener(this);
		mHeader = (ScrollView) findViewById(R.id.header);
		mFooter = (ScrollView) findViewById(R.id.footer);
		// Each scroll view holds one LinearLayout child, and the pull checks compare that child's
		// height.
		mHeaderContent = (LinearLayout) mHeader.getChildAt(0);
		mFooterContent = (LinearLayout) mFooter.getChildAt(0);
		viewpager = (ViewPager) findViewById(R.id.vp);
		dotsParan = (LinearLayout) findViewById(R.id.dotsNum);
		discountmoney = (TextView) findViewById(R.id.discountmoney);
		// Strikes through the original price.
		discountmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		tw_tx = (TextView) findViewById(R.id.tw_tx);
		sp_tx = (TextView) findViewById(R.id.sp_tx);

		shop_num = (TextView) findViewById(R.id.shop_num);

		tw_tx.setOnClickListener(this);
		sp_tx.setOnClickListener(this);

		back.setOnClickListener(this);
		back_two.setOnClickListener(this);
		add_goods.setOnClickListener(this);
		sharebt.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean headerFootReached(MotionEvent event) {
		// True once the header is scrolled to its bottom edge. For example, scrollY 600 plus a
		// view height of 800 reaches content of height 1400.
		return mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight();
	}

	@Override
	public boolean footerHeadReached(MotionEvent event) {
		// True only while the footer sits at its top.
		return mFooter.getScrollY() == 0;
	}

	// 设置布局事件
	@Override
	public void onPageChanged(int page) {
		// Only logs which screen is now showing.
		System.out.println("stub" + page);
		switch (page) {
		case TBLayout.SCREEN_HEADER: // 头部页面
			Log.v("tag", "SCREEN_HEADER");
			break;
		case TBLayout.SCREEN_FOOTER: // 底部页面
			Log.v("tag", "SCREEN_FOOTER");
			break;
		}
	}
	
	// Index 0 shows the picture-text fragment and index 1 the goods fragment. Any other index
	// hides both and commits with nothing shown. fragmentManager is set in onCreate and must be
	// ready before this is called.
	public void setTabselect(int index) {
		// 每次选中之前要去掉以前的状态
		FragmentTransaction transactio = fragmentManager.beginTransaction();
		hideFragmnets(transactio);
		switch (index) {
		case 0:
			chooseTab(index);
			if (gsf == null) {
				// 如果GsFragnment为空
				// 则创建一个并添加到界面上
				if(goodsdetails==null){
					// If the detail has not arrived yet, the fragment is built without a
					// description. It is kept, so later selections show that same instance.
					gsf = new Goods_standard_fragment(null,this);
				}else{
					gsf = new Goods_standard_fragment(goodsdetails.getImg_des(),this);
				}
				
				// Both fragments go into tuwen_content, which is why the other one is hidden
				// first.
				transactio.add(R.id.tuwen_content, gsf);
			} else {
				// 如果图文布局不为空则直接将它显示出来
				transactio.show(gsf);
			}
			break;
		case 1:
			chooseTab(index);
			if (gmf == null) {
				// 如果商品布局为空
				// 则创建一个并添加到界面上
				gmf = new Goods_message_fragment(goodsdetails);
				transactio.add(R.id.tuwen_content, gmf);
			} else {
				// 如果商品布局不为空则直接将它显示出来
				transactio.show(gmf);
			}
			break;

		default:
			break;
		}
		transactio.commit();
	}

	// Only fragments already created are hidden. A null one has never been added to the
	// transaction.
	private void hideFragmnets(FragmentTransaction transactio) {
		if (gmf != null) {
			transactio.hide(gmf);
		}
		if (gsf != null) {
			transactio.hide(gsf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.back_two:
		case R.id.back:
			// Refreshes the static adapter held in tianxia_cg_Data, if one is set, before closing.
			if (tianxia_cg_Data.Adapter != null) {
				tianxia_cg_Data.Adapter.notifyDataSetChanged();
			}
			finish();
			break;

		case R.id.sharebt:
			mController.openShare(this,false);
			break;

		// 切换到商品页面
		case R.id.sp_tx:
			setTabselect(1);
			break;

		// 切换到图文页面
		case R.id.tw_tx:
			setTabselect(0);
			break;

		// 加入购物车
		case R.id.add_goods:
			if(goodsdetails !=null){
				// n is the stored quantity for this goods id in the person's county.
				int n =handleSqlite.selectShoppingNum(""+goodsdetails.getGoods_id(),person.getCounty_id());
				if(n>0){
					// When n has reached stock, break leaves the switch, so nothing is written and the
					// success toast is skipped.
					if(n>=goodsdetails.getStock()){
						ToastUtils.showToast(PointsSweepstakesActivity.this, R.string.noStock, Toast.LENGTH_SHORT);
						break;
					}
					// The quantity rises by one and the total is recomputed as unit price times
					// the new quantity. For example, price "2.5" with n = 2 stores quantity "3"
					// and total "7.5".
					handleSqlite.updateCarNum(""+goodsdetails.getGoods_id(), ""+(n+1), 
							String.valueOf((Float.valueOf(goodsdetails.getPrice()) * (n+1))), person.getCounty_id());
				}else{
					
					// A new row starts at quantity 1, and its total is price times (n+1), which
					// equals the unit price when n is 0.
					handleSqlite.insert(
							""+goodsdetails.getGoods_id(), 
							goodsdetails.getName(),
							goodsdetails.getUnit_num(), 
							""+goodsdetails.getPrice(), 
							goodsdetails.getImg_thumb(),
							1,
							String.valueOf((Float.valueOf(goodsdetails.getPrice()) * (n+1))),
							goodsdetails.getPrice_difference(),
							goodsdetails.getBuy_give(),
							goodsdetails.getBuy_present(),
							person.getProvince_id(),
							person.getCity_id(),
							person.getZone_id(),
							person.getCounty_id(),
							""+goodsdetails.getStock()
							);
				}
			// Shown after either the update or the insert.
			ToastUtils.showToast(PointsSweepstakesActivity.this, R.string.yesCar, Toast.LENGTH_SHORT);
			}else{
				ToastUtils.showToast(PointsSweepstakesActivity.this, R.string.noCar, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// Dismisses any toast still on screen before the activity pauses.
		ToastUtils.cancelToast();
		super.onPause();
		
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		// 先设置选项卡
		if(!isFinishing()){
			setTabselect(1);
		}
		
		// 初始化图片资源
		
		images = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		
		ImageLoader almechargeUrlImageLloader = new ImageLoader(GlobalApplication.getHttpQueue(), new tianxia_cg_BitmapCache());
		ImageView image = new ImageView(this);
		image.setAdjustViewBounds(true);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, R.drawable.cargo, R.drawable.cargo);

		// Loads the thumbnail asynchronously. The cargo drawable is shown while loading and on
		// error.
		almechargeUrlImageLloader.get(goodsdetails.getImg_thumb(), listener);

		images.add(image);
		// One dot is paired with the one image, so the dot and image lists share indexes.
		dots.add(findViewById(R.id.d1));
		// 设置ViewPager的适配器
		viewpager.setAdapter(new MyAdapter());
		
		goodstitle.setText(goodsdetails.getName() + "\n" );
		realmoney.setText("" + goodsdetails.getPrice());
		// Shown with the strike-through set in initView, followed by the yuan suffix.
		discountmoney.setText(goodsdetails.getPrice_cost()+"元");
		expirationdate.setText("剩余" + goodsdetails.getEffective_time() + "天");
		roughweight.setText(goodsdetails.getWeight());// 毛重
		delivery.setText(person.getCityname()+" "+person.getZonename()+ " " + person.getCountyname());
		//判断购物车里是不是已经存在此商品
		handleSqlite.queryCaigouQd(""+goodsdetails.getGoods_id());
		int[] location = new int[2];
		continuedrag.getLocationInWindow(location);
		
		if(goodsdetails.getAttr()!=null){
			
			System.out.println("goodsdetails.getAttr()"+goodsdetails.getAttr().toString());
			// 3sp converted to pixels, used as each tag's side padding and left margin.
			int spacing = ScreenUtil.sp2px(this, 3);
			// One bordered TextView is appended to fuwubiaoqian for each attribute name.
			for(int i=0;i<goodsdetails.getAttr().size();i++){
				
				TextView tv = new TextView(this);
				tv.setPadding(spacing, 0, spacing, 0);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=spacing;
                tv.setLayoutParams(layoutParams);
                
				tv.setText(goodsdetails.getAttr().get(i).getName());
				tv.setTextAppearance(this, R.style.fuwumessage);
				tv.setBackgroundResource(R.drawable.fuwuborder);
				fuwubiaoqian.addView(tv);
			}
		}
	
	}

	// 标签切换时分别设置另一个背景颜色与字体颜色
	@SuppressLint("ResourceAsColor")
	public void chooseTab(int id) {
		// 0 highlights the picture-text tab, and any other value highlights the goods tab.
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

	// Subclasses supply onError and onResponse. This base class only sets the window title to
	// loading before the request and replaces it afterwards.
	public abstract class MyResultCallback<T> extends ResultCallback<T> {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			setTitle("loading...");
		}

		@Override
		public void onAfter() {
			super.onAfter();
			setTitle("Sample-okHttp");
		}
	}

	// Overriding dispatchMessage handles each message directly. what 1 moves the pager to
	// currentItem and what 2 reruns initData.
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				viewpager.setCurrentItem(currentItem);
				break;
			case 2:
				initData();
				break;
			}
		};
	};

	// One page per entry in images. Each page's key is the ImageView itself, so isViewFromObject
	// compares by identity.
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return images.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// 将ImageView加入ViewPager中
			((ViewPager) container).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(images.get(position));
		}
	}

	// 当ViewPager中页面的状态发生改变时调用
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 to match the initial currentItem.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears the previous dot's highlight and highlights the newly selected page's dot.
			currentItem = arg0;
			// 设置图片滚动指示器背景
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(arg0).setBackgroundResource(R.drawable.dot_normal2);
			oldPosition = arg0;
		}
	}

	// Advances currentItem cyclically and hands the page change to handler as message 1. With
	// three images, index 2 wraps to 0, and with one image it stays at 0. images must not be
	// empty, or the modulo throws.
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewpager) {
				currentItem = (currentItem + 1) % images.size();
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

	}

	// 商品实体
	private GoodsDetails goodsdetails = null;
	/**
	 * 分享的需要的对象
	 */
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		
}
