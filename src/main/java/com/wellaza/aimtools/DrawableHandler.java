package com.wellaza.aimtools;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler for displaying a BitmapDrawable sent in a message.
 */
final class DrawableHandler extends Handler
{
    private AIMImageView view;

    /**
     * Sets up a handler for displaying a Bitmap.
     * @param view the AIMImageView view displaying the Bitmap
     */
    DrawableHandler(AIMImageView view)
    {
	super();
	this.view = view;
    }

    /**
     * Displays the BitmapDrawable referenced by the message.
     * @param msg message holding a WeakReference to the BitmapDrawable
     */
    public final void handleMessage(Message msg)
    {
        // msg.obj is cast directly to WeakReference, so the sender must post either that type or
        // null.
        WeakReference finalRef = (WeakReference)msg.obj;
        if (finalRef != null)
	{
            // Show the BitmapDrawable from the message
            this.view.imageDrawable = (BitmapDrawable)finalRef.get();
            // Redraw the view
            this.view.invalidate();
        }
        // Called for every message, even one without a drawable, so each busy start is matched.
        this.view.endBusy();
    }
}
