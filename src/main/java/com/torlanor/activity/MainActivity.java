/*
 * Hosts four tabs (home, goods shelf, cart, personal center) as fragments in show_layout,
 * switching between them by hiding all and then adding or showing one in a single transaction.
 * Fragments are created the first time their tab is chosen and are kept in fields after that. On
 * each start it reads the shopping-cart count for the person's county from SQLite to show or hide
 * the badge. Two Back presses within two seconds exit through GlobalApplication. Result codes from
 * started activities and the "homepage" intent extra both choose the tab.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.UpdateManager;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseFragment;
import com.torlanor.bean.Person;
import com.torlanor.fragment.Fragment_personcenter;
import com.torlanor.fragment.GoodShelf_Fragment_All;
import com.torlanor.fragment.tianxia_cg_Fragement_car_goodsAll;
import com.torlanor.fragment.tianxia_cg_Fragment_main;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MainActivity extends BaseFragment {
	// Indexed 0 to 3 in the same order as the setTabselect cases.
	private Button[] mTabs;
	private tianxia_cg_Fragment_main fragment_main;// 天下采购
	private GoodShelf_Fragment_All fragment_goods; // 商品货架
	private Fragment_personcenter fragment_center; // 个人中心
	private tianxia_cg_Fragement_car_goodsAll fragment_car; // 购物车
	// Tab whose button is currently selected; setTabselect clears it before marking the new tab.
	private int currentTabIndex;
	private FragmentManager fragmentManager;
	// Time of the last Back press that showed the toast; starting at 0 makes the first press
	// always show the toast.
	private long exitTime = 0;
	private tianxia_cg_handleSqlite handleSqlite;
	private TextView main_menu_1_num;
	// Read once in onCreate and assumed non-null; onStart reads its county id and the personal tab
	// reads its uid.
	private Person person;
	// 检测网络
	private ConnectivityManager manager ;
	private NetworkInfo info ;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Publishes this activity through a static field on GlobalApplication.
		GlobalApplication.activity = this;
		setContentView(R.layout.main);
		
		fragmentManager = getSupportFragmentManager();
		// 初始化数据库
		handleSqlite = new tianxia_cg_handleSqlite(MainActivity.this);
		person = GlobalApplication.getSigOrUid();
		// 检测网络
		manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();

		
		initView(); // 初始化控件
		checkUpdate(); // 检查版本信息
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so the badge follows cart changes; a count above 0
		// shows the text from queryCarCountMain.
		int num = handleSqlite.queryShoppingCarCount(person.getCounty_id());
		if (num > 0) {
			main_menu_1_num.setVisibility(View.VISIBLE);
			main_menu_1_num.setText(handleSqlite
					.queryCarCountMain(person.getCounty_id()));
		} else {
			main_menu_1_num.setVisibility(View.GONE);
		}
	}

	// 检查更新
	private void checkUpdate() {
		// Posts to this thread's handler and runs the update check 2000 ms after creation, passing
		// false to UpdateManager.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new UpdateManager(MainActivity.this, false).checkUpdate();
			}
		}, 2000);
	}

	// 初始化控件
	private void initView() {
		mTabs = new Button[4];
		main_menu_1_num = (TextView) findViewById(R.id.main_menu_1_num);
		mTabs[0] = (Button) findViewById(R.id.btn_home);
		mTabs[1] = (Button) findViewById(R.id.btn_goodshelf);
		mTabs[2] = (Button) findViewById(R.id.btn_cars);
		mTabs[3] = (Button) findViewById(R.id.btn_person);

		// The "homepage" extra picks the first tab; a missing or unknown value falls through to
		// home.
		if ("goCar".equals(getIntent().getStringExtra("homepage"))) { // 购物车
			setTabselect(2);

		} else if ("goPerson".equals(getIntent().getStringExtra("homepage"))) {// 个人中心
			setTabselect(3);
		}else if ("goGoods".equals(getIntent().getStringExtra("homepage"))) {// 商品货架
			setTabselect(1);
		} 	else { // 天下采购
			setTabselect(0);
			currentTabIndex = 0;
		}

	}

	public void onClickHome(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			setTabselect(0);
			break;
		case R.id.btn_goodshelf:

			setTabselect(1);
			break;
		case R.id.btn_cars:
			setTabselect(2);
			break;
		case R.id.btn_person:
			// An empty uid does nothing. A uid starting with "N", such as "N123", opens login
			// instead of the tab; any other first letter shows the personal center.
			if (person.getUid().length() > 0) {
				String firstLetter = String.valueOf(person.getUid().charAt(0));

				if ("N".equals(firstLetter)) {
					// 去登录
					Intent intent = new Intent(MainActivity.this,
							Person_LoginActivity.class);
					startActivity(intent);
				} else {

					setTabselect(3);
				}
			}

			break;
		default:
			break;
		}
	}

	// Hides every created fragment and then adds the chosen one on first use or shows it; all
	// steps commit together at the end.
	public void setTabselect(int index) {
		// 开启Fragment事务
		FragmentTransaction transactio = fragmentManager.beginTransaction();
		// 隐藏所有Fragment
		hideFragmnets(transactio);

		switch (index) {
		case 0:
			if (fragment_main == null) {
				fragment_main = new tianxia_cg_Fragment_main();
				// The home fragment is also stored statically in GlobalApplication.
				GlobalApplication.fragment1 = fragment_main;
				transactio.add(R.id.show_layout, fragment_main);
			} else {
				transactio.show(fragment_main);

			}

			break;
		case 1:

			if (fragment_goods == null) {
				fragment_goods = new GoodShelf_Fragment_All();
				transactio.add(R.id.show_layout, fragment_goods);
			} else {
				transactio.show(fragment_goods);
			}
			break;
		case 2:
				if (fragment_car == null) {
					fragment_car = new tianxia_cg_Fragement_car_goodsAll();
					transactio.add(R.id.show_layout, fragment_car);
				} else {
					// Detaching and attaching in the same transaction recreates the cart
					// fragment's view each time the tab is shown again.
					transactio.detach(fragment_car);
					transactio.attach(fragment_car);
					transactio.show(fragment_car);
				}
			break;
		case 3:
			// 个人中心
			if (fragment_center == null) {
				fragment_center = new Fragment_personcenter();
				transactio.add(R.id.show_layout, fragment_center);
			} else {
				transactio.show(fragment_center);
			}

			if (fragment_center == null) {
				fragment_center = new Fragment_personcenter();
				transactio.add(R.id.show_layout, fragment_center);
			} else {
				transactio.show(fragment_center);
			}

			break;
		}
		// Clears the old button before marking the new one, so choosing the current tab again
		// leaves it selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
		// Allows state loss, so this commit does not throw when it runs after the activity's state
		// has been saved, such as from onActivityResult.
		transactio.commitAllowingStateLoss();
	}

	// 隐藏所有Fragment
	private void hideFragmnets(FragmentTransaction transactio) {
		if (fragment_main != null) {
			transactio.hide(fragment_main);
		}
		if (fragment_goods != null) {
			transactio.hide(fragment_goods);

		}
		if (fragment_car != null) {
			transactio.hide(fragment_car);
		}
		if (fragment_center != null) {
			transactio.hide(fragment_center);
		}
	}

	/**
	 * 捕捉回退事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
	    // Back goes to exit() without calling super, so the base class does not handle this key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// A press more than 2000 ms after the last toast shows the toast again and restarts the
		// window; a press within 2000 ms exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.back,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			GlobalApplication.getApplication().exit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes pick the tab: 1 gives tab 2, 3 gives tab 1, and 5 or 7 give tab 0;
		// 7 first drops the home fragment, so tab 0 builds it again.
		switch (resultCode) {
		case 1:

			setTabselect(2);
			break;
		case 3:

			setTabselect(1);
			break;
		case 5:
			setTabselect(0);

			break;
		case 7:
			if (fragment_main != null) {
				// The removal commits in its own transaction before setTabselect opens a new one.
				fragmentManager.beginTransaction().remove(fragment_main).commitAllowingStateLoss();
				fragment_main = null;
			}
			setTabselect(0);
			break;
		default:
			break;
		}
	}

}
