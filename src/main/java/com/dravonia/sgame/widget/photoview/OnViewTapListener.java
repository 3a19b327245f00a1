/*
 * Declares one callback method that receives a View and a pair of float coordinates.
 */
package com.dravonia.sgame.widget.photoview;

import android.view.View;

public interface OnViewTapListener {

	void onViewTap(View view, float x, float y);
}
