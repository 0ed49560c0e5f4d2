/*
 * A PopupWindow built from a given layout resource, sized to a quarter of the screen width and to
 * its content's height. It has a transparent background and the AnimationPreview animation. It is
 * focusable and dismisses on outside touches. getView returns the inflated root so callers can
 * fill it.
 */
package com.torlanor.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.txh_a.R;

public class ListPopupWindow extends PopupWindow {

    private LayoutInflater mInflater;
    private View mView;
    /**
     * Width is a quarter of the screen: 1080 px gives 270, and since the cast truncates, 1081 also
     * gives 270.
     */
    public ListPopupWindow(Context context, int layoutID) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are ignored and the size comes
        // from the setters below.
        mView = mInflater.inflate(layoutID, null);
        // Measuring here makes the content's size known before the window is shown.
        caculateView(mView);

        //设置PopupWindow的View
        setContentView(mView);
        //设置PopupWindow弹出窗体的宽
        setWidth((int)(context.getResources().getDisplayMetrics().widthPixels/4.0F));
        //设置PopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        setOutsideTouchable(true);
        setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.AnimationPreview);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable mDrawable = new ColorDrawable(Color.TRANSPARENT);
        //设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(mDrawable);

    }

    public View getView() {
        return mView;
    }

    private void caculateView(View view) {
        // A size of 0 with UNSPECIFIED places no limit, so the view reports its natural size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }
}
