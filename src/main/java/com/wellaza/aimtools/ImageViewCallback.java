package com.wellaza.aimtools;

/**
 * An interface for conveying AIMImageView callback status to the parent
 * application.
 */
public interface ImageViewCallback
{
    /**
     * A callback that reports when the scale of the image changes.
     * @param scale the scale
     */
    public void onScaleChanged(float scale);

    /**
     * A callback that reports when the brightness or contrast of the image
     * changes.
     * @param brightness the current brightness
     * @param contrast the current contrast
     */
    public void onBrightnessContrastChanged(int brightness, int contrast);

    /**
     * A callback that allows the parent application to handle transition to and
     * from the busy state.
     * @param busy true if entering busy state, false if exiting busy state
     */
    public void onBusyChanged(boolean busy);
}
