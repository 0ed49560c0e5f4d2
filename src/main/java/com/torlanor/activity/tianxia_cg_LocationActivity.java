/*
 * Walks the user through three lists, city then zone then county, all built from one address JSON
 * fetched on a background thread. The handler is where the threads meet. Message 0 parses the
 * cities and shows the first list. Message 1, sent after the chosen zone and county are saved,
 * leaves the page. level records which list is on screen, and onItemClick uses it to choose from
 * citys, zones or countys, so the adapter and level must always change together.
 */
package com.torlanor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.Interaction.DBSharedPreferences;
import com.torlanor.Interaction.JsonTools;
import com.torlanor.Interaction.PersonAddressService;
import com.torlanor.Interaction.tianxia_cg_rrService;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.City;
import com.torlanor.bean.County;
import com.torlanor.bean.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在地区: 城市-区域-县区
 * from=main时选好后进入首页, 否则以结果码11返回(调用方从"person"里重新读取县区)
 */
@SuppressLint("HandlerLeak")
public class tianxia_cg_LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView location_title;
	private ListView location_list;
	/**
	 * Raw address JSON, written by the loader thread before message 0 is sent and read afterwards
	 * on the main thread.
	 */
	private String json;
	private List<City> citys;
	private List<Zone> zones;
	private List<County> countys;
	private City city;
	private Zone zone;
	private County county;
	/** 0 城市, 1 区域, 2 县区 */
	private int level;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 comes from the loader thread; any other value means the address has been
			// saved.
			if (msg.what == 0) {
				citys = JsonTools.ListCitys(json);
				List<String> names = new ArrayList<String>();
				for (City c : citys) {
					names.add(c.getName());
				}
				show("选择城市", names);
			} else if ("main".equals(getIntent().getStringExtra("from"))) {
				Intent intent = new Intent(tianxia_cg_LocationActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				setResult(11);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianxia_cg_location);
		location_title = (TextView) findViewById(R.id.location_title);
		location_list = (ListView) findViewById(R.id.location_list);
		location_list.setOnItemClickListener(this);
		findViewById(R.id.location_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fetch runs off the main thread; its result reaches the views through the handler,
		// since views may only be touched on the main thread.
		new Thread() {
			public void run() {
				json = PersonAddressService.get_address_list(tianxia_cg_LocationActivity.this);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void show(String title, List<String> names) {
		location_title.setText(title);
		location_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<String> names = new ArrayList<String>();
		// level starts at 0, the int field default, so the first tap picks a city.
		if (level == 0) {
			city = citys.get(position);
			// ListZone fills the static JsonTools.zonelist instead of returning a list, so that
			// list is read right after the call.
			JsonTools.ListZone(city.getCity_id(), json);
			zones = JsonTools.zonelist;
			for (Zone z : zones) {
				names.add(z.getName());
			}
			level = 1;
			show("选择区域", names);
		} else if (level == 1) {
			zone = zones.get(position);
			// children为false的区域没有县区
			countys = zone.getCountylist() == null ? new ArrayList<County>() : zone.getCountylist();
			for (County c : countys) {
				names.add(c.getName());
			}
			level = 2;
			show("选择县区", names);
		} else {
			county = countys.get(position);
			// On the last tap the list stops taking clicks, so a second tap can't start another
			// save while this one runs.
			location_list.setOnItemClickListener(null);
			// 服务器返回省市区县id存入"person", 名称在本地保存
			new Thread() {
				public void run() {
					// The zone and county ids are sent first, then the three names are stored
					// locally, and only after both does message 1 close the page.
					tianxia_cg_rrService.saveAddress(tianxia_cg_LocationActivity.this, zone.getZone_id(),
							county.getCounty_id());
					DBSharedPreferences.savaPersonAddress(tianxia_cg_LocationActivity.this, city.getName(),
							zone.getName(), county.getName());
					handler.sendEmptyMessage(1);
				}
			}.start();
		}
	}
}
