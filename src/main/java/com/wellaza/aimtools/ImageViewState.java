package com.wellaza.aimtools;

import java.lang.ref.WeakReference;

/**
 * The state of an AIMImageView that a conversion was made for.
 */
final class ImageViewState
{
    private AIMImageView view;

    /**
     * The converted BitmapDrawable, or null.
     */
    WeakReference bitmapRef = null;
    /**
     * These values are the view's at the time the conversion was made.
     */
    int brightness = 0;
    int contrast = 0;
    float scale = 0.0f;
    float offsetX = 0.0f;
    float offsetY = 0.0f;

    ImageViewState(AIMImageView view)
    {
	this.view = view;
    }
}
