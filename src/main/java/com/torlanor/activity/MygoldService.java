/*
 * Shows the user's advisers in an expandable list fetched by a POST with the stored sign and uid.
 * initView first attaches an adapter over an empty list; initData then swaps in a new adapter when
 * the response has status "200". Tapping a child opens ServiceMessage with that child's article id
 * and title. Group taps expand and collapse as usual.
 */
package com.torlanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.adapter.ExpandableListAadapter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Adviser;
import com.torlanor.bean.Person;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的顾问
 * 
 */
public class MygoldService extends BaseActivity {
	private ExpandableListView expandlist;
	private ExpandableListAadapter ex = null;
	/**
	 * Backing list for the adapter. It starts empty in initView and is replaced by the response
	 * list, with a null list replaced by an empty one.
	 */
	ArrayList<Adviser.adviserList> dat;
	private ImageView back;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_service_question);
		/** AfinalBitmap */
		finalBitmap = FinalBitmap.create(this);
		initView();
		// initView must run first, because the response callback sets an adapter on expandlist,
		// which initView binds.
		initData();
	}

	private void initData() {
		Person person = GlobalApplication.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		OkHttpRequest.Builder okHttpRequest = new OkHttpRequest.Builder();
		okHttpRequest.url(Api.url_my_adviser).params(map).post(new ResultCallback<Adviser>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				Log.d("aa", arg0.toString());
				ToastUtils.showToast(MygoldService.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(Adviser bean) {
				Log.d("aa", "");
				// Any status other than "200" leaves the empty list from initView in place, and no
				// message is shown.
				if (bean.getStatus().equals("200")) {
					dat = bean.getDate().getList();
					if (dat == null) {
						dat = new ArrayList<Adviser.adviserList>();
					}
					
					/** expandlist数据展示 */
					ex = new ExpandableListAadapter(MygoldService.this, dat);
					expandlist.setAdapter(ex);
					bean.getDate().getItem();
				}
			}
		});
	}

	private void initView() {
		this.back = (ImageView) this.findViewById(R.id.back);
		this.dat = new ArrayList<Adviser.adviserList>();
		this.expandlist = (ExpandableListView) findViewById(R.id.expandlist);
		this.ex = new ExpandableListAadapter(this, dat);
		this.expandlist.setAdapter(ex);
		// Removes the default group arrow.
		this.expandlist.setGroupIndicator(null);
		this.expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				Intent in = new Intent(MygoldService.this, ServiceMessage.class);
				Adviser.adviserList2 article = ex.getChild(groupPosition, childPosition);
				in.putExtra("valid", article.getArticle_id() + "");
				in.putExtra("title", article.getTitle());
				MygoldService.this.startActivity(in);
				// Returning false leaves the click unconsumed after starting ServiceMessage.
				return false;
			}
		});
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MygoldService.this.finish();

			}
		});
		this.expandlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list expand or collapse the group normally.
				return false;
			}
		});

	}
}
