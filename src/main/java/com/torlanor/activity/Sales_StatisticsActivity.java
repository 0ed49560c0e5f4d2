/*
 * Shows sales for a chosen date range as an expandable list with one group per day, loaded page by
 * page from one of two endpoints chosen by the "type" extra. onCreate runs initView, initTime,
 * initTitle and inttData in that order, because the later steps write to the views and the first
 * request needs url. The chosen dates live only in the two date TextViews, behind a two-character
 * prefix that getStartDate and getEndDate strip off. The pay-type tabs, the query button,
 * pull-to-refresh and load-more each set or advance mpage and call setquestDate, whose callback
 * writes results into the bean the adapter holds. Date picks pass through onDateSetStatus to
 * dataDialog, which refuses a start date later than the end date.
 */
package com.torlanor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.DoubleDatePickerDialog2;
import com.torlanor.Utils.TimeTool;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.adapter.SalesStatisticsAdapter;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.Thesalesrankingbean;
import com.torlanor.bean.Totalmonth;
import com.torlanor.customview.graph.tianxia_cg_SellerInfos;
import com.torlanor.expandlistview.PullToRefreshLayout;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：Sales_StatisticsActivity
 * 类描述： 销售排行榜
 */
public class Sales_StatisticsActivity extends BaseActivity implements View.OnClickListener ,DoubleDatePickerDialog2.OnDateSetListenerStatus, PullToRefreshLayout.OnRefreshListener{
	private LinearLayout indent_back;
	private TextView all;
	private TextView Cash_on_delivery;
	private TextView online_payment;
	/**
	 * The tab index given to setTabStatus is not the pay type: tab 1 sends pay type 2 and tab 2
	 * sends pay type 1.
	 */
	private int mpay_type = 0;// //支付方式 0-全部 1-在线支付 2-货到付款
	/**
	 * Sent as "page". Query, the tabs and pull-to-refresh reset it to 1, and load-more increments
	 * it; any page above 1 appends to the list instead of replacing it.
	 */
	private int mpage = 1;
	private TextView tishi;
	private ProgressBar native_progress_bar;
	private ExpandableListView listDate;
	private Totalmonth total;
	private TextView query;
	PullToRefreshLayout refresh;
	/**
	 * setquestDate and cleanDate replace this with the adapter's own bean, so changes land in the
	 * data the adapter draws.
	 */
	Thesalesrankingbean salesRanking = new Thesalesrankingbean();
	private SalesStatisticsAdapter salesadapter;
	private List<String> GroupData;
	private List<List<String>> ChildrenData;
	int lastTabtype = 1;
	private TextView titletext;
	private TextView startTime;
	private TextView endtime;
	private DoubleDatePickerDialog2 pickerDialog1;
	private DoubleDatePickerDialog2 pickerDialog2;
	private String DATE_PATTERN_2 = "yyyy-MM-dd";
	private String start_date;
	private String end_date;
	private String mtype;
	private String url;
	@Override
	protected  void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_statistics);
		// The caller must pass a "type" extra, because initTitle, inttData and the child-click
		// handler all call equals on it.
		mtype = getIntent().getStringExtra("type");
		initView();
		initTime();
		initTitle();
		inttData();
	}
	private void initTitle() {
		indent_back = (LinearLayout) findViewById(R.id.indent_back);
		if(mtype.equals("sellermarket")){
			url = Api.url_agent_order;
		}else{
			url =  Api.url_agent_ordergoods;
		}
		indent_back.setOnClickListener(this);
	}
	public void  initTime(){
		// Today's date in yyyy-MM-dd form, used as both the start and the end date at first.
		start_date =  TimeTool.getDataTime(DATE_PATTERN_2);
		end_date =  start_date;
		this.initStartDate( start_date);
		this.initEndDate(start_date);
		// Splitting on "-" gives year, month and day strings, which subData turns into ints.
		String[] strTime=start_date.split("-");
		// The last argument is the status that onDateSetStatus passes back: 1 is the start date
		// and 2 is the end date. Both dialogs open on today; the dialog's month is 0-based.
		pickerDialog1 = new DoubleDatePickerDialog2(this, this, subData(strTime[0]), subData(strTime[1]) - 1, subData(strTime[2]),1);
		pickerDialog2 = new DoubleDatePickerDialog2(this, this, subData(strTime[0]), subData(strTime[1]) - 1, subData(strTime[2]),2);
	}
	/**
	 * 从‘09’型字符串得到9，‘11’型字符串得到正常数值
	 * @param needSubData
	 * @return
	 */
	public int subData(String needSubData){
		int value;
		// Only one leading '0' is dropped before parsing, so "09" gives 9 and "11" gives 11. An
		// empty string makes charAt throw.
		if (needSubData.charAt(0)=='0') {
			value= Integer.parseInt(needSubData.substring(1));
		}
		else {value=Integer.parseInt(needSubData);}
		return value;
	}

	/**
	 * Turns num units into milliseconds using the SECOND..DAY constants below; for example 1.5
	 * with HOUR gives 1.5*3600000 = 5400000. A num of zero or less returns 0, and an unknown type
	 * returns -1.
	 */
	public long formatToTimeMillis(double num, int type) {
		long timeMillis = -1;
		if (num <= 0)
			return 0;
		switch (type) {
			case SECOND:
				timeMillis = (long) (num * 1000);
				break;
			case MINUTE:
				timeMillis = (long) (num * 60 * 1000);
				break;
			case HOUR:
				timeMillis = (long) (num * 60 * 60 * 1000);
				break;
			case DAY:
				timeMillis = (long) (24 * num * 60 * 60 * 1000);
				break;
			default:
				break;
		}
		return timeMillis;
	}
	private static final int SECOND = 1;
	private static final int MINUTE = 2;
	private static final int HOUR = 3;
	private static final int DAY = 4;
	private void initView() {
		titletext=(TextView) findViewById(R.id.titletext);
		tishi = (TextView) findViewById(R.id.tishi);
		native_progress_bar = (ProgressBar) findViewById(R.id.native_progress_bar);
		refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh.setOnRefreshListener(this);
		listDate = (ExpandableListView) findViewById(R.id.listdate);
		// With no group arrow, and with group clicks consumed below, groups stay in the expanded
		// state that setquestDate gives them.
		listDate.setGroupIndicator(null);
		all = (TextView) findViewById(R.id.all);
		Cash_on_delivery = (TextView) findViewById(R.id.Cash_on_delivery);
		online_payment = (TextView) findViewById(R.id.online_payment);
		startTime = (TextView) findViewById(R.id.startTime);
		endtime = (TextView) findViewById(R.id.endtime);
		query = (TextView) findViewById(R.id.query);
		startTime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		query.setOnClickListener(this);
		online_payment.setOnClickListener(this);
		Cash_on_delivery.setOnClickListener(this);
		all.setOnClickListener(this);
	}

	/**
	 * 初始化数据 分组和分组子项
	 */
	private void inttData() {
		if(mtype.equals("sellermarket")){
			titletext.setText("销售收入");
		}else{
			titletext.setText("销售排行榜");
		}
		setTabStatus(0);
		// The adapter wraps the empty salesRanking bean. Later calls fetch that same bean back
		// through getMTK and fill its list.
		salesadapter = new SalesStatisticsAdapter(this, salesRanking,mtype);
		listDate.setAdapter(salesadapter);
		setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
		listDate.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView par, View view, int groupPosition, long l) {
				// Returning true consumes the click, so tapping a day header never collapses it.
				return true;
			}
		});
		listDate.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				// Only the "sellermarket" list opens a detail screen; it passes the cart_id of the
				// tapped child row.
				if(mtype.equals("sellermarket")){
					Intent in = new Intent(Sales_StatisticsActivity.this, tianxia_cg_SellerInfos.class);
					in.putExtra("cart_id",salesadapter.getChild(groupPosition,childPosition).getCart_id());
					startActivity(in);
				}
				return false;
			}
		});
	}

	/**
	 * Posts sign, uid, page, the date range and pay_type to url. The spinner shows and the hint
	 * hides until the callback runs.
	 */
	public void setquestDate(String startime, String endtime, final int page, final int pay_type) {
		native_progress_bar.setVisibility(View.VISIBLE);
		tishi.setVisibility(View.GONE);
		Person p = GlobalApplication.getSigOrUid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign",p.getSign());
		map.put("uid",p.getUid());
		map.put("page",""+page);
		map.put("day_start",startime);
		map.put("day_end",endtime);
		map.put("pay_type",pay_type+"");

		new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<BaseEntity<Thesalesrankingbean>>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(Sales_StatisticsActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
				native_progress_bar.setVisibility(View.GONE);
			}

			@Override
			public void onResponse( BaseEntity<Thesalesrankingbean> bean1) {
				// Only status "200" counts as success; any other status hides the spinner and
				// shows the hint.
				if (bean1.getStatus().equals("200")) {
					salesRanking =	salesadapter.getMTK();
					int startIndex ;
					int firstIndex ;
					// Makes sure the bean has a list before size, get or addAll are called on it.
					if (salesRanking.getList() == null) {
						ArrayList<Thesalesrankingbean.bean> list = new ArrayList<Thesalesrankingbean.bean>();
						salesRanking.setList(list);
						salesRanking.getList().clear();
					}
					// Append path: if nothing is loaded yet it shows the hint and stops, and an
					// empty new page shows the end-of-list toast and stops.
					if (page > 1) {
						startIndex =0 ;
						firstIndex = salesRanking.getList().size()-1;
						if (firstIndex < 0){
							tishi.setVisibility(View.VISIBLE);
							native_progress_bar.setVisibility(View.GONE);
							return;
						}
						if (bean1.getData().getList().size() == 0) {
							ToastUtils.showToast(Sales_StatisticsActivity.this,R.string.goBottom,Toast.LENGTH_SHORT);
							native_progress_bar.setVisibility(View.GONE);
							return;
						}
						String da = bean1.getData().getList().get(startIndex).getAdd_time();
						String dae = salesRanking.getList().get(firstIndex).getAdd_time();
						// 同一天的数据合并到已有分组
						if(da.equals(dae)){
							salesRanking.getList().get(firstIndex).getList().addAll(bean1.getData().getList().get(0).getList());
							startIndex = 1;
						}
						for (int i = startIndex; i < bean1.getData().getList().size(); i++) {
							salesRanking.getList().add(bean1.getData().getList().get(i));
						}
						// Re-expands every group so that newly added days open too.
						for(int i = 0 ; i < salesRanking.getList().size();i++) {
							listDate.expandGroup(i);
						}
				}else{
						// Page 1 replaces the whole list with the response.
						salesRanking.getList().clear();
						salesRanking.getList().addAll(bean1.getData().getList());
						for(int i = 0 ; i < salesRanking.getList().size();i++) {
							listDate.expandGroup(i);
						}
						//展开列表后 滚动到第一个
						if(salesRanking.getList().size()>1){
							listDate.smoothScrollToPosition(0);
						}
					}
					// Pull-up loading is turned off and the hint shown when nothing was returned;
					// otherwise pull-up is enabled again.
					if (salesRanking.getList().size()==0){
						refresh.isPullUp(false);
						tishi.setVisibility(View.VISIBLE);
					}
					else{
						refresh.isPullUp(true);
					}
					salesadapter.notifyDataSetChanged();

					native_progress_bar.setVisibility(View.GONE);
				}
				else{
					tishi.setVisibility(View.VISIBLE);
					native_progress_bar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 日期选择后的逻辑判断 确定日期
	 * @param startYear
	 * @param startMonthOfYear
	 * @param startDayOfMonth
	 * @param flag
	 */
	public void dataDialog(int startYear, int startMonthOfYear, int startDayOfMonth, int flag) {
		String month ;
		String day;
		// The picker's month is 0-based, so 1 is added. Month and day are padded to two digits so
		// that year+month+day forms an 8-digit yyyyMMdd number. Example: month index 2 and day 7
		// give "03" and "07".
		if(startMonthOfYear+1<10){
			month="0"+(startMonthOfYear+1);
		}else{
			month=String.valueOf(startMonthOfYear+1);
		}
		if (startDayOfMonth<10){
			day="0"+(startDayOfMonth);
		}else{
			day=String.valueOf(startDayOfMonth);
		}
		int sum=Integer.parseInt(startYear+month+day);

		String endti1=null;
		String startT1=null;
		// The picked date is compared as a number against the other bound taken from its TextView.
		// Comparing yyyyMMdd numbers matches date order.
		if(flag == 2){//结束日期
			String startT= getStartDate();
			startT1=startT.split("-")[0]+startT.split("-")[1]+startT.split("-")[2];
			endti1=sum+"";
		}else if(flag == 1){//开始日期
			String endti= getEndDate();
			endti1=endti.split("-")[0]+endti.split("-")[1]+endti.split("-")[2];
			startT1=sum+"";
		}
		// Equal dates pass. A rejected pick only shows a toast and keeps the old text. An accepted
		// pick only updates the label; data is reloaded when query is tapped.
		if(Integer.valueOf(endti1)<Integer.valueOf(startT1)&&flag==1){
			ToastUtils.showToast(this, "起始日期不能大于截止日期", Toast.LENGTH_SHORT);
		}else if(Integer.valueOf(endti1)<Integer.valueOf(startT1)&&flag==2){
			ToastUtils.showToast(this, "截止日期不能小于起始日期", Toast.LENGTH_SHORT);
		}
		else{
			if(flag==1){
				initStartDate(startYear + "-" + month + "-" + day);
			}else {
				initEndDate(startYear + "-" + month + "-" + day);
			}
		}

	}

	/**
	 * 初始化截止日期
	 * @param date
	 */
	private void initEndDate(String date) {

		endtime.setText("止 " + date);
	}

	/**
	 * 初始化起始日期
	 * @param date
	 */
	private void initStartDate(String date) {
		startTime.setText("起 " + date);
	}

	/**
	 * 获取截止日期
	 *
	 * @return
	 */
	private String getEndDate() {
		// Drops the two-character prefix "止 " that initEndDate adds, so the two methods must use
		// the same prefix length.
		String endtial = endtime.getText().toString();
		return endtial.substring(2, endtial.length());
	}

	/**
	 * 获取起始日期
	 *
	 * @return
	 */

	private String getStartDate() {
		String startdate = startTime.getText().toString();
		// Drops the two-character prefix "起 " that initStartDate adds.
		return startdate.substring(2, startdate.length());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tishi:
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;
		case R.id.indent_back://返回
			finish();
			break;

		case R.id.startTime:
			pickerDialog1.show();
			break;
		case R.id.endtime:
			pickerDialog2.show();
			break;
		case R.id.query://查询
			// Query restarts at page 1, so the response replaces the list.
			mpage = 1;
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;
		case R.id.all://全部
			// Each tab highlights itself, sets the pay type, restarts at page 1 and reloads.
			setTabStatus(0);
			mpay_type = 0;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;

		case R.id.Cash_on_delivery://货到付款
			setTabStatus(1);
			mpay_type = 2;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;

		case R.id.online_payment://在线支付
			setTabStatus(2);
			mpay_type = 1;
			mpage = 1;
			cleanDate();
			setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
			break;

		}
	}

	public void result() {
		// Resets all three tabs to unselected backgrounds and black text; setTabStatus then
		// highlights one of them.
		all.setBackgroundResource(R.drawable.option_left_round);
		Cash_on_delivery.setBackgroundResource(R.drawable.main_white_center);
		online_payment.setBackgroundResource(R.drawable.option_right_round);
		all.setTextColor(Color.BLACK);
		Cash_on_delivery.setTextColor(Color.BLACK);
		online_payment.setTextColor(Color.BLACK);
	}

	public void cleanDate() {
		// Only makes sure the adapter's bean has a list. Old rows stay until the page-1 response
		// clears them.
		salesRanking =	salesadapter.getMTK();
		if (salesRanking.getList() == null) {
			ArrayList<Thesalesrankingbean.bean> list = new ArrayList<Thesalesrankingbean.bean>();
			salesRanking.setList(list);
			salesRanking.getList().clear();
		}
	}

	public void setTabStatus(int index) {
		result();
		switch (index) {
		case 0:
			all.setTextColor(Color.WHITE);
			all.setBackgroundResource(R.drawable.main_red_left);
			break;
		case 1:
			Cash_on_delivery.setTextColor(Color.WHITE);
			Cash_on_delivery.setBackgroundColor(Color.parseColor("#e65252"));
			break;
		case 2:
			online_payment.setTextColor(Color.WHITE);
			online_payment.setBackgroundResource(R.drawable.option_right);
			break;
		}
	}

	@Override
	public void onDateSetStatus(DatePicker datePicker, int startYear, int startMonthOfYear, int startDayOfMonth, int status) {
		// Status 1 comes from pickerDialog1 (start) and status 2 from pickerDialog2 (end), as set
		// in initTime.
		switch (status){
			case 1:
				dataDialog(startYear,startMonthOfYear,startDayOfMonth,1);
				break;
			case 2:
				dataDialog(startYear,startMonthOfYear,startDayOfMonth,2);
				break;
		}
	}

	//下拉刷新列表
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mpage = 1;
		setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
		// The refresh indicator finishes as soon as the request is sent, not when the response
		// arrives.
		pullToRefreshLayout.refreshFinish(0);
	}

	//上拉触底 加载更多数据
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Asks for the next page; setquestDate merges it into the current list.
		mpage++;
		setquestDate(getStartDate(), getEndDate(), mpage, mpay_type);
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
