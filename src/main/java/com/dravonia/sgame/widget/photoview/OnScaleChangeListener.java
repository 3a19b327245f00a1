/*
 * Declares one callback method that receives a scale factor and the focus point's coordinates.
 */
package com.dravonia.sgame.widget.photoview;

public interface OnScaleChangeListener {

	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
