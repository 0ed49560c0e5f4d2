/*
 * RecyclerView adapter whose cells are all inflated from one item layout and carry no bound data.
 * Binding only attaches click and long-click handlers, which pass the cell to the registered
 * listener.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.txh_a.R;

/**
 * Grid of the points-exchange goods. There is no data source yet, so it shows a fixed number of
 * placeholder cells; taps and long presses go to the OnItemClickLitener with the cell position.
 */
public class IntegralExchangeAdapter extends RecyclerView.Adapter<IntegralExchangeAdapter.Ex_ViewHolder> {
	private LayoutInflater inflater;
	/**
	 * Must be set through setOnItemClickLitener before any cell is tapped, because the handlers
	 * call it directly.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public IntegralExchangeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public Ex_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Ex_ViewHolder(inflater.inflate(R.layout.integralexchange_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Ex_ViewHolder holder, int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLayoutPosition is read at click time rather than at bind time, so the
				// reported index matches where the cell is shown when tapped.
				mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mOnItemClickLitener.onItemLongClick(v, holder.getLayoutPosition());
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// A fixed count: nine cells, at positions 0 to 8.
		return 9;
	}

	class Ex_ViewHolder extends RecyclerView.ViewHolder {
		public Ex_ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
