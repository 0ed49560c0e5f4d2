/*
 * Hosts the home screen: a county label read from the "person" preferences, a location button, a
 * search button, and three text tabs. Each tab switches one child fragment inside fgt_framelayout.
 * Children are created lazily on first selection and afterwards only hidden and shown, so each one
 * keeps its state. initView must run before anything else here, because it fills hp_text and
 * creates the first child.
 */
package com.torlanor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.activity.tianxia_cg_LocationActivity;
import com.torlanor.activity.tianxia_cg_SeekActivity;
import com.torlanor.bean.tianxia_cg_Data;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class tianxia_cg_Fragment_main extends Fragment implements
		View.OnClickListener {
	private TextView main_fragment_city_text;
	private View main_fragment_seek_btn;
	private FragmentManager manager;
	private Fgc_main fgc_main;
	private Fgc_timerPrice fgc_timerPrice;
	private Fgc_newPresell newPresell;
	private SharedPreferences person;
	private TextView[] hp_text;
	/**
	 * Starts at 0, so the first setTabselect call deselects and then reselects tab 0.
	 */
	private int currentTabIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		manager = getActivity().getSupportFragmentManager();
		person = getActivity().getSharedPreferences("person",
				Activity.MODE_PRIVATE);
		View v = inflater.inflate(R.layout.fgt_main, null);
		initView(v);
		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The county label is refreshed only while tianxia_cg_Data.shopfresh is set. The show
		// event is passed on to fgc_main, which initView has already created through
		// setTabselect(0).
		if (!hidden) {
			if(tianxia_cg_Data.shopfresh){
				main_fragment_city_text.setText(person.getString("countyname", ""));
			}
			fgc_main.onHiddenChanged(hidden);
		}
		super.onHiddenChanged(hidden);
	}

	// 初始化组件
	public void initView(View v) {
		v.findViewById(R.id.main_fragment_location_btn).setOnClickListener(this);
		main_fragment_city_text = (TextView) v.findViewById(R.id.main_fragment_city_text);
		main_fragment_city_text.setText(person.getString("countyname", ""));
		main_fragment_seek_btn = v.findViewById(R.id.main_fragment_seek_btn);
		hp_text=new TextView[3];
		hp_text[0] = (TextView) v.findViewById(R.id.hp_fragment_text1);
		hp_text[1] = (TextView) v.findViewById(R.id.hp_fragment_text2);
		hp_text[2] = (TextView) v.findViewById(R.id.hp_fragment_text3);
		main_fragment_seek_btn.setOnClickListener(this);
		hp_text[0].setOnClickListener(this);
		hp_text[1].setOnClickListener(this);
		hp_text[2].setOnClickListener(this);
		setTabselect(0);
	}
	/**
	 * Moves the selected state from the old tab text to the new one. It then hides every child
	 * that exists and either adds the chosen child or shows it in one transaction. An index
	 * outside 0 to 2 throws on the array before any transaction starts.
	 */
	public void setTabselect(int index) {
		hp_text[currentTabIndex].setSelected(false);
		currentTabIndex = index;
		hp_text[index].setSelected(true);
		FragmentTransaction transactio = manager.beginTransaction();
		hideFragmnets(transactio);
		switch (index) {
		case 0:
			if (fgc_main == null) {
				fgc_main = new Fgc_main();

				transactio.add(R.id.fgt_framelayout, fgc_main);
			} else {
				transactio.show(fgc_main);
			}
			break;
		case 1:
			if (fgc_timerPrice == null) {
				fgc_timerPrice = new Fgc_timerPrice();
				transactio.add(R.id.fgt_framelayout, fgc_timerPrice);
			} else {
				transactio.show(fgc_timerPrice);
			}
			break;
		case 2:
			if (newPresell == null) {
				newPresell = new Fgc_newPresell();
				transactio.add(R.id.fgt_framelayout, newPresell);
			} else {
				transactio.show(newPresell);
			}
			break;
		}
		// Allowing state loss lets a switch that comes after state saving go through instead of
		// throwing.
		transactio.commitAllowingStateLoss();
	}

	private void hideFragmnets(FragmentTransaction transactio) {
		if (fgc_main != null) {
			transactio.hide(fgc_main);
		}
		if (fgc_timerPrice != null) {
			transactio.hide(fgc_timerPrice);
		}
		if (newPresell != null) {
			transactio.hide(newPresell);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_fragment_location_btn:
			Intent intent = new Intent(getActivity(),tianxia_cg_LocationActivity.class);
			intent.putExtra("from", "main");
			// Started from the fragment with request code 0, so the result comes back to this
			// fragment.
			startActivityForResult(intent, 0);
			break;
		case R.id.hp_fragment_text1:
			setTabselect(0);
			break;
		case R.id.hp_fragment_text2:
			setTabselect(1);
			break;
		case R.id.hp_fragment_text3:
			setTabselect(2);
			break;
		case R.id.main_fragment_seek_btn:
			// Started through the activity with code 5, so the result goes to the activity's
			// onActivityResult, not to this fragment.
			getActivity().startActivityForResult(new Intent(getActivity(),tianxia_cg_SeekActivity.class), 5);
			break;
		}
	}

}
