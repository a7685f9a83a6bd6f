package com.wellaza.aimtools;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A listener class for detecting MotionEvents.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    private AIMImageView view;

    /**
     * Sets up a listener class for detecting MotionEvents.
     * @param view the AIMImageView view handling the gestures
     */
    GestureListener(AIMImageView view)
    {
	super();
	this.view = view;
    }

    /**
     * Handles an onDoubleTap event by returning the view to the maximum zoom
     * out level, and centering the image within the view area.
     * @param event the motion event associated with the double-tap event
     * @return true
     */
    public final boolean onDoubleTap(MotionEvent event)
    {
	// Reset the image to fit within the area
	this.view.scale = this.view.fitScale;
	// Scale is set before centering, which may depend on it.
	AIMImageView.centerHorizontally(this.view);
	AIMImageView.centerVertically(this.view);

        // As in onScale, the listener gets the scale after it changes.
        if (this.view.listener != null)
	    this.view.listener.onScaleChanged(this.view.scale);

	// Refresh the view
	this.view.invalidate();

	// Refresh the bitmap
	this.view.refreshBitmap();

	return true;
    }
}
