/*
 * Backs a grid of point_item cells from a list of strings, reusing recycled cells through a holder
 * kept in each view's tag. The list decides only how many cells there are, because getView
 * inflates or reuses the cell and returns it without writing any string into it.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.txh_a.R;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	List<String> mfiles;

	public MyGridAdapter(List<String> files, Context context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mfiles = files;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells and getItem is never asked for a
		// position.
		return mfiles == null ? 0 : mfiles.size();
	}

	@Override
	public String getItem(int position) {
		return mfiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.point_item, parent, false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private static class MyGridViewHolder {
		ImageView imageView;
	}
}
