package com.wellaza.aimtools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * A bitmap of 8-bit ARGB pixels extracted from an AIMImage.
 */
public final class AIMBitmap
{
    /**
     * Brightness and contrast run from -RANGE to RANGE; 0 leaves the pixels
     * unchanged.
     */
    static final int RANGE = 100;

    /**
     * Every method that reads the pixels returns null or fails once this is null.
     */
    private int[] pixels; // null once destroyed
    private final int width;
    private final int height;

    AIMBitmap(int[] pixels, int width, int height)
    {
	this.pixels = pixels;
	this.width = width;
	this.height = height;
    }

    /**
     * Creates a copy with brightness and contrast applied.
     * @param brightness from -RANGE (black) to RANGE (white)
     * @param contrast from -RANGE (flat gray) to RANGE (doubled)
     * @return the new bitmap, or null if this one was destroyed
     */
    public AIMBitmap zoomWithBrightnessContrast(int brightness, int contrast)
    {
	if (this.pixels == null)
	    return null;
	// A new array, so this bitmap keeps its own pixels.
	int[] out = new int[this.pixels.length];
	for (int i = 0; i < out.length; i++)
	{
	    int p = this.pixels[i];
	    // Alpha passes through unchanged. The sign that >> carries in from the alpha byte is
	    // masked off inside adjust.
	    out[i] = (p & 0xFF000000) |
		(adjust(p >> 16, brightness, contrast) << 16) |
		(adjust(p >> 8, brightness, contrast) << 8) |
		adjust(p, brightness, contrast);
	}
	return new AIMBitmap(out, this.width, this.height);
    }

    // Stretches a sample around mid gray by the contrast, then shifts it by the brightness
    private static int adjust(int sample, int brightness, int contrast)
    {
	// For sample 200, contrast 50 and brightness 0: (200 - 128) * 150 / 100 + 128 = 236. Contrast
	// -100 gives 128 for every sample. Brightness 100 adds 255.
	int v = ((sample & 0xFF) - 128) * (RANGE + contrast) / RANGE + 128 +
	    brightness * 255 / RANGE;
	return Math.max(0, Math.min(255, v));
    }

    /**
     * Creates a drawable of the bitmap.
     * @return the drawable
     */
    public BitmapDrawable toBitmapDrawable()
    {
	return new BitmapDrawable(Bitmap.createBitmap(
	    this.pixels, this.width, this.height, Bitmap.Config.ARGB_8888));
    }

    /**
     * Releases the pixels; the bitmap cannot be used afterwards.
     */
    public void destroy()
    {
	this.pixels = null;
    }

    BufferedImage toBufferedImage(int type)
    {
	BufferedImage img = new BufferedImage(this.width, this.height, type);
	img.setRGB(0, 0, this.width, this.height, this.pixels, 0, this.width);
	return img;
    }

    /**
     * Writes the bitmap to a file in the format that its extension names.
     * @param file the file
     * @return false if no codec writes that format or the write fails
     */
    boolean writeToFile(File file)
    {
	String name = file.getName();
	Iterator<ImageWriter> writers =
	    ImageIO.getImageWritersBySuffix(name.substring(name.lastIndexOf('.') + 1));
	if (!writers.hasNext())
	    return false;
	ImageWriter writer = writers.next();
	// The stream writes into the file in place, so a longer old file would keep its tail.
	file.delete();
	try (ImageOutputStream out = ImageIO.createImageOutputStream(file))
	{
	    writer.setOutput(out);
	    // Three bytes per pixel, so alpha is dropped.
	    writer.write(toBufferedImage(BufferedImage.TYPE_3BYTE_BGR));
	    return true;
	}
	catch (IOException | RuntimeException e)
	{
	    // Codec failures become false rather than escaping.
	    return false;
	}
	finally
	{
	    writer.dispose();
	}
    }
}
