/*
 * Shows a two-pane goods screen: a category list beside a pull-to-refresh list of goods
 * thumbnails, both filled from one POST to Api.url_goods_activity with show_type "2".
 * requestNetWork is the single entry point for loads, and its flag decides what the response does:
 * 0 builds both lists, 1 replaces the thumbnails after a pull refresh, 2 appends the next page
 * when scrolling stops at the bottom, and 3 replaces the thumbnails after a category tap. The
 * fields page, category_id and index carry state between these calls. After advertImg(imgs), imgs
 * is the same list object that the thumbnail adapter and its click listener read, so appending to
 * it updates all three.
 */
package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Interaction.JsonTools;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.activity.WebActivity;
import com.torlanor.bean.Goods;
import com.torlanor.bean.tianxia_cg_Data;
import com.torlanor.customview.RoundAngleImageView;
import com.torlanor.refreshLoad_ListView.tianxia_cg_XListView;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "ValidFragment", "ShowToast", "ResourceAsColor", "ViewHolder",
		"InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fgc_newPresell extends Fragment implements tianxia_cg_XListView.IXListViewListener {
	private LinearLayout fgc_timer_nogoods;
	// Category rows from the last flag-0 response; while this list is empty, onHiddenChanged
	// redoes the first load.
	private List<Map<String, String>> category = new ArrayList<Map<String, String>>();
	// Thumbnail rows currently shown; once passed to advertImg this is the adapter's own list, so
	// flag 2 appends into it in place.
	private List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list;
	// Category sent with each request; a forced reload in onHiddenChanged resets it to "0", and a
	// category tap replaces it.
	private String category_id = "0";
	// Sent unchanged with every request; Fgc_timerPrice sends "1" to the same URL.
	private String show_type = "2";
	// Page to ask for next: refresh and category taps set it to 1, each bottom scroll raises it by
	// one, and onError lowers it again when that page fails.
	private int page = 1;
	// Position of the highlighted category row, read by advertAdapter.getView.
	private int index = 0;
	private ListView fgc_timer_list;
	private tianxia_cg_XListView fgc_timer_xlist;
	private advertAdapter advert;
	private imgAdapter img;
	private FinalBitmap finalBitmap;
	private Goods goods;
	private BitmapDrawable bitmapDrawable;
	private SharedPreferences person;
	private callPrpgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The dialog, preferences and views must exist before the first request below, because
		// requestNetWork and its callbacks use all of them.
		progressDialog = new callPrpgressDialog(getActivity());
		person = getActivity().getSharedPreferences("person",
				Context.MODE_PRIVATE);
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configBitmapMaxHeight(R.dimen.dp_245);
		finalBitmap.configBitmapMaxWidth(R.dimen.dp_115);
		bitmapDrawable = (BitmapDrawable) getActivity().getResources()
				.getDrawable(R.drawable.hp_head_img);
		View v = inflater.inflate(R.layout.fgc_timer, null);
		initView(v);
		// The first load uses flag 0, which raises the progress dialog and builds both lists.
		requestNetWork(category_id, "" + page, 0);
		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// On coming back into view, an empty list retries the first load; otherwise a reload
			// happens only when the shared newfresh flag was set elsewhere, and the flag is
			// cleared so it triggers once.
			if (category.size() <= 0 || imgs.size() <= 0) {
				requestNetWork(category_id, "" + page, 0);
			} else {
				if (tianxia_cg_Data.newfresh) {
					category_id = "0";
					page = 1;
					requestNetWork(category_id, "" + page, 0);
					tianxia_cg_Data.newfresh = false;
				}
			}
		}
	}

	public void initView(View v) {
		fgc_timer_nogoods = (LinearLayout) v
				.findViewById(R.id.fgc_timer_nogoods);
		fgc_timer_list = (ListView) v.findViewById(R.id.fgc_timer_list);
		fgc_timer_xlist = (tianxia_cg_XListView) v
				.findViewById(R.id.fgc_timer_xlist);
		// Footer load-more is off because paging is driven by the scroll listener in advertImg,
		// which is why onLoadMore is empty.
		fgc_timer_xlist.setPullLoadEnable(false);
		fgc_timer_xlist.setXListViewListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void requestNetWork(String category_id, String page,
			final int flag) {
		// A pull refresh (flag 1) already shows its own header, so only the other flags raise the
		// dialog; each callback branch then ends either the dialog or the header.
		if (flag != 1) {
			progressDialog.StartProgress();
		}
		HashMap<String, String> ad = new HashMap<String, String>();
		// Account and location values come from the "person" preferences, each defaulting to an
		// empty string when missing.
		ad.put("sign", person.getString("sign", ""));
		ad.put("uid", person.getString("uid", ""));
		ad.put("province_id", person.getString("province_id", ""));
		ad.put("city_id", person.getString("city_id", ""));
		ad.put("zone_id", person.getString("zone_id", ""));
		ad.put("county_id", person.getString("county_id", ""));
		// The page and category_id parameters shadow the fields, which is why the error path
		// writes Fgc_newPresell.this.page.
		ad.put("page", page);
		ad.put("show_type", show_type);
		ad.put("category_id", category_id);
		new OkHttpRequest.Builder().url(Api.url_goods_activity).params(ad)
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						if (flag == 1)
							onLoad();
						else
							progressDialog.DismissProgress();
						// The page that failed is asked for again by the next scroll.
						if (flag == 2)
							Fgc_newPresell.this.page--;
						ToastUtils.showToast(getActivity(), R.string.noNetWork,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String arg0) {
						goods = JsonTools.timerP(arg0, flag);
						// A response that does not parse into Goods leaves the screen unchanged; only
						// the dialog or refresh header is ended.
						if (goods != null && goods.getList() != null) {
							switch (flag) {
							// Flag 0 with at least one item builds both lists; with no items only
							// the no-goods view is shown and the category list is left unset.
							case 0:
								category = goods.getCategory();
								imgs = goods.getList();
								if (imgs.size() > 0) {
									advertText(category);
									advertImg(imgs);
								} else {
									fgc_timer_nogoods.setVisibility(View.VISIBLE);
								}
								progressDialog.DismissProgress();
								break;
							// Flag 1 keeps the current category_id, so a refresh reloads page 1 of
							// the selected category.
							case 1:
								imgs = goods.getList();
								advertImg(imgs);
								onLoad();
								break;
							// The new page is appended to imgs, the adapter's own list, so
							// notifyDataSetChanged is enough; an empty page adds nothing and
							// leaves page raised, so if page 3 comes back empty the next bottom
							// scroll asks for 4.
							case 2:
								list = goods.getList();
								if (list.size() > 0) {
									imgs.addAll(list);
									img.notifyDataSetChanged();
								}
								progressDialog.DismissProgress();
								break;
							// Builds a fresh thumbnail adapter holding the first page of the
							// tapped category.
							case 3:
								imgs = goods.getList();
								advertImg(imgs);
								progressDialog.DismissProgress();
							default:
								break;
							}
						} else if (flag == 1) {
							onLoad();
						} else {
							progressDialog.DismissProgress();
						}
					}

				});
	}

	// Installs the category adapter and its tap handler over the given list; only the flag-0
	// response calls this.
	public void advertText(final List<Map<String, String>> category) {
		advert = new advertAdapter(category);
		fgc_timer_list.setAdapter(advert);
		advert.notifyDataSetChanged();
		fgc_timer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap restarts paging at 1 for the tapped category; index is moved right after
				// the request is sent, so the highlight changes before the response arrives.
				page = 1;
				category_id = category.get(arg2).get("category_id");
				requestNetWork(category_id, "" + page, 3);
				index = arg2;
				advert.notifyDataSetChanged();
			}
		});
	}

	// Each call builds a new adapter and registers both listeners again; the click listener
	// indexes the same list that the adapter shows.
	public void advertImg(final List<Map<String, String>> list) {
		img = new imgAdapter(list);
		fgc_timer_xlist.setAdapter(img);
		img.notifyDataSetChanged();
		fgc_timer_xlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling has stopped with the last row visible, so the next page is requested
				// with flag 2.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					page++;
					requestNetWork(category_id, "" + page, 2);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		fgc_timer_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Click positions are one past the data index, so position 1 opens list entry 0;
				// an entry with an empty activity_url opens nothing.
				String url = list.get(arg2 - 1).get("activity_url");
				if (url.length() > 0) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("titleName", "新品预售");
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});

	}

	// Ends the pull-refresh header and stamps it with a fixed label; flag 1 calls this on success,
	// on error and on an unparsed response.
	private void onLoad() {
		fgc_timer_xlist.stopRefresh();
		fgc_timer_xlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A pull refresh restarts at page 1 in the current category and uses flag 1, which skips
		// the progress dialog.
		page = 1;
		requestNetWork(category_id, "" + page, 1);
	}

	@Override
	public void onLoadMore() {
	}

	// Category rows: the row at index gets a white background and a red title, row 0 hides its tag
	// text, and the last row clears timer_view's background. Every getView inflates a new row, so
	// these styles never need resetting on a reused view.
	class advertAdapter extends BaseAdapter {
		private List<Map<String, String>> category;

		public advertAdapter(List<Map<String, String>> category) {
			this.category = category;
		}

		@Override
		public int getCount() {
			return category.size();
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
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fgc_timer_text, null);
			LinearLayout fgc_timer_layout = (LinearLayout) view
					.findViewById(R.id.fgc_timer_layout);
			TextView fgc_timer_text1 = (TextView) view
					.findViewById(R.id.fgc_timer_text1);
			TextView fgc_timer_text2 = (TextView) view
					.findViewById(R.id.fgc_timer_text2);
			View timer_view = view.findViewById(R.id.timer_view);
			if (position == index) {
				fgc_timer_layout.setBackgroundColor(Color.WHITE);
				fgc_timer_text1.setTextColor(Color.parseColor("#e65252"));
			}
			if (position == 0) {
				fgc_timer_text2.setVisibility(View.GONE);
			}
			if (position == category.size() - 1) {
				timer_view.setBackground(null);
			}
			fgc_timer_text1.setText(category.get(position).get("name"));
			fgc_timer_text2.setText(category.get(position).get("tag"));
			return view;
		}
	}

	// Thumbnail rows reuse row views through a ViewHolder kept as the view tag; finalBitmap loads
	// each item's img_thumb URL into the rounded image, given the hp_head_img bitmap as well.
	class imgAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * A single holder field is overwritten on every getView, so it only refers to the row
		 * currently being bound.
		 */
		ViewHolder holder = null;

		public imgAdapter(List<Map<String, String>> list) {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.fgc_timer_img, null);
				holder = new ViewHolder();
				holder.timer_img = (RoundAngleImageView) convertView
						.findViewById(R.id.timer_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			finalBitmap.display(holder.timer_img, list.get(position).get(
					"img_thumb"), null, bitmapDrawable.getBitmap());
			return convertView;
		}
	}

	class ViewHolder {
		private RoundAngleImageView timer_img;
	}
}
