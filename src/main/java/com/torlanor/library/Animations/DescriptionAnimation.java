package com.torlanor.library.Animations;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Hides a slide's description while the pager moves, and slides it up from the bottom once the
 * new slide has settled.
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
		hide(current);
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		hide(next);
	}

	@Override
	public void onCurrentItemDisappear(View current) {
	}

	@Override
	public void onNextItemAppear(View next) {
		View description = next.findViewWithTag("description");
		if (description != null) {
			description.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(description, "translationY", description.getHeight(), 0)
					.setDuration(400).start();
		}
	}

	private void hide(View view) {
		View description = view.findViewWithTag("description");
		if (description != null)
			description.setVisibility(View.INVISIBLE);
	}
}
