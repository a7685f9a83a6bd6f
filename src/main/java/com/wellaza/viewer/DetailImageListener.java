/*
 * Mirrors the image view's callbacks into FileDetail. Each zoom, brightness or contrast change
 * updates its label and the matching field of detail.state, so the values are kept across a
 * configuration change and ImageLoadHandler can reapply them when the image loads again. Busy
 * changes recolour the busy button.
 */
package com.wellaza.viewer;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.wellaza.aimtools.ImageViewCallback;

final class DetailImageListener implements ImageViewCallback
{
    private FileDetail detail;
    DetailImageListener(FileDetail activity)
    {
        detail = activity;
    }

    @Override
    public final void onScaleChanged(float scaleFactor)
    {
        TextView zoomText = (TextView)detail.findViewById(R.id.fda_textzoom);
        // Zoom is shown as a whole percent and truncated, so a scale of 1.256 shows as 125%.
        zoomText.setText(detail.getString(R.string.fda_zoom)+(int)(scaleFactor*100.0f)+"%");
        // ImageLoadHandler reapplies this scale only when it is above zero.
        detail.state.scale = scaleFactor;
    }

    @Override
    public final void onBrightnessContrastChanged(int brightness, int contrast)
    {
        TextView brightnessText = (TextView)detail.findViewById(R.id.fda_textbrightness);
        brightnessText.setText(detail.getString(R.string.fda_brightness)+brightness);
        detail.state.brightness = brightness;
        TextView contrastText = (TextView)detail.findViewById(R.id.fda_textcontrast);
        contrastText.setText(detail.getString(R.string.fda_contrast)+contrast);
        detail.state.contrast = contrast;
    }
    
    // Useful to display some indicator that the UI is busy
    @Override
    public final void onBusyChanged(boolean busy)
    {
        // Red while busy, green when idle
        Button busyButton = (Button)detail.findViewById(R.id.fda_buttonbusy);
        if (busy)
        {
            busyButton.setBackgroundColor(Color.RED);
        }
        else
        {
            busyButton.setBackgroundColor(Color.GREEN);
        }
    }
}
