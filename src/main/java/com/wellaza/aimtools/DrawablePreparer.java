package com.wellaza.aimtools;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A runnable class that prepares the whole image at fit scale off the UI
 * thread, for AIMImageView to draw under the overlay.
 */
final class DrawablePreparer implements Runnable
{
    private Handler handler;
    private AIMImage image;
    private float scale;

    /**
     * Sets up the preparation of the whole image.
     * @param handler the DrawableHandler that will receive the drawable
     * @param image the image
     * @param scale the fit scale
     */
    DrawablePreparer(Handler handler, AIMImage image, float scale)
    {
	this.handler = handler;
	this.image = image;
	this.scale = scale;
    }

    /**
     * Sends a WeakReference to the drawable, or null on failure.
     */
    public final void run()
    {
	// null is still sent, so the handler always hears back.
	WeakReference ref = null;
	AIMBitmap bm = this.image.getScaledBitmap(this.scale);
	if (bm != null)
	{
	    ref = new WeakReference(bm.toBitmapDrawable());
	    // The drawable's Bitmap holds its own copy of the colors, so the pixels can go.
	    bm.destroy();
	}
	this.handler.obtainMessage(0, ref).sendToTarget();
	// Drops the image so this runnable no longer holds it.
	this.image = null;
    }
}
