/*
 * Runs a three-page first-launch guide in a ViewPager, with a row of dots that marks the current
 * page, and on the last page sets a button that leaves the guide. When the screen is created, it
 * stores a true flag under "guiindex" and reads the person from GlobalApplication. It also posts
 * an anonymous-user request; a successful response writes uid and sign into the "person"
 * preferences. The pageViews list drives both the adapter and the dot array, so a dot's index
 * always matches its page's index. The person field is assigned before the request is sent, so the
 * response does not change it here.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.ScreenUtil;
import com.torlanor.Utils.Toast.SharedPreferencesUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GuidepageActivity extends BaseActivity {
	/**
	 * Preference key that onCreate sets to true each time this screen is created.
	 */
	private static final String SHAREDPREFERENCES_NAME = "guiindex";
	private ViewPager mviewPager;
	/**
	 * Holds the guide pages in display order; the adapter adds and removes these same view objects
	 * rather than inflating new ones.
	 */
	public ArrayList<View> pageViews;
	private View imageView;
	/**
	 * One dot per page, with the same index as pageViews; it is filled before the pager's listener
	 * can fire.
	 */
	private View[] imageViews;
	private ViewGroup viewPics;
	private LinearLayout viewPoints;
	/**
	 * Read once in onCreate; the last page's button uses it to choose the next screen.
	 */
	private Person person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferencesUtils.setParam(this, SHAREDPREFERENCES_NAME, true);
		
		//程序启动时就判断一下有没有游客用户
		person = GlobalApplication.getSigOrUid();
		// 请求匿名用户
		requestCryptonym();

		LayoutInflater mInflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		pageViews.add(mInflater.inflate(R.layout.guipageitem, null));
		pageViews.add(mInflater.inflate(R.layout.guipageitem2, null));  //第二个导向页
		pageViews.add(mInflater.inflate(R.layout.guipageitem3, null));  //第三个导向页
		// Sized after the three pages are added, so it holds three dots.
		imageViews = new View[pageViews.size()];

		viewPics = (ViewGroup) mInflater.inflate(R.layout.guipagemain, null);
		viewPoints = (LinearLayout) viewPics.findViewById(R.id.viewGroup);
		mviewPager = (ViewPager) viewPics.findViewById(R.id.guidePages);
		// 圆点宽和高 根据手机分辨率适配
		int pointSise = ScreenUtil.px2dip(GuidepageActivity.this, 50);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new View(GuidepageActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSise, pointSise);
			// These margins are raw pixels, while the dot size above comes from ScreenUtil.
			params.setMargins(20, 0, 20, 0);
			imageView.setLayoutParams(params);

			imageViews[i] = imageView;

			if (i == 0) {
				// 默认选中第一页
				imageViews[i].setBackgroundResource(R.drawable.dot_normal2);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);
			}

			viewPoints.addView(imageViews[i]);
		}

		setContentView(viewPics);
		mviewPager.setAdapter(new GuidePageAdapter());
		mviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Each pass marks the selected dot and resets the dot at i when it differs;
				// selecting page 1 of 3 leaves dot 1 as dot_normal2 and dots 0 and 2 as
				// dot_normal.
				for (int i = 0; i < imageViews.length; i++) {
					// 选中哪页时，把该页改为选中状态
					imageViews[arg0]
							.setBackgroundResource(R.drawable.dot_normal2);
					if (i != arg0) {
						// 其他页改为普通状态
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}
	
	/**
	 * Sends the single form field "niming" to Api.url_cryptonym; errors are ignored, so on failure
	 * the stored uid and sign stay unchanged.
	 */
	public void requestCryptonym() {

		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("niming", "niming");

		new OkHttpRequest.Builder().url(Api.url_cryptonym).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						SharedPreferences prson = getSharedPreferences("person", MODE_PRIVATE);
						SharedPreferences.Editor editor = prson.edit();  

						try {
							JSONObject json = new JSONObject(response);
							// Reading "data" comes before the status check, so a response without
							// "data" throws into the catch and stores nothing.
							JSONObject object = json.getJSONObject("data");
							// Status arrives as a string; a non-numeric value throws and is caught
							// below.
							int status = Integer.valueOf(json.getString("status"));
							
							if (json.length() > 0) {
								if (status == 200) {
									editor.putString("uid", object.getString("uid"));
									editor.putString("sign", object.getString("sign"));
									// Writes uid and sign together and only for status 200; commit
									// writes synchronously.
									editor.commit();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 所有圆点恢复普通状态
	 */
	public void reset() {
		// Sets every dot to dot_normal, including the current one.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(R.drawable.dot_normal);
		}
	}

	/**
	 * Serves the fixed pageViews list, so the page count is the list size, three here.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			
			if (arg1 == pageViews.size() - 1) {
				// Looked up through the activity's content view; b1 is found because the last page
				// was added to the pager just above. Each time this page is instantiated, a new
				// listener replaces the old one.
				Button btnButton = (Button) findViewById(R.id.b1);
				btnButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//未选择县区时先去定位页
						if (person == null || person.getCountyname().equals("")) {
							// A null person or an empty county name sends the user to the location
							// screen with "from" set to "main".
							Intent intent = new Intent(
									GuidepageActivity.this,
									tianxia_cg_LocationActivity.class);
							intent.putExtra("from", "main");
							startActivity(intent);
						}else {
							Intent mIntent = new Intent();
							mIntent.setClass(GuidepageActivity.this, MainActivity.class);
							startActivity(mIntent);
						}
						
						// Finishes in both branches, so Back from the next screen does not return
						// to the guide.
						finish();
					}
				});
			}

			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so reference identity matches a view
			// to its key.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Saves no pager state, and restoreState ignores what it receives.
			return null;
		}
	}
}
