/*
 * Search screen for goods keywords. It shows saved search history from a local SQLite helper and a
 * one-row strip of hot keywords fetched from the server. On every edit of the search box it swaps
 * in a live suggestion list fetched from the server. Every way of picking a term (typing and
 * pressing the button or the keyboard search key, or tapping a history row, a hot keyword or a
 * suggestion) passes it to addAndSubtract, which saves it to history only when it holds allowed
 * characters, and then opens tianxia_cg_SeekActivity_Info with the term under "seek". The fields
 * hot, keys and his are shared by the network callbacks, the adapters and the click handlers.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.DB.tianxia_cg_handleSqlite;
import com.torlanor.Utils.ListView_Params_seek;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.base.BaseActivity;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class tianxia_cg_SeekActivity extends BaseActivity implements
		OnClickListener, TextWatcher {

	private ListView seek_dynamic_list;// 动态listView

	private ImageButton seek_onetwo_back1;// 返回

	private GridView seek_gridview;// 热搜

	private LinearLayout seek_hot_Lin;// 热搜和搜索记录的布局主点

	private EditText seek_edit_one;// 搜索编辑框

	private String seek;// 文本框内容

	private View seek_onetwo_back;// 返回

	private LinearLayout seek_go;// 确定按钮

	private ScrollView seek_scrollview;// 历史记录和热搜的父布局

	private ListView seek_list; // 历史记录的list
	private View footView;// listview添加脚布局

	private TextView clear_his;// 清空历史记录
	private RelativeLayout clear_Relative;

	private ListView_Params_seek seekParams;

	private tianxia_cg_handleSqlite handleSqlite;

	private SharedPreferences person;

	private historyAdpter adpter;

	// Hot keywords. When the server answered status 200, index 0 holds the label "热搜", which the
	// grid draws as a header.
	private List<String> hot = new ArrayList<String>();

	// Suggestions from the latest key response. requestKey clears and refills it, and the
	// suggestion adapter and its click listener read it.
	private List<String> keys = new ArrayList<String>();

	// History rows, loaded once in onCreate. addAndSubtract writes only to the database, so in
	// this screen the list changes only when it is cleared.
	private List<String> his = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seekParams = new ListView_Params_seek(tianxia_cg_SeekActivity.this);
		handleSqlite = new tianxia_cg_handleSqlite(this);
		// These "person" preferences supply sign, uid and the region ids for both requests;
		// missing keys are sent as empty strings.
		person = getSharedPreferences("person", Context.MODE_PRIVATE);

		// 获取历史记录的集合
		his = handleSqlite.queryAllJL();
		setContentView(R.layout.seek_one);
		// initView must run before historyGridView, because the adapter and listeners are attached
		// to views it looks up.
		initView();
		// 获取热搜数据
		networkGetHot();

		// The container's visibility is decided once, from the history count at creation; the
		// later hot-keyword response does not change it.
		if (his.size() > 0) {
			seek_hot_Lin.setVisibility(View.VISIBLE);// 显示热搜/历史记录的父布局
			historyGridView();// 显示历史记录
		} else {
			seek_hot_Lin.setVisibility(View.GONE);// 隐藏热搜/历史记录的父布局
		}
	}

	/**
	 * 绑定id
	 */
	public void initView() {
		seek_scrollview = (ScrollView) findViewById(R.id.seek_scrollview);
		seek_onetwo_back = findViewById(R.id.seek_onetwo_back);
		seek_go = (LinearLayout) findViewById(R.id.seek_go);

		seek_dynamic_list = (ListView) findViewById(R.id.seek_dynamic_list);

		seek_onetwo_back1 = (ImageButton) findViewById(R.id.seek_onetwo_back1);
		seek_gridview = (GridView) findViewById(R.id.seek_gridview);
		seek_hot_Lin = (LinearLayout) findViewById(R.id.seek_hot_Lin);
		seek_edit_one = (EditText) findViewById(R.id.seek_edit_one);
		seek_list = (ListView) findViewById(R.id.seek_list);

		footView = LayoutInflater.from(this)
				.inflate(R.layout.clear_his, null);

		clear_his = (TextView) footView.findViewById(R.id.clear_his);
		clear_Relative = (RelativeLayout) footView
				.findViewById(R.id.clear_Relative);

		// The footer with the clear button is added before any adapter is set, so it stays below
		// the history rows.
		seek_list.addFooterView(footView);

		clear_Relative.setOnClickListener(this);
		clear_his.setOnClickListener(this);
		seek_edit_one.addTextChangedListener(this);
		/** 返回 **/
		seek_onetwo_back1.setOnClickListener(this);
		/** 点击确定 **/
		seek_go.setOnClickListener(this);
		seek_onetwo_back.setOnClickListener(this);
		// 软键盘搜索
		seek_edit_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 判断是否是搜索键
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) seek_edit_one
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							seekContent();
							// Returning true consumes the search action; any other action returns
							// false and keeps its default handling.
							return true;
						}
						return false;
					}
				});

	}

	/** 判断搜索内容是否含有特殊字符 **/
	// 返回true:包含 ;false:不包含
	public static boolean isConSpeCharacters(String editText) {
		// Every part of the pattern is optional, so each character in an allowed class is stripped
		// wherever it stands. The allowed classes are CJK ideographs U+4E00 to U+9FA5, ASCII
		// letters, digits, '-', '_' and whitespace. Whatever remains is a disallowed character.
		// Example: "ab-1 中" becomes "" and returns false, while "a!" leaves "!" and returns true.
		// An empty string returns false.
		String seekNew = editText.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
		// 把所有符合条件的字符替换成无字符
		if (seekNew.length() == 0) {
			return false;
		}
		return true;
	}

	/** 搜索内容 **/
	public void seekContent() {
		seek = seek_edit_one.getText().toString();
		// An empty box only shows a toast; nothing is recorded or opened.
		if (seek == null || "".equals(seek)) {
			ToastUtils.showToast(tianxia_cg_SeekActivity.this, R.string.keyword,Toast.LENGTH_SHORT);
		} else {
			addAndSubtract(seek); // 添加或删除历史记录
			Intent intent = new Intent(tianxia_cg_SeekActivity.this,
					tianxia_cg_SeekActivity_Info.class);
			intent.putExtra("seek", seek_edit_one.getText().toString());
			// Every launch uses request code 5; onActivityResult switches on the result code
			// alone.
			startActivityForResult(intent, 5);
		}

	}

	/**
	 * 历史记录
	 */
	public void historyGridView() {
		adpter = new historyAdpter();
		seek_list.setAdapter(adpter);
		// The list height is recomputed through seekParams each time a new adapter is attached,
		// including after the history is cleared.
		seekParams.setListViewHeightBasedOnChildren(seek_list);
		seek_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addAndSubtract(his.get(arg2)); // 添加或删除历史记录
				Intent intent = new Intent(tianxia_cg_SeekActivity.this,
						tianxia_cg_SeekActivity_Info.class);
				intent.putExtra("seek", his.get(arg2));
				startActivityForResult(intent, 5);
			}

		});

	}

	private void setGridView(List<String> hot) {
		int size = hot.size(); // 获取GRIDVIEW的长度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// GridView宽度（像素）
		int gridviewWidth = (int) (size * (20 * 4.5) * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		seek_gridview.setLayoutParams(params); // 设置GRIDVIEW长度
		seek_gridview.setHorizontalSpacing(10); // 列表间隔
		seek_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// One column per entry keeps every keyword in a single horizontal row.
		seek_gridview.setNumColumns(size);// 设置参数个数
		seek_gridview.setAdapter(new gridAdpter(hot));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_his:
			// Deleting the table, emptying the shared list and rebuilding the adapter makes the
			// list and its height reflect zero rows.
			handleSqlite.deleteHistory(); // 清空历史记录表
			his.clear(); // 更新历史记录的集合

			historyGridView();// 显示历史记录
			break;
		case R.id.seek_onetwo_back:
			finish();
			break;
		case R.id.seek_onetwo_back1:
			finish();
			break;
		case R.id.seek_go:
			seekContent();
			break;

		// Clicks from views that have no case here, such as clear_Relative, do nothing.
		default:
			break;
		}
	}

	/**
	 * 热搜
	 */
	public void networkGetHot() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));

		new OkHttpRequest.Builder().url(Api.url_goods_keywords).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(tianxia_cg_SeekActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(String response) {
						// requestHot refills hot first. If parsing failed or the status was not
						// 200, hot is empty and the hot-search toast shows instead of the grid. If
						// the status was 200 but the list is empty, hot still holds the label, so
						// the grid shows only the header.
						requestHot(response);
						if (hot.size() > 0) {
							setGridView(hot);
						} else {
							ToastUtils.showToast(tianxia_cg_SeekActivity.this,
									R.string.hotSearch, Toast.LENGTH_SHORT);
						}
					}
				});

	}

	/**
	 * 动态搜索
	 */
	public void networkGetKey(String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getString("sign", ""));
		map.put("uid", person.getString("uid", ""));
		map.put("province_id", person.getString("province_id", ""));
		map.put("city_id", person.getString("city_id", ""));
		map.put("zone_id", person.getString("zone_id", ""));
		map.put("county_id", person.getString("county_id", ""));
		// The whole box text is sent together with the user's region ids.
		map.put("key", key);

		new OkHttpRequest.Builder().url(Api.url_goods_key).params(map)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(tianxia_cg_SeekActivity.this,
								R.string.noNetWork, Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(String response) {
						requestKey(response);
						// This runs even when parsing failed, so the suggestion list replaces the
						// history view even when it is empty, unless the box was cleared meanwhile.
						if (seek_edit_one.length() > 0) {
							dynamicList(keys);
						}
					}
				});

	}

	/** 解析热门标签数据 **/
	private void requestHot(String jsonStr) {
		hot.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			// data is read before status, so a response without a data object throws and leaves
			// hot empty.
			int status = Integer.valueOf(object.getString("status"));

			if (status == 200) {
				JSONArray array = goodsjsonObject.getJSONArray("list");
				// The label goes first so that gridAdpter can draw position 0 as a header that
				// ignores taps.
				hot.add("热搜");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					hot.add(item.getString("name"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 解析搜索数据 **/
	private void requestKey(String jsonStr) {
		keys.clear();
		try {
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			// As with hot, a missing data object or a status other than 200 leaves keys empty.
			int status = Integer.valueOf(object.getString("status"));

			if (status == 200) {
				JSONArray array = goodsjsonObject.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					keys.add(item.getString("name"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 数据表操作 **/
	public void addAndSubtract(String name) {
		// 判断搜索内容是否含有特殊字符
		if (!isConSpeCharacters(name)) { // 返回false，没有特殊符号
			// 去除重复的
			handleSqlite.deleteUserById(name);
			// 保存数据
			handleSqlite.insertUser(name);
		}
	}

	/**
	 * 动态搜索
	 */
	public void dynamicList(final List<String> list) {
		// Hiding the scroll view hides history and hot keywords together; onTextChanged shows it
		// again when the box is emptied.
		seek_scrollview.setVisibility(View.GONE);
		seek_dynamic_list.setVisibility(View.VISIBLE);
		dynamicList listAdapter = new dynamicList(list);
		seek_dynamic_list.setAdapter(listAdapter);
		// The list captured here is the shared keys field, so a click reads whatever the latest
		// response left in it.
		seek_dynamic_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				addAndSubtract(list.get(arg2)); // 添加或删除历史记录
				Intent intent = new Intent(tianxia_cg_SeekActivity.this,
						tianxia_cg_SeekActivity_Info.class);
				intent.putExtra("seek", list.get(arg2));
				startActivityForResult(intent, 5);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 0, 1 and 5 from the info screen are passed up unchanged and close this screen too.
		// Activity.RESULT_CANCELED is 0, so leaving the info screen with back also closes this
		// one. Any other code keeps this screen open.
		switch (resultCode) {
		case 0:
			setResult(0);
			finish();
			break;
		case 1:
			setResult(1);
			finish();
			break;
		case 5:
			setResult(5);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {// 文本框内容改变的回调方法

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every edit, so each typed character sends a new key request. An empty box
		// skips the request and brings back history and hot keywords.
		String key = seek_edit_one.getText().toString();
		if (key.length() > 0) {
			networkGetKey(key);
		} else {
			seek_scrollview.setVisibility(View.VISIBLE);
			seek_dynamic_list.setVisibility(View.GONE);
		}
	}

	/** 梳列热搜的适配器 **/
	class gridAdpter extends BaseAdapter {
		List<String> hot;

		public gridAdpter(List<String> hot) {
			this.hot = hot;
		}

		@Override
		public int getCount() {
			return hot.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Position 0 holds the label and uses the header layout. Both layouts must contain
			// seek_btn.
			if (position == 0) {
				view = LayoutInflater.from(tianxia_cg_SeekActivity.this).inflate(
						R.layout.seek_list_heard, null);
			} else {
				view = LayoutInflater.from(tianxia_cg_SeekActivity.this).inflate(
						R.layout.seek_list_btn, null);
			}
			TextView seek_btn = (TextView) view.findViewById(R.id.seek_btn);
			seek_btn.setText(hot.get(position));
			seek_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only keyword cells open a search; the label cell ignores taps.
					if (position > 0) {
						Intent intent = new Intent(tianxia_cg_SeekActivity.this,
								tianxia_cg_SeekActivity_Info.class);
						addAndSubtract(hot.get(position)); // 添加或删除历史记录
						intent.putExtra("seek", hot.get(position));
						startActivityForResult(intent, 5);
					}
				}
			});

			return view;
		}

	}

	/** 动态搜索适配器 **/

	class dynamicList extends BaseAdapter {

		private List<String> list;

		public dynamicList(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(tianxia_cg_SeekActivity.this).inflate(
					R.layout.seek_item, null);
			TextView seek_item_name = (TextView) view
					.findViewById(R.id.seek_item_name);
			// Rows are plain text; taps reach the ListView's item listener set in dynamicList.
			seek_item_name.setText(list.get(position));
			return view;
		}
	}

	/** 历史记录列表 **/
	class historyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return his.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(tianxia_cg_SeekActivity.this).inflate(
					R.layout.seek_item, null);
			TextView seek_item_name = (TextView) view
					.findViewById(R.id.seek_item_name);
			// This reads the activity's his field on every call, so after his is cleared and the
			// adapter reset, no rows are shown.
			seek_item_name.setText(his.get(position));
			return view;
		}

	}

}
