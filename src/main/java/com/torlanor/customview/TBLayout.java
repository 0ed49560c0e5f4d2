package com.torlanor.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically, each the size of this layout: the first child is the header page,
 * the second the footer page. Dragging up on the header once it is scrolled to its end, or down on
 * the footer while it is at its top (as the OnPullListener reports), slides to the other page;
 * the OnPageChangedListener then gets 11 (header) or 12 (footer).
 */
public class TBLayout extends ViewGroup {
	public static final int SCREEN_HEADER = 11;
	public static final int SCREEN_FOOTER = 12;
	private int page = SCREEN_HEADER;
	private float downY;
	private int touchSlop;
	private OnPullListener pullListener;
	private OnPageChangedListener pageListener;

	public TBLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	public void setOnContentChangeListener(OnPageChangedListener listener) {
		pageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (changed) {
			scrollTo(0, page == SCREEN_HEADER ? 0 : h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pullListener != null) {
			float dy = ev.getY() - downY;
			return page == SCREEN_HEADER ? dy < -touchSlop && pullListener.headerFootReached(ev)
					: dy > touchSlop && pullListener.footerHeadReached(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = getHeight();
		int base = page == SCREEN_HEADER ? 0 : h;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, Math.max(0, Math.min(h, base - (int) (ev.getY() - downY))));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag past a sixth of the height turns the page; a shorter one springs back.
			int target = Math.abs(getScrollY() - base) > h / 6 ? h - base : base;
			ObjectAnimator.ofInt(this, "scrollY", target).setDuration(300).start();
			if (target != base) {
				page = target == 0 ? SCREEN_HEADER : SCREEN_FOOTER;
				pageListener.onPageChanged(page);
			}
			break;
		}
		return true;
	}

	public interface OnPullListener {
		boolean headerFootReached(MotionEvent event);

		boolean footerHeadReached(MotionEvent event);
	}

	public interface OnPageChangedListener {
		void onPageChanged(int page);
	}
}
