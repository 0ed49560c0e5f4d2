package com.torlanor.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torlanor.library.Animations.BaseAnimationInterface;
import com.torlanor.library.Indicators.PagerIndicator;
import com.torlanor.library.SliderTypes.BaseSliderView;
import com.torlanor.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Image slider: pages through the added slides and moves on to the next one every duration ms
 * (after the last it returns to the first) until stopAutoCycle is called.
 */
public class SliderLayout extends RelativeLayout {

	public enum Transformer {
		Default
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final ViewPagerEx mViewPager;
	private final PagerIndicator mIndicator;
	private BaseAnimationInterface mAnimation;
	private long mDuration = 4000;
	private int mShown;
	private int mState = ViewPager.SCROLL_STATE_IDLE;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mSliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 1)
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPagerEx(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(mAdapter);
		mIndicator = new PagerIndicator(context);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.show(mSliders.size(), position);
				if (mAnimation != null) {
					mAnimation.onCurrentItemDisappear(mSliders.get(mShown).getView());
					mAnimation.onPrepareNextItemShowInScreen(mSliders.get(position).getView());
					// A page already in place is selected without any scrolling.
					if (mState == ViewPager.SCROLL_STATE_IDLE)
						mAnimation.onNextItemAppear(mSliders.get(position).getView());
				}
				mShown = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mAnimation != null) {
					if (mState == ViewPager.SCROLL_STATE_IDLE)
						mAnimation.onPrepareCurrentItemLeaveScreen(mSliders.get(mShown).getView());
					else if (state == ViewPager.SCROLL_STATE_IDLE)
						mAnimation.onNextItemAppear(mSliders.get(mShown).getView());
				}
				mState = state;
			}
		});
		postDelayed(mCycle, mDuration);
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		mIndicator.show(mSliders.size(), mViewPager.getCurrentItem());
	}

	/** Default: the pages slide as in a plain ViewPager. */
	public void setPresetTransformer(Transformer transformer) {
		mViewPager.setPageTransformer(false, null);
	}

	/** Center_Bottom: the dots sit centred along the bottom edge. */
	public void setPresetIndicator(PresetIndicators presetIndicator) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_BOTTOM);
		removeView(mIndicator);
		addView(mIndicator, params);
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicator.setVisibility(View.INVISIBLE);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mAnimation = animation;
	}

	public void setDuration(long duration) {
		mDuration = duration;
		removeCallbacks(mCycle);
		postDelayed(mCycle, mDuration);
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		mViewPager.addOnPageChangeListener(listener);
	}

	public void stopAutoCycle() {
		removeCallbacks(mCycle);
	}
}
