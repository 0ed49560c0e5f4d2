/*
 * Callbacks for preparing and finishing the swap between a current and a next item view.
 */
package com.torlanor.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
	
	void onPrepareCurrentItemLeaveScreen(View current);

	void onPrepareNextItemShowInScreen(View next);
	
	void onCurrentItemDisappear(View current);
	
	void onNextItemAppear(View next);
}
