package com.wellaza.aimtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Messenger;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A view that shows an AIMImage fitted to the view, zoomed with pinches and
 * panned or adjusted in brightness and contrast with one finger. The whole
 * image at fit scale is drawn at once; the part shown at the current zoom is
 * converted on a worker thread and drawn over it.
 */
public class AIMImageView extends View
{
    AIMBitmap bitmap = null; // The part of the image last extracted
    WeakReference bitmapRef = null; // The image that bitmap was extracted from
    int brightness = 0;
    int contrast = 0;
    float scale = 1.0f;
    float offsetX = 0.0f; // View position of the image's left edge
    float offsetY = 0.0f; // View position of the image's top edge
    float fitScale = 1.0f; // Scale at which the whole image fits in the view
    ImageViewCallback listener = null;
    int lastBrightness = 0; // Brightness of the last conversion
    int lastContrast = 0; // Contrast of the last conversion
    float lastOffsetX = 0.0f; // Offsets and scale of the last conversion
    float lastOffsetY = 0.0f;
    float lastScale = 0.0f; // <= 0 before the first conversion
    BitmapDrawable overlayDrawable = null; // The converted part, drawn over imageDrawable
    float overlayScale = 1.0f; // Scale and offsets that overlayDrawable was made at
    float overlayX = 0.0f;
    float overlayY = 0.0f;
    BitmapDrawable imageDrawable = null; // The whole image at fitScale

    private AIMImage image = null;
    private AIMImage.Info info = null;
    private DragMode dragMode = DragMode.DRAG_PANS;
    private int busyCount = 0;
    private float lastX, lastY; // Previous touch position
    private float downX, downY; // Touch position, brightness and contrast when the finger went down
    private int downBrightness, downContrast;
    /**
     * One thread, so jobs run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ConversionHandler conversionHandler = new ConversionHandler(this);
    private final DrawableHandler drawableHandler = new DrawableHandler(this);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public AIMImageView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
	this.gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

    /**
     * Centers the image horizontally at the current scale.
     */
    static void centerHorizontally(AIMImageView view)
    {
	if (view.info != null)
	    view.offsetX = (view.getWidth() - view.info.Width * view.scale) / 2.0f;
    }

    /**
     * Centers the image vertically at the current scale.
     */
    static void centerVertically(AIMImageView view)
    {
	if (view.info != null)
	    view.offsetY = (view.getHeight() - view.info.Height * view.scale) / 2.0f;
    }

    public void setListener(ImageViewCallback listener)
    {
	this.listener = listener;
    }

    public void setDragMode(DragMode dragMode)
    {
	this.dragMode = dragMode;
    }

    /**
     * Shows an image fitted to the view, centered, with brightness and
     * contrast 0.
     * @param img the image, or null to clear the view
     * @return false if the image cannot be queried
     */
    public boolean setImage(AIMImage img)
    {
	AIMImage.Info i = (img != null) ? img.query() : null;
	if ((img != null) && (i == null))
	    return false;
	this.image = img;
	this.info = i;
	this.imageDrawable = null;
	this.overlayDrawable = null;
	// Makes the next conversion count as the first one.
	this.lastScale = 0.0f;
	if (img != null)
	{
	    // Never above 1, so small images show at their own size. Image 2160 x 1440 in a 1080 x
	    // 1920 view: min(0.5, 1.33) = 0.5.
	    this.fitScale = Math.min(1.0f, Math.min(
		getWidth() / (float)i.Width, getHeight() / (float)i.Height));
	    this.scale = this.fitScale;
	    centerHorizontally(this);
	    centerVertically(this);
	    this.brightness = 0;
	    this.contrast = 0;
	    if (this.listener != null)
	    {
		this.listener.onScaleChanged(this.scale);
		this.listener.onBrightnessContrastChanged(0, 0);
	    }
	    beginBusy();
	    // Queued before refreshBitmap's conversion, so the single thread prepares the whole image
	    // first.
	    this.executor.execute(new DrawablePreparer(this.drawableHandler, img, this.fitScale));
	    refreshBitmap();
	}
	invalidate();
	return true;
    }

    /**
     * Sets brightness and contrast, from -100 to 100 each.
     */
    public void setBrightnessContrast(int brightness, int contrast)
    {
	this.brightness = brightness;
	this.contrast = contrast;
	if (this.listener != null)
	    this.listener.onBrightnessContrastChanged(brightness, contrast);
	refreshBitmap();
    }

    /**
     * Sets the scale and centers the image.
     */
    public void setScale(float scale)
    {
	this.scale = scale;
	centerHorizontally(this);
	centerVertically(this);
	if (this.listener != null)
	    this.listener.onScaleChanged(scale);
	invalidate();
	refreshBitmap();
    }

    /**
     * Converts the part of the image shown at the current state on the worker
     * thread; the ConversionHandler shows it.
     */
    void refreshBitmap()
    {
	if (this.image == null)
	    return;
	beginBusy();
	this.executor.execute(new BitmapConverter(this,
	    new Messenger(this.conversionHandler), this.image, this.info));
    }

    private void beginBusy()
    {
	// The listener hears only the change from idle to busy.
	if ((this.busyCount++ == 0) && (this.listener != null))
	    this.listener.onBusyChanged(true);
    }

    /**
     * Ends one busy start; the listener hears when the last one ends.
     */
    void endBusy()
    {
	// Extra calls at zero do nothing.
	if ((this.busyCount > 0) && (--this.busyCount == 0) && (this.listener != null))
	    this.listener.onBusyChanged(false);
    }

    /**
     * Writes the image shown, at full size with brightness and contrast
     * applied, in the format that the file's extension names.
     * @param path the file's path
     * @return false if there is no image, no codec for the format, or the
     *         write fails
     */
    public boolean saveToFile(String path)
    {
	AIMBitmap bm = (this.image != null) ? this.image.getScaledBitmap(1.0f) : null;
	if (bm == null)
	    return false;
	// Applies the current brightness and contrast at full size, whatever the zoom.
	AIMBitmap adjusted = bm.zoomWithBrightnessContrast(this.brightness, this.contrast);
	bm.destroy();
	boolean saved = adjusted.writeToFile(new File(path));
	adjusted.destroy();
	return saved;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);
	if (this.imageDrawable != null)
	    draw(canvas, this.imageDrawable, this.offsetX, this.offsetY,
		this.scale / this.fitScale);
	if (this.overlayDrawable != null)
	{
	    // The overlay starts at the image's first visible pixel when it was made
	    float ratio = this.scale / this.overlayScale;
	    draw(canvas, this.overlayDrawable,
		this.offsetX + Math.max(0.0f, -this.overlayX) * ratio,
		this.offsetY + Math.max(0.0f, -this.overlayY) * ratio, ratio);
	}
    }

    private static void draw(Canvas canvas, BitmapDrawable drawable, float x, float y, float s)
    {
	canvas.save();
	canvas.translate(x, y);
	canvas.scale(s, s);
	// Bounds are the bitmap's own size; the canvas scale does the resizing.
	drawable.setBounds(0, 0,
	    drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
	drawable.draw(canvas);
	canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
	// Both detectors see every event before it is handled here.
	this.scaleDetector.onTouchEvent(event);
	this.gestureDetector.onTouchEvent(event);
	float x = event.getX();
	float y = event.getY();
	// Brightness and contrast move relative to this point, so repeated moves do not add up.
	if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
	{
	    this.downX = x;
	    this.downY = y;
	    this.downBrightness = this.brightness;
	    this.downContrast = this.contrast;
	}
	else if ((event.getActionMasked() == MotionEvent.ACTION_MOVE) &&
	    (event.getPointerCount() == 1) && !this.scaleDetector.isInProgress() &&
	    (this.image != null))
	{
	    if (this.dragMode == DragMode.DRAG_PANS)
	    {
		// The difference from the previous event; lastX and lastY are updated for every event,
		// including the down.
		this.offsetX += x - this.lastX;
		this.offsetY += y - this.lastY;
		invalidate();
	    }
	    else
	    {
		// A drag across the whole view covers the whole range; up raises the contrast
		int range = AIMBitmap.RANGE;
		// In a 1000-pixel-wide view, a 250-pixel drag to the right adds 250 * 200 / 1000 = 50,
		// clamped to -100..100.
		this.brightness = Math.max(-range, Math.min(range,
		    this.downBrightness + (int)((x - this.downX) * 2 * range / getWidth())));
		this.contrast = Math.max(-range, Math.min(range,
		    this.downContrast + (int)((this.downY - y) * 2 * range / getHeight())));
		if (this.listener != null)
		    this.listener.onBrightnessContrastChanged(this.brightness, this.contrast);
	    }
	    // Queued on every move; the worker runs the conversions in order.
	    refreshBitmap();
	}
	this.lastX = x;
	this.lastY = y;
	// Claims the gesture so the following moves arrive here.
	return true;
    }
}
