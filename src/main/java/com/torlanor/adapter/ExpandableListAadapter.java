/*
 * Adapts a list of adviser categories to an expandable list: each adviserList is a group row and
 * each adviserList2 inside its getList() is a child row. The framework calls getGroupCount and
 * getChildrenCount to size the list, then getGroupView and getChildView to build each row from
 * getGroup and getChild. The adapter reads from the list passed to the constructor, which getMdata
 * hands back to callers.
 */
package com.torlanor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.bean.Adviser;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ExpandableListAadapter extends BaseExpandableListAdapter {
    /**
     * Obtained once in the constructor and used by both row builders, so the constructor must run
     * before any view is requested.
     */
    private LayoutInflater head_infla = null;
    private ArrayList<Adviser.adviserList> mdata;
    private Context context;

    public ExpandableListAadapter(final Context context,
                                  ArrayList<Adviser.adviserList> mdata) {
        this.context = context;
        // 从资源文件中解析布局文件
        head_infla = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mdata = mdata;
    }

    public ArrayList<Adviser.adviserList> getMdata() {
        return mdata;
    }

    /**
     * Sizes a group from its own inner list, so a group with an empty list shows no children when
     * expanded.
     */
    public int getChildrenCount(int groupPosition) {
        return mdata.get(groupPosition).getList().size();
    }

    public Adviser.adviserList getGroup(int groupPosition) {
        return mdata.get(groupPosition);
    }

    public Adviser.adviserList2 getChild(int parent, int child) {
        return mdata.get(parent).getList().get(child);
    }

    /**
     * Ids are plain positions: a child's id is its index within its group, and a group's id is its
     * index in mdata.
     */
    public long getChildId(int parent, int child) {
        return child;
    }

    public int getGroupCount() {
        return mdata.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("ResourceAsColor")
    public View getGroupView(int parent, boolean isExpanded, View convertView,
                             ViewGroup viewGroup) {
        Adviser.adviserList adc = getGroup(parent);
        // A new row is inflated from the shared layout on every call, and convertView is not
        // reused.
        convertView = head_infla.inflate(R.layout.fatherceshi, null);
        (convertView.findViewById(R.id.ce)).setBackgroundResource(R.drawable.option_border_bxandlx);

        final TextView text = (TextView) convertView.findViewById(R.id.text);
        ImageView imag = (ImageView) convertView.findViewById(R.id.arrow);
        // Chooses the arrow image from the expanded flag the list passes in, so the arrow flips
        // when the group is opened or closed.
        if (isExpanded) {
            imag.setImageResource(R.drawable.arrows);
        } else {
            imag.setImageResource(R.drawable.arrows2);
        }
        text.setText("" + adc.getCategory_name());
        return convertView;
    }

    public View getChildView(int parent, int child, boolean isLastChild, View convertView,
                             ViewGroup viewGroup) {
        Adviser.adviserList2 ad = getChild(parent, child);
        // Children use the same layout as groups but with a side-border background and the image
        // and arrow hidden, so only the title text shows.
        convertView = head_infla.inflate(R.layout.fatherceshi, null);
        (convertView.findViewById(R.id.ce)).setBackgroundResource(R.drawable.option_border_leftandright);

        (convertView.findViewById(R.id.father_imageview)).setVisibility(View.INVISIBLE);
        (convertView.findViewById(R.id.arrow)).setVisibility(View.INVISIBLE);

        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText("" + ad.getTitle());
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final class Father_ViewHolder {
        private ImageView image_view;
        private TextView father_TextView;
    }

    public final class Son_ViewHolder {
        private TextView son_TextView;
    }

    @SuppressLint("NewApi")
    public boolean hasStableIds() {
        return true;
    }
}
