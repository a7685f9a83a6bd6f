package com.wellaza.viewer;

import android.os.Messenger;
import android.view.View;

import com.wellaza.aimtools.AIMImageView;
import com.wellaza.aimtools.DragMode;

/**
 * Loads page state.page - 1 on a new loader thread; page numbers run from 1 to SubImageQuantity.
 */
final class PrevPageListener implements View.OnClickListener
{
    private FileDetail detail;
    PrevPageListener(FileDetail activity)
    {
        detail = activity;
    }
    
    public final void onClick(View v)
    {
        int newPage = detail.state.page - 1;
        // newPage > 0 blocks stepping below page 1.
        if (detail.imageInfo != null && detail.imageInfo.SubImageQuantity > 0 &&
            newPage > 0 && newPage <= detail.imageInfo.SubImageQuantity && newPage != detail.state.page)
        {
            // Make the page and scroll buttons unclickable until the image load completes
            detail.lockPageButtons(false);
            detail.lockScrollButtons(false);
            
            // Reset brightness, contrast, zoom and drag mode for the new page
            detail.state.brightness = 0;
            detail.state.contrast = 0;
            // 0 tells ImageLoadHandler to skip setScale, so the new page starts at the default
            // zoom.
            detail.state.scale = 0; // No stored zoom
            detail.state.dragMode = DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST;
            
            // Clear the displayed image before loading the new page
            AIMImageView imageView = (AIMImageView)detail.findViewById(R.id.fda_image);
            // Cleared before the load so the old page is not shown while the loader runs.
            imageView.setImage(null);
            
            // Updated before the thread starts; the loader is assumed to read state.page to choose
            // the page.
            detail.state.page = newPage;
            // kick off the loader thread:
            Messenger msgr = new Messenger(new ImageLoadHandler(detail));
            (new ImageLoaderThread(detail, msgr,
                (detail.extractedFile != null) ? detail.extractedFile : detail.fileName)).start();
        }
    }
}
