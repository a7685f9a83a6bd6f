package com.wellaza.aimtools;

import android.view.ScaleGestureDetector;

/**
 * A listener class for detecting onscale events.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    private AIMImageView view;

    /**
     * Sets up a listener class for detecting onscale events.
     * @param view the AIMImageView view to be scaled
     */
    ScaleListener(AIMImageView view)
    {
	super();
	this.view = view;
    }

    /**
     * Handles an onscale event.
     * @param detector the ScaleGestureDetector that detected the onscale event
     * @return true
     */
    public final boolean onScale(ScaleGestureDetector detector)
    {
	// New scale, kept between 0.05 and 1.0
	float factor = Math.max(0.05f, Math.min(this.view.scale * detector.getScaleFactor(), 1.0f));

        // The listener receives the scale that this gesture sets.
        if (this.view.listener != null)
	    this.view.listener.onScaleChanged(factor);

        float px = detector.getFocusX();
    	float py = detector.getFocusY();
    	float ox = this.view.offsetX;
    	// Moves the offset so the point under the gesture focus stays fixed. Going from scale 0.5
    	// to 1.0, with the focus 100 pixels from the offset, the offset shifts by 100.
    	ox += (px - this.view.offsetX) * (factor / this.view.scale);
    	float oy = this.view.offsetY;
    	oy += (py - this.view.offsetY) * (factor / this.view.scale);
	this.view.offsetX += px - ox;
	this.view.offsetY += py - oy;

	this.view.scale = factor;

	// Refresh the view
	this.view.invalidate();

	// Refresh the bitmap
	this.view.refreshBitmap();

	return true;
    }
}
