package com.wellaza.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.wellaza.aimtools.AIMImage;
import com.wellaza.aimtools.AIMImageView;
import com.wellaza.aimtools.DragMode;

/* Receives the image from the loader thread in the message's obj field, displays it
 * and updates the buttons of FileDetail.
*/
final class ImageLoadHandler extends Handler
{
    private FileDetail detail;
    ImageLoadHandler(FileDetail activity)
    {
        detail = activity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        AIMImage image = (AIMImage)msg.obj;
        // A null obj means the loader failed; the result message is shown by
        // FileList.onActivityResult.
        if (image == null)
        {
            // The image could not be loaded, back to the file list with a message
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("output", "Could not extract image.");
            intent.putExtras(bundle);
            detail.setResult(Activity.RESULT_OK, intent);
            detail.finish(); // Back to file list
        }
        else
        {
            // Display the image returned from the loader.
            // We preserve brightness contrast zoom state if coming back from an orientation change
            AIMImageView imageView = (AIMImageView)detail.findViewById(R.id.fda_image);
            // Read before setImage, which may itself report new brightness and contrast and
            // overwrite these state fields.
            int brightness = detail.state.brightness;
            int contrast = detail.state.contrast;
            float scale = detail.state.scale;
            if (imageView.setImage(image) == false)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("output", "Could not display image.");
                intent.putExtras(bundle);
                detail.setResult(Activity.RESULT_OK, intent);
                detail.finish(); // Back to file list 
            } else {
                imageView.setBrightnessContrast(brightness, contrast);
                // Scale 0 means no stored zoom, as after a page change, so the view keeps its
                // default.
                if (scale > 0)
                    imageView.setScale(scale);
            }
        }

        // Set the prev, next, etc. buttons as appropriate for next user interaction
        boolean enablePrev = false, enableNext = false;
        Button prevButton = (Button)detail.findViewById(R.id.fda_buttonprev);
        Button nextButton = (Button)detail.findViewById(R.id.fda_buttonnext);
        // Buttons update even after finish(); with one page or none both stay disabled. E.g. page
        // 2 of 3 enables both.
        if (detail.imageInfo != null && detail.imageInfo.SubImageQuantity > 1)
        {
            if (detail.state.page > 1)
                enablePrev = true;
            if (detail.state.page < detail.imageInfo.SubImageQuantity)
                enableNext = true;
        }
        prevButton.setClickable(enablePrev);
        prevButton.setEnabled(enablePrev);
        nextButton.setClickable(enableNext);
        nextButton.setEnabled(enableNext);
        

        // Enable the scroll and reset buttons according to the bit depth
        Button scrollButton = (Button)detail.findViewById(R.id.fda_buttonscroll);
        Button resetButton = (Button)detail.findViewById(R.id.fda_buttonreset);
        AIMImageView zoomImage = (AIMImageView)detail.findViewById(R.id.fda_image);

        // Disabled if 1 bpp
        int bitsPerPixel = 0;
        if (detail.imageInfo != null)
        { 
            if (detail.imageInfo.SubImageQuantity == 0)
                bitsPerPixel = detail.imageInfo.BitsPerPixel;
            else if (detail.subImageInfo != null)
                bitsPerPixel = detail.subImageInfo.BitsPerPixel;
        }
        
        // Depth 0 means unknown and leaves scroll and reset locked as they were.
        if (bitsPerPixel > 0)
        {
            boolean restrict = false;
            if (bitsPerPixel <= 1)
                restrict = true;
            scrollButton.setClickable(restrict == false);
            scrollButton.setEnabled(restrict == false);
            if (restrict)
            {
                scrollButton.setText(R.string.fda_buttonbc);
                // 1 bpp images can only pan, so state is forced to panning whatever was retained.
                detail.state.dragMode = DragMode.DRAG_PANS;
            }
            else
            {
                if (detail.state.dragMode.equals(DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST)==true)
                    scrollButton.setText(R.string.fda_buttonscroll);
                else
                    scrollButton.setText(R.string.fda_buttonbc);
            }
            zoomImage.setDragMode(detail.state.dragMode);
            resetButton.setClickable(false == restrict); // Same rule, no reset when 1 bpp
            resetButton.setEnabled(false == restrict);
        }
    }
}
