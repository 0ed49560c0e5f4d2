/*
 * Shows a list of strings in a RecyclerView, one point_item row per entry. Each bound row gets its
 * string in the text view and a click handler on its container that toasts the row's position.
 */
package com.torlanor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;

import java.util.ArrayList;

public class PointsMall2_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private ArrayList<String> mlist;
	private Context mcontext;
	public PointsMall2_Adapter(Context context, ArrayList<String> list) {
		mcontext = context;
		mlist = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every position uses the same row type, so viewType is ignored and each holder is a
		// headViewHolder1.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_item,parent,false);
		return new headViewHolder1(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		((headViewHolder1)holder).textView.setText(mlist.get(position));
		((headViewHolder1)holder).liner_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time; if rows shift without being
				// rebound, the toast shows the older index.
				Toast.makeText(mcontext, "position"+position, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getItemCount() {
		// The list is held by reference, so entries the caller adds appear once the adapter is
		// notified.
		return mlist.size();
	}

	 public class headViewHolder1 extends RecyclerView.ViewHolder{

	        private ImageView icon;

	        private TextView textView;

	        private RelativeLayout liner_id;

	        public headViewHolder1(View view) {
	            super(view);

	            icon = (ImageView)view.findViewById(R.id.jifenicon);
	            liner_id = (RelativeLayout)view.findViewById(R.id.liner_id);
	            textView = (TextView)view.findViewById(R.id.jifentext);
	        }
	    }
}
