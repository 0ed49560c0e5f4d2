/*
 * Posts requests to five agent endpoints in Api, following the same pattern as
 * PersonAddressService. Each method reads sign and uid from the "person" preferences, appends its
 * own fields, and returns the raw response string unparsed. The fields it appends are a page
 * number, a date range with a type and key, a single cart_id, or a date range alone. No state is
 * kept between calls.
 */
package com.torlanor.Interaction;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanor.Api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static methods only; nothing is cached between requests.
 */
public class SellerIndentService {
	
	
	/**
	 * 代理本月账单
	 */
	public static String requestIndent(Context context,int page){
		
		// Credentials are read fresh on each call, so a newly stored sign is used by the very next
		// request.
		SharedPreferences mPrefs = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url=Api.url_agent_totalmonth;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign",mPrefs.getString("sign", "") ));
		params.add(new BasicNameValuePair("uid",mPrefs.getString("uid", "")));
		// page is sent as its decimal text, e.g. 2 becomes "2"; no lower bound is checked, so 0 or
		// negative values go out as well.
		params.add(new BasicNameValuePair("page",String.valueOf(page) ));
		return tianxia_cg_HttpClientUtil.postHttpToString(url, params);
	}
	
	/**
	 * 代理订单查询
	 */
	public static String requestIndentSeek(Context context,String day_start,String day_end,String type,String key,int page){
		
		SharedPreferences mPrefs = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url=Api.url_agent_list;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign",mPrefs.getString("sign", "") ));
		params.add(new BasicNameValuePair("uid",mPrefs.getString("uid", "")));
		// The date strings are sent exactly as the caller formats them; nothing here checks their
		// format or that the start comes before the end.
		params.add(new BasicNameValuePair("day_start",day_start ));
		params.add(new BasicNameValuePair("day_end",day_end));
		params.add(new BasicNameValuePair("type",type ));
		params.add(new BasicNameValuePair("key", key));
		// page is appended last and converted the same way as in requestIndent.
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		return tianxia_cg_HttpClientUtil.postHttpToString(url, params);
	}
	
	/**
	 * 代理订单详情
	 */
	public static String requestIndentInfo(Context context,String cart_id){
		
		SharedPreferences mPrefs = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url=Api.url_agent_item;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign",mPrefs.getString("sign", "") ));
		params.add(new BasicNameValuePair("uid",mPrefs.getString("uid", "")));
		// requestIndentInfo and sendIndent send identical fields and differ only in the Api url
		// they post to.
		params.add(new BasicNameValuePair("cart_id",cart_id));
		
		return tianxia_cg_HttpClientUtil.postHttpToString(url, params);
	}
	
	/**
	 * 代理订单发货
	 */
	public static String sendIndent(Context context,String cart_id){
		
		SharedPreferences mPrefs = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url=Api.url_agent_send;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign",mPrefs.getString("sign", "") ));
		params.add(new BasicNameValuePair("uid",mPrefs.getString("uid", "")));
		// Same three fields as requestIndentInfo; only Api.url_agent_send differs.
		params.add(new BasicNameValuePair("cart_id",cart_id));
		
		return tianxia_cg_HttpClientUtil.postHttpToString(url, params);
	}
	
	/**
	 * 代理销售商品统计
	 */
	public static String requestStatistics(Context context,String day_start,String day_end){
		
		SharedPreferences mPrefs = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String url=Api.url_agent_totalgoods;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sign",mPrefs.getString("sign", "") ));
		params.add(new BasicNameValuePair("uid",mPrefs.getString("uid", "")));
		// Unlike requestIndentSeek, no page, type or key is sent with the range.
		params.add(new BasicNameValuePair("day_start",day_start));
		params.add(new BasicNameValuePair("day_end",day_end));
		
		return tianxia_cg_HttpClientUtil.postHttpToString(url, params);
	}
	
}
