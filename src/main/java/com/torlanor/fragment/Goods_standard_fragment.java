package com.torlanor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The 图文 tab of the goods details: shows the goods' image description (HTML) in a WebView; a null
 * description leaves the page blank. It is passed only through the constructor, hence the
 * ValidFragment suppression; the fragment the system rebuilds with the no-argument one is blank.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class Goods_standard_fragment extends Fragment {
	private String img_des;
	private Context mcontext;

	public Goods_standard_fragment() {
	}

	public Goods_standard_fragment(String img_des, Context context) {
		this.img_des = img_des;
		this.mcontext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(mcontext == null ? getActivity() : mcontext);
		if (img_des != null)
			// Pictures are scaled down to the screen width.
			webView.loadDataWithBaseURL(null, "<style>img{max-width:100%;height:auto}</style>" + img_des,
					"text/html", "utf-8", null);
		return webView;
	}
}
