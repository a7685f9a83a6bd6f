package com.wellaza.viewer;

import android.view.View;

import com.wellaza.aimtools.AIMImageView;

/**
 * Sets brightness and contrast to 0; state follows through DetailImageListener.onBrightnessContrastChanged.
 */
final class ResetClickListener implements View.OnClickListener
{
    private FileDetail detail;
    ResetClickListener(FileDetail activity)
    {
        detail = activity;
    }
    
    public final void onClick(View v)
    {
        // Reset brightness and contrast to zero
        AIMImageView zoomImage = (AIMImageView)detail.findViewById(R.id.fda_image);
        zoomImage.setBrightnessContrast(0, 0);
    }
}
