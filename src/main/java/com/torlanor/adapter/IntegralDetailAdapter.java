/*
 * Supplies a RecyclerView with rows inflated from integradetail_item, each wrapped in a holder
 * that looks up four text views once when the row is created. onBindViewHolder writes nothing into
 * those views and the row count is a constant, so the list shows four rows with whatever the
 * layout itself contains.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.txh_a.R;

public class IntegralDetailAdapter extends RecyclerView.Adapter<IntegralDetailAdapter.In_ViewHolder>{
	private Context context;
	private LayoutInflater inflater;
	public IntegralDetailAdapter(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	@Override
	public In_ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View itemview = inflater.inflate(R.layout.integradetail_item, parent, false);
		return new In_ViewHolder(itemview);
	}

	@Override
	public void onBindViewHolder(In_ViewHolder in_viewHolder, int i) {
		
	}

	@Override
	public int getItemCount() {
		// A constant count, so the RecyclerView asks for exactly four positions, 0 to 3, whatever
		// data exists elsewhere.
		return 4;
	}
	class In_ViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_sign,tv_content,xingqi,integral;
		public In_ViewHolder(View itemView) {
			super(itemView);
			tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			xingqi = (TextView) itemView.findViewById(R.id.xingqi);
			integral = (TextView) itemView.findViewById(R.id.integral);
		}

	}
}
