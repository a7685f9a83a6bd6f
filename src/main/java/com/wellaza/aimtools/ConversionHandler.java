package com.wellaza.aimtools;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * A handler that will finalize a temporary Bitmap that had been prepared for
 * instantiation as a Drawable.
 */
final class ConversionHandler extends Handler
{
    private AIMImageView view;

    /**
     * Sets up a handler that will finalize a temporary Bitmap that had been
     * prepared for instantiation as a Drawable.
     * @param view the AIMImageView view that will display the Bitmap
     */
    ConversionHandler(AIMImageView view)
    {
	super();
	this.view = view;
    }

    /**
     * Shows the Drawable prepared for the view, if there is one.
     * @param msg message sent from the BitmapConverter runnable
     */
    public final void handleMessage(Message msg)
    {
        // Set up an overlay Bitmap with temporary settings
        ImageViewState state = (ImageViewState)msg.obj;
	// Both the reference and the object it points to are checked, since the drawable may already
	// have been collected.
	if ((state.bitmapRef != null) &&
		(state.bitmapRef.get() != null))
	{
            // The overlay keeps the scale and offsets it was rendered at, so it can be drawn in
            // place while the view moves on.
            this.view.overlayDrawable =
		(BitmapDrawable)state.bitmapRef.get();
            this.view.overlayScale = state.scale;
            this.view.overlayX = state.offsetX;
            this.view.overlayY = state.offsetY;
	    // Clears the state's reference after handing the drawable to the view.
	    state.bitmapRef = null;
            // Redraw the view with the new overlay
            this.view.invalidate();
        }
        // Ends the busy state whether or not an overlay was shown.
        this.view.endBusy();
    }
}
