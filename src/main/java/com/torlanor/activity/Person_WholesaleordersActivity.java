/*
 * Shows the seller's wholesale orders as four swipeable pages, one NewWholesaleorders_Fragment per
 * status code, with radio-button tabs and a sliding indicator. onCreate resets
 * tianxia_cg_Data.refresh, reads an optional "type" extra, then finds views, builds the tabs from
 * the screen width, creates the fragments, wires the listeners and finally calls isselect to open
 * the matching page. The pager listener clicks the tab for the page shown and the tab listener
 * animates the indicator, sets the title and moves the pager, with currentIndicatorLeft carrying
 * the indicator position between moves.
 */
package com.torlanor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.adapter.NewsFragmentPagerAdapter;
import com.torlanor.base.BaseFragment;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.fragment.NewWholesaleorders_Fragment;

import java.util.ArrayList;

public class Person_WholesaleordersActivity extends BaseFragment implements
		View.OnClickListener {
	private TextView tv_sellerorder;
	private ViewPager mViewPager;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	/**
	 * Status codes by pager position: 0→"0", 1→"3", 2→"4", 3→"8".
	 */
	private ArrayList<String> lists = new ArrayList<String>();
	/**
	 * Tab labels; an index equals a button's id and its pager position.
	 */
	public static String[] tabTitle = { "全部订单", "待发货", "已发货", "已完成" };
	private LayoutInflater mInflater;
	/**
	 * Pixel x the indicator was last moved to, where the next slide begins.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * One quarter of the screen width, used for each tab and for the indicator.
	 */
	private int indicatorWidth;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private RelativeLayout rl_seller_back;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_wholesaleorders);
		type = getIntent().getStringExtra("type");
		// The shared refresh flag is reset each time this screen is created.
		tianxia_cg_Data.refresh = 0;
		// A missing or blank extra falls back to "0", the all-orders page.
		if (type == null || type.trim().length() == 0) {
			type = "0";
		}
		// Order matters: views first, then indicatorWidth and the buttons, then the adapter, then
		// the listeners, so isselect finds buttons to check and a page to move to.
		findViewById();
		initView();
		initFragment();
		setListener();
		isselect(type);
	}

	/**
	 * 划线 跳转
	 * 
	 * @param type
	 */
	public void isselect(String type) {
		// Sizes the indicator to one tab, then maps the code to a tab: "0"→0, "3"→1, "4"→2, "8"→3.
		// Any other numeric code matches no case, leaving the offset 0 and no tab checked here; a
		// non-numeric code makes Integer.parseInt throw NumberFormatException.
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动条的宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
		if (type != null && type.length() != 0) {
			RadioButton rb;
			// Local shadowing the field; holds the target offset, e.g. code "4" with 270-px tabs
			// gives 540.
			int indicatorWidth = 0;
			int inttype = Integer.parseInt(type);
			switch (inttype) {
			case 0:
				tv_sellerorder.setText(tabTitle[0]);
				indicatorWidth = 0;
				rb = ((RadioButton) rg_nav_content.getChildAt(0));
				rb.setChecked(true);
				mViewPager.setCurrentItem(0);
				break;
			case 3:
				tv_sellerorder.setText(tabTitle[1]);
				indicatorWidth = Person_WholesaleordersActivity.this.indicatorWidth * 1;
				rb = ((RadioButton) rg_nav_content.getChildAt(1));
				rb.setChecked(true);
				mViewPager.setCurrentItem(1);
				break;
			case 4:
				tv_sellerorder.setText(tabTitle[2]);
				indicatorWidth = Person_WholesaleordersActivity.this.indicatorWidth * 2;
				rb = ((RadioButton) rg_nav_content.getChildAt(2));
				rb.setChecked(true);
				mViewPager.setCurrentItem(2);
				break;
			case 8:
				tv_sellerorder.setText(tabTitle[3]);
				indicatorWidth = Person_WholesaleordersActivity.this.indicatorWidth * 3;
				rb = ((RadioButton) rg_nav_content.getChildAt(3));
				rb.setChecked(true);
				mViewPager.setCurrentItem(3);
				break;
			}
			// Equal start and end with zero duration and fillAfter place the indicator directly at
			// the offset, and storing it makes later slides start there.
			currentIndicatorLeft = indicatorWidth;
			TranslateAnimation animation = new TranslateAnimation(
					currentIndicatorLeft, indicatorWidth, 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(0);
			animation.setFillAfter(true);
			iv_nav_indicator.startAnimation(animation);
		}
	}

	/**
	 * This no-argument method overloads the framework's findViewById, and the calls inside it
	 * resolve to the int version.
	 */
	private void findViewById() {
		tv_sellerorder = (TextView) findViewById(R.id.tv_sellerorder);
		rl_seller_back = (RelativeLayout) findViewById(R.id.rl_seller_back);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// e.g. a 720-px-wide screen gives 180 px per tab.
		indicatorWidth = dm.widthPixels / 4;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
	}

	private void initNavigationHSV() {
		// Clears the group before adding four freshly inflated buttons.
		rg_nav_content.removeAllViews();
		RadioButton rb = null;
		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) mInflater.inflate(
					R.layout.wholesaleorder_radiobutton, null);
			// Id i lets the checked listener use checkedId as child, title and page index.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	private void initFragment() {
		// Codes in pager order; positions must match the switch in isselect and tabTitle.
		lists.add("0");
		lists.add("3");
		lists.add("4");
		lists.add("8");
		Bundle data;
		for (int i = 0; i < lists.size(); i++) {
			data = new Bundle();
			data.putString("type", lists.get(i));
			NewWholesaleorders_Fragment newfragment = new NewWholesaleorders_Fragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_seller_back:// 后退
			finish();
			break;
		}
	}

	private void setListener() {
		rl_seller_back.setOnClickListener(this);
		// viewpager 页面切换监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// performClick checks the tab, which runs the checked listener to move indicator
				// and title; positions without a button are skipped.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
					mViewPager.setCurrentItem(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 点击各个导航按钮监听
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// Slides from the last recorded left to the chosen button's left edge;
							// e.g. 0 to 360 for the third 180-px tab.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// fillAfter keeps the indicator at the end position after the
							// animation.
							animation.setFillAfter(true);
							tv_sellerorder.setText(tabTitle[checkedId]);
							iv_nav_indicator.startAnimation(animation);
							// 执行动画后，设置当天的位置，否则动画会回到移动前的位置
							mViewPager.setCurrentItem(checkedId);
							// Stored after the animation starts so the next slide begins where
							// this one ended.
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();
						}
					}
				});
	}
	

}
