/*
 * Declares four callback methods, for fling, drag, scale and the end of scaling, each passing only
 * float values or nothing.
 */
package com.dravonia.sgame.widget.photoview;

public interface OnScaleDragGestureListener {
	void onFling(float startX, float startY, float velocityX,
			float velocityY);

	void onDrag(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onScaleEnd();
}
