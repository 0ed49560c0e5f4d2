/*
 * Shows a two-pane goods screen: a category list next to a pull-to-refresh thumbnail list, both
 * filled by POSTing to Api.url_goods_activity with show_type "1". Every load goes through
 * requestNetWork, whose flag selects the response handling: 0 first load of both lists, 1 pull
 * refresh of the thumbnails, 2 next page appended on reaching the bottom, and 3 first page of a
 * tapped category. page, category_id and index are shared between these paths. Once
 * advertImg(imgs) has run, imgs is also the list that the thumbnail adapter and its click listener
 * read, so appends show up in both.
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
public class Fgc_timerPrice extends Fragment implements tianxia_cg_XListView.IXListViewListener {
	private LinearLayout fgc_timer_nogoods;
	// Category rows from the last flag-0 response; while this list is empty, showing the fragment
	// again repeats the first load.
	private List<Map<String, String>> category = new ArrayList<Map<String, String>>();
	// Thumbnails on screen; once handed to advertImg this is the adapter's list, which flag 2
	// extends in place.
	private List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list;
	// Category sent on each request; reset to "0" by a forced reload and replaced by a category
	// tap.
	private String category_id = "0";
	// Sent with every request; Fgc_newPresell uses "2" against the same URL.
	private String show_type = "1";
	// Next page to request: set to 1 by refresh and by category taps, incremented per bottom
	// scroll, and decremented in onError when that page fails.
	private int page = 1;
	// Position of the highlighted category row.
	private int index = 0;
	private ListView fgc_timer_list;
	private tianxia_cg_XListView fgc_timer_xlist;
	private advertAdapter advert;
	private imgAdapter img;
	private FinalBitmap finalBitmap;
	private BitmapDrawable bitmapDrawable;
	private SharedPreferences person;
	private Goods goods;
	private callPrpgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Dialog, preferences and views are set up before the first request, since the request and
		// its callbacks use them.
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
		requestNetWork(category_id, "" + page, 0);
		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When shown again, any empty list retries the first load; otherwise a reload only
			// follows the shared timerfresh flag, which is cleared so it acts once.
			if (category.size() <= 0 || imgs.size() <= 0) {
				requestNetWork(category_id, "" + page, 0);
			} else {
				if (tianxia_cg_Data.timerfresh) {
					category_id = "0";
					page = 1;
					requestNetWork(category_id, "" + page, 0);
					tianxia_cg_Data.timerfresh = false;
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
		// Footer load-more is disabled; the scroll listener in advertImg does the paging, so
		// onLoadMore has no body.
		fgc_timer_xlist.setPullLoadEnable(false);
		fgc_timer_xlist.setXListViewListener(this);
	}

	private void requestNetWork(String category_id, String page,
			final int flag) {
		// Flag 1 has the refresh header as its indicator, so the dialog is shown for every other
		// flag; each callback branch closes whichever one was used.
		if (flag != 1) {
			progressDialog.StartProgress();
		}
		HashMap<String, String> ad = new HashMap<String, String>();
		// Account and location values come from the "person" preferences, each an empty string
		// when absent.
		ad.put("sign", person.getString("sign", ""));
		ad.put("uid", person.getString("uid", ""));
		ad.put("province_id", person.getString("province_id", ""));
		ad.put("city_id", person.getString("city_id", ""));
		ad.put("zone_id", person.getString("zone_id", ""));
		ad.put("county_id", person.getString("county_id", ""));
		// These parameters shadow the fields of the same names, hence Fgc_timerPrice.this.page in
		// onError.
		ad.put("page", page);
		ad.put("show_type", show_type);
		ad.put("category_id", category_id);
		new OkHttpRequest.Builder()
		.url(Api.url_goods_activity)
		.params(ad).post(new ResultCallback<String>() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						arg1.printStackTrace();
						if (flag == 1)
							onLoad();
						else
							progressDialog.DismissProgress();
						// The page that failed is asked for again by the next scroll.
						if (flag == 2)
							Fgc_timerPrice.this.page--;
						ToastUtils.showToast(getActivity(), R.string.noNetWork,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String arg0) {
						goods = JsonTools.timerP(arg0, flag);
						// Nothing but the dialog or refresh header is updated when the response cannot
						// be parsed into Goods.
						if (goods != null && goods.getList() != null) {
							switch (flag) {
							// When the first load returns items both panes are built; when it
							// returns none only the no-goods view is shown.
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
							// The refresh keeps category_id, so it reloads page 1 of whichever
							// category is selected.
							case 1:
								imgs = goods.getList();
								advertImg(imgs);
								onLoad();
								break;
							// Appending into imgs updates the adapter's own list; an empty page
							// appends nothing while page stays advanced, so an empty page 2 means
							// the next bottom scroll requests page 3.
							case 2:
								list = goods.getList();
								if (list.size() > 0) {
									imgs.addAll(list);
									img.notifyDataSetChanged();
								}
								progressDialog.DismissProgress();
								break;
							// A new adapter replaces the thumbnails with the tapped category's
							// first page.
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

	// Sets the category adapter and its tap handler; only the flag-0 response calls this.
	public void advertText(final List<Map<String, String>> category) {
		advert = new advertAdapter(category);
		fgc_timer_list.setAdapter(advert);
		advert.notifyDataSetChanged();
		fgc_timer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tap restarts at page 1 in the new category; index changes right after
				// sending, ahead of the response.
				page = 1;
				category_id = category.get(arg2).get("category_id");
				requestNetWork(category_id, "" + page, 3);
				index = arg2;
				advert.notifyDataSetChanged();
			}
		});
	}

	// Builds a new adapter and registers the scroll and click listeners again on every call.
	public void advertImg(final List<Map<String, String>> list) {
		img = new imgAdapter(list);
		fgc_timer_xlist.setAdapter(img);
		img.notifyDataSetChanged();
		fgc_timer_xlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling has stopped on the last row, so flag 2 fetches the following page.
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
				// Click positions sit one above the data index, so position 1 opens entry 0; an
				// empty activity_url does nothing.
				String url = list.get(arg2 - 1).get("activity_url");
				if (url.length() > 0) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("titleName", "限时特价");
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});

	}

	// Stops the refresh header and sets a fixed label; flag 1 calls this on every outcome.
	private void onLoad() {
		fgc_timer_xlist.stopRefresh();
		fgc_timer_xlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Refresh stays in the current category, starts again at page 1 and, through flag 1, shows
		// no dialog.
		page = 1;
		requestNetWork(category_id, "" + page, 1);
	}

	@Override
	public void onLoadMore() {
	}

	// Category rows: the row at index is drawn white with a red title, row 0 hides its tag text,
	// and the last row drops timer_view's background. Rows are always freshly inflated, so no
	// highlight carries over between them.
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

	// Thumbnail rows reuse views via a ViewHolder stored in the tag; finalBitmap loads img_thumb
	// into the rounded image, passing the hp_head_img bitmap as well.
	class imgAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		/**
		 * Overwritten on each getView call, so it only refers to the row being bound at that
		 * moment.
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
