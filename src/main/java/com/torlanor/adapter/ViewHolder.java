package com.torlanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.txh_a.R;

import net.tsz.afinal.FinalBitmap;

/**
 * Holds one row of a CommonAdapter: the row view (kept in its tag) and the child views already
 * looked up by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final Context mContext;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row when convertView is null. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
	}

	public void setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	public void setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Loads the image at url, showing the cargo picture when it fails. */
	public void setImageByUrl(int viewId, String url) {
		Bitmap cargo = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.cargo)).getBitmap();
		FinalBitmap.create(mContext).display((ImageView) getView(viewId), url, null, cargo);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
	}

	public void addView(int viewId, View child) {
		((ViewGroup) getView(viewId)).addView(child);
	}
}
