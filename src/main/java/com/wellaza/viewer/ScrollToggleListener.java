/*
 * Toggles FileDetail's drag gesture between panning and adjusting brightness and contrast. It
 * picks the opposite of the retained mode. It applies that mode only when the current bit depth
 * allows it: panning needs any known depth, and brightness and contrast need more than 1 bpp. When
 * applied, the mode is set on the image view, shown on the button and stored in the state. With no
 * image info yet, a click changes nothing.
 */
package com.wellaza.viewer;

import android.view.View;
import android.widget.Button;

import com.wellaza.aimtools.AIMImageView;
import com.wellaza.aimtools.DragMode;

final class ScrollToggleListener implements View.OnClickListener
{
    private FileDetail detail;
    ScrollToggleListener(FileDetail activity)
    {
        detail = activity;
    }
    
    public final void onClick(View v)
    {
        DragMode dragMode = null;
        if (detail.state.dragMode.equals(DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST))
            dragMode = DragMode.DRAG_PANS;
        else
            dragMode = DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST;
                    
        Button scrollButton = (Button)detail.findViewById(R.id.fda_buttonscroll);
        
        AIMImageView zoomImage = (AIMImageView)detail.findViewById(R.id.fda_image);
        
        // Bit depth of the main image, or of the current sub image if there are sub images
        int bitsPerPixel = 0;
        if (detail.imageInfo != null)
        { 
            if (detail.imageInfo.SubImageQuantity == 0)
                bitsPerPixel = detail.imageInfo.BitsPerPixel;
            else if (detail.subImageInfo != null)
                bitsPerPixel = detail.subImageInfo.BitsPerPixel;
        }
        
        boolean drag = false;
        // Example: at 1 bpp in pan mode the target is brightness and contrast, drag stays false
        // and panning remains; at 8 bpp either direction switches.
        if (bitsPerPixel > 0)
            if ( ! (dragMode.equals(DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST)) )
            {
                drag = true;
            }
            else
            {
                // Brightness and contrast need more than 1 bpp
                if (bitsPerPixel > 1)
                    drag = true;
            }
        if (drag)
        {
            zoomImage.setDragMode(dragMode);
            if (dragMode.equals(DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST)==true)
                scrollButton.setText(R.string.fda_buttonscroll);
            else
                scrollButton.setText(R.string.fda_buttonbc);
            // This is stored last, so a rejected toggle leaves the retained mode unchanged.
            detail.state.dragMode = dragMode;
        }
    }
}
