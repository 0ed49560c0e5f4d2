/*
 * Backs a grid of thumbnails, one cell per goods in the given list. Each image is loaded by URL
 * through FinalBitmap, with the cargo picture shown on failure.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.txh_a.R;
import com.torlanor.bean.Goods;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * One thumbnail cell per goods of an order, for the image grid of an order row.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> goods;

	public GridViewAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and the image is loaded again on every call so a reused cell
		// gets the thumbnail for its new position.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.write_dingdan_img, parent, false);
		ImageView img = (ImageView) convertView.findViewById(R.id.write_dd_img);
		// The placeholder bitmap and a FinalBitmap instance are obtained again for each cell
		// drawn.
		BitmapDrawable cargo = (BitmapDrawable) context.getResources().getDrawable(R.drawable.cargo);
		// null means no image is shown while loading; cargo is shown only if loading fails.
		FinalBitmap.create(context).display(img, goods.get(position).getImg_thumb(), null, cargo.getBitmap());
		return convertView;
	}
}
