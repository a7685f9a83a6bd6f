package com.wellaza.aimtools;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

/**
 * A runnable class for asynchronous run of the Bitmap conversion process.
 */
final class BitmapConverter implements Runnable
{
    private AIMImageView view;
    private Messenger messenger;
    private WeakReference imageRef;
    private AIMImage.Info info;

    /**
     * Sets up a runnable class for asynchronous run of the Bitmap conversion process.
     * @param view the AIMImageView view that will handle the conversion
     * @param messenger the Messenger that will handle the resulting message
     * @param imgRef the AIMImage containing the image data
     * @param i the AIMImage.Info containing the AIMImage properties
     */
    public BitmapConverter(AIMImageView view, Messenger messenger,
	    AIMImage imgRef, AIMImage.Info i)
    {
	this.view = view;
	this.messenger = messenger;
	this.imageRef = new WeakReference(imgRef);
	this.info = i;
    }

    /**
     * Converts the image to a Bitmap. Only the area intended to be
     * visible is extracted. Also applies brightness / contrast.
     */
    public final void run()
    {
	// Get the current Bitmap
	AIMBitmap bm = this.view.bitmap;

	// Get the current view state
	ImageViewState state = new ImageViewState(this.view);
	state.bitmapRef = null;
	state.brightness = this.view.brightness;
	state.contrast = this.view.contrast;
	state.scale = this.view.scale;
	state.offsetX = this.view.offsetX;
	state.offsetY = this.view.offsetY;

	// Check the view state against thresholds
	boolean bcChanged =
	    (state.brightness != this.view.lastBrightness) ||
	    (state.contrast != this.view.lastContrast);
	// Panning counts as changed only past one pixel, so sub-pixel drift from gesture rounding does
	// not force a fresh extraction.
	boolean pnChanged =
	    (Math.abs(state.offsetX - this.view.lastOffsetX) > 1.0f) ||
	    (Math.abs(state.offsetY - this.view.lastOffsetY) > 1.0f);
	// Zero or negative means no conversion has run yet. Otherwise the scale must differ by more
	// than about five percent in log ratio; for example 0.50 against 0.52 gives about 0.039 and is
	// ignored.
	boolean szChanged =
	    (this.view.lastScale <= 0.0f) ||
	    (Math.abs(Math.log(this.view.lastScale / state.scale)) > 0.05f);
	 
	// A new Bitmap is only prepared when the view state has changed;
	// only the portion of the image that we need to show at current
	// zoom is extracted to save memory
	if ((bcChanged || pnChanged || szChanged) &&
	        (this.imageRef != null) && (this.info != null))
	{
	    // Re-extraction is needed when there is no bitmap, the view moved or zoomed, or the image
	    // differs from the one last converted. A brightness or contrast change alone reuses the
	    // current bitmap.
	    if ((bm == null) || pnChanged || szChanged ||
		(this.view.bitmapRef == null) ||
		(this.imageRef.get() != this.view.bitmapRef.get()))
    	    {
    		// Figure out conversion parameters
    		AIMImage.ConvertParams convertParam = new AIMImage.ConvertParams();
    	        if (state.offsetX < 0.0f)
    		    convertParam.CropXoff = ((int)((state.offsetX / state.scale) * -1.0f)) & ~0x1;
    	        if (state.offsetY < 0.0f)
    		    convertParam.CropYoff = (int)((state.offsetY / state.scale) * -1.0f);
    	        float px = this.view.getWidth();
    	        float py = this.view.getHeight();
    	        if (state.offsetX > 0.0f)
    		    px -= state.offsetX;
    	        if (state.offsetY > 0.0f)
    		    py -= state.offsetY;
    		// Positive offsets leave blank space inside the view, so only the remainder maps to
    		// image pixels. For example a width of 800 with offsetX 100 at scale 0.5 gives a crop
    		// width of 1400.
    		convertParam.CropWidth = (int)(px / state.scale);
    	        convertParam.CropHeight = (int)(py / state.scale);
    		// Clamps the crop so it does not read past the right or bottom edge of the image. It
    		// goes to zero or below when the crop offset is past that edge.
    		convertParam.CropWidth =
    		    Math.min(convertParam.CropWidth, this.info.Width - convertParam.CropXoff);
    		convertParam.CropHeight =
    		    Math.min(convertParam.CropHeight, this.info.Height - convertParam.CropYoff);
    	        convertParam.NewWidth = (int)(convertParam.CropWidth * state.scale);
    		convertParam.NewHeight = (int)(convertParam.CropHeight * state.scale);
   		
    		// An empty or negative crop skips extraction, so bm keeps the view's previous bitmap.
    		if ((convertParam.CropWidth > 0) && (convertParam.CropHeight > 0))
    		{
    		    // Extract a Bitmap of the portion to be shown
    		    bm = ((AIMImage)this.imageRef.get()).getBitmap(convertParam);
    		    if (bm == null)
    			System.out.println("BitmapConverter.run(): Bitmap extraction failed.");
    		}
    	
    		// Keep track of the latest conversion
    		this.view.bitmapRef = this.imageRef;
    	    }
	    
	    if (bm != null)
	    {
		// Create a Bitmap that has brightness / contrast already applied,
		// based on the current Bitmap
		AIMBitmap finalBm =
		    bm.zoomWithBrightnessContrast(state.brightness, state.contrast);
		if (finalBm == null)
		    System.out.println("BitmapConverter.run(): Bitmap adjustment failed.");
		else
		{
		    // Create a BitmapDrawable from the temporary Bitmap
		    state.bitmapRef = new WeakReference(finalBm.toBitmapDrawable());
		    finalBm.destroy();
		    // This test never succeeds, because a new WeakReference is never null. A null drawable
		    // shows only through get().
		    if (state.bitmapRef == null)
			System.out.println("BitmapConverter.run(): Bitmap conversion to BitmapDrawable failed.");
		}

		// If an error occured in the BitmapDrawable creation...
		if (state.bitmapRef == null)
		{
		    // Destroy the Bitmap that we had extracted
		    bm.destroy();
		    // The state will not have a Bitmap
		    bm = null;
		}
	    }

	    // Discard the previous Bitmap, if there was one, and it is not the
	    // same as what we just extracted
	    if ((this.view.bitmap != null) && (this.view.bitmap != bm))
		this.view.bitmap.destroy();
	    this.view.bitmap = bm;
	    
	    // Keep track of the values used for this conversion, so changes
	    // can be detected in the future
	    this.view.lastBrightness = state.brightness;
	    this.view.lastContrast = state.contrast;
	    this.view.lastScale = state.scale;
	    this.view.lastOffsetX = state.offsetX;
	    this.view.lastOffsetY = state.offsetY;
	}

	// Send the temporary Bitmap to the ConversionHandler
	try
	{
	    Message msg = new Message();
	    msg.obj = state;
	    // The state is always sent, even when nothing changed, so the handler can end the busy
	    // state.
	    this.messenger.send(msg);
        }
        catch (RemoteException e)
	{
	}
	// Drops the image references so this runnable cannot hold the image or convert it again.
	this.imageRef = null;
	this.info = null;
    }
}
