package com.wellaza.aimtools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * An image in a file, or one page (sub image) of a file that holds several
 * images. The pixels are decoded through the javax.imageio codecs that
 * OpCodeRegistry registers.
 */
public final class AIMImage
{
    /**
     * The properties of an image, as returned by query().
     */
    public static final class Info
    {
	public int Size; // file size in bytes
	public String Time; // file modification time
	public int Width;
	public int Height;
	public int BitsPerPixel; // stored bits of all samples of a pixel
	public int BitsPerPixelUsed; // significant bits of all samples of a pixel
	public int ImageIndex; // page number of a sub image, else 0
	public int ImageQuantity; // images in the file
	public int SubImageQuantity; // pages if the file holds more than one image, else 0
	public ImageCompression Compression = ImageCompression.UNKNOWN;
	public ColorSpace ColorSpace = com.wellaza.aimtools.ColorSpace.UNKNOWN;
	public Jpeg2000Format J2KFileFormat = Jpeg2000Format.UNKNOWN;
	public int J2KNumLayers;
	public int J2KDftDecompositionLevels;
	public int J2KDftPrecinctWidth;
	public int J2KDftPrecinctHeight;
	public WaveletTransform J2KDftWaveletTransform = WaveletTransform.UNKNOWN;
	public Compression TIFFCompression = com.wellaza.aimtools.Compression.UNKNOWN;
	public PhotometricInterpretation TIFFPhotometricInterpretation =
	    PhotometricInterpretation.UNKNOWN;

	/**
	 * Gets the ratio of the uncompressed pixel data to the file size.
	 * @return the compression ratio
	 */
	public double calcCompressionRatio()
	{
	    // For 1000 x 800 at 24 bpp in 600000 bytes: 2400000 / 600000 = 4.0. A Size of 0 gives
	    // Infinity, or NaN for an empty image.
	    return ((double)this.Width * this.Height * this.BitsPerPixel / 8.0) / this.Size;
	}

	/**
	 * Gets a one-line description: size, depth and compression.
	 * @return the description
	 */
	public String toString()
	{
	    return this.Size + " bytes, " + this.BitsPerPixel + " bpp, " + this.Compression;
	}
    }

    /**
     * The portion of the image to extract, and the size to resize it to.
     */
    public static final class ConvertParams
    {
	public int CropXoff;
	public int CropYoff;
	public int CropWidth;
	public int CropHeight;
	public int NewWidth;
	public int NewHeight;

	public ConvertParams()
	{
	}
    }

    private String path; // null once destroyed
    private final int page; // page number of a sub image, else 0
    private Info info = null; // set by the first query

    private AIMImage(String path, int page)
    {
	this.path = path;
	this.page = page;
    }

    /**
     * Opens an image file.
     * @param path the path of the file
     * @return the image, or null if the file cannot be opened as an image
     */
    public static AIMImage createFromFile(String path)
    {
	// Only tests that some codec reads the file. Every later call opens a reader of its own.
	ImageReader reader = openReader(path);
	if (reader == null)
	    return null;
	closeReader(reader);
	return new AIMImage(path, 0);
    }

    /**
     * Gets the properties of the image.
     * @return the properties, or null on failure
     */
    public Info query()
    {
	// Only a successful query is cached, so a failure is retried on the next call.
	if (this.info != null)
	    return this.info;
	ImageReader reader = openReader(this.path);
	if (reader == null)
	    return null;
	try
	{
	    File file = new File(this.path);
	    Info i = new Info();
	    i.Size = (int)file.length();
	    i.Time = new Date(file.lastModified()).toString();
	    i.Width = reader.getWidth(index());
	    i.Height = reader.getHeight(index());
	    ImageTypeSpecifier type = reader.getRawImageType(index());
	    // Three bands of 8 bits give 24.
	    for (int bits : type.getSampleModel().getSampleSize())
		i.BitsPerPixel += bits;
	    i.ColorSpace = colorSpaceOf(type.getColorModel());
	    i.ImageIndex = this.page;
	    // With a search allowed, the reader may scan the whole file to count the images.
	    i.ImageQuantity = reader.getNumImages(true);
	    // A sub image reports no pages, so getSubImage on a sub image always returns null.
	    if ((this.page == 0) && (i.ImageQuantity > 1))
		i.SubImageQuantity = i.ImageQuantity;
	    // Runs after the codec values, so values from the header overwrite them, such as
	    // BitsPerPixel for JPEG.
	    HeaderReader.read(file, index(), i);
	    // Where the header tells no precision, every stored bit counts
	    if (i.BitsPerPixelUsed <= 0)
		i.BitsPerPixelUsed = i.BitsPerPixel;
	    this.info = i;
	}
	catch (IOException | RuntimeException e)
	{
	    this.info = null;
	}
	finally
	{
	    closeReader(reader);
	}
	return this.info;
    }

    /**
     * Gets one page of a file that holds several images.
     * @param page the page number, from 1 to SubImageQuantity
     * @return the page, or null if there is no such page
     */
    public AIMImage getSubImage(int page)
    {
	Info i = query();
	if ((i == null) || (page < 1) || (page > i.SubImageQuantity))
	    return null;
	return new AIMImage(this.path, page);
    }

    /**
     * Gets a thumbnail of the image that fits within 100 x 100 pixels.
     * @return the thumbnail encoded as PNG, or null on failure
     */
    public byte[] getThumbnail()
    {
	Info i = query();
	if (i == null)
	    return null;
	// A 400 x 200 image gives 0.25, so 100 x 50. A 50 x 30 image would give 2.0 and stays at 1.0.
	AIMBitmap bm = getScaledBitmap(Math.min(1.0f, 100.0f / Math.max(i.Width, i.Height)));
	if (bm == null)
	    return null;
	try
	{
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    ImageIO.write(bm.toBufferedImage(BufferedImage.TYPE_INT_ARGB), "png", out);
	    return out.toByteArray();
	}
	catch (IOException e)
	{
	    return null;
	}
	finally
	{
	    bm.destroy();
	}
    }

    /**
     * Extracts a portion of the image as 8-bit samples and resizes it.
     * @param p the portion to extract and its new size
     * @return the bitmap, or null on failure
     */
    public AIMBitmap getBitmap(ConvertParams p)
    {
	Info i = query();
	// The Info is needed later for the significant bits.
	ImageReader reader = (i != null) ? openReader(this.path) : null;
	if (reader == null)
	    return null;
	try
	{
	    ImageReadParam param = reader.getDefaultReadParam();
	    param.setSourceRegion(
		new Rectangle(p.CropXoff, p.CropYoff, p.CropWidth, p.CropHeight));
	    // At least 1, so the BufferedImage is valid and the divisions below never divide by zero.
	    int newWidth = Math.max(1, p.NewWidth);
	    int newHeight = Math.max(1, p.NewHeight);
	    // Skip the rows and columns that the resizing would drop anyway
	    int step = Math.max(1, Math.min(p.CropWidth / newWidth, p.CropHeight / newHeight));
	    param.setSourceSubsampling(step, step, 0, 0);
	    BufferedImage img = reader.read(index(), param);
	    // A codec that ignores the region and subsampling (lossless JPEG) gives the whole image
	    if (img.getWidth() > (p.CropWidth + step - 1) / step)
		img = img.getSubimage(p.CropXoff, p.CropYoff, p.CropWidth, p.CropHeight);
	    // Reduced before drawing, so samples deeper than 8 bits are scaled by their significant
	    // bits.
	    img = toEightBits(img, i.BitsPerPixelUsed);

	    BufferedImage out =
		new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = out.createGraphics();
	    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
		RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	    g.drawImage(img, 0, 0, newWidth, newHeight, null);
	    g.dispose();
	    return new AIMBitmap(out.getRGB(0, 0, newWidth, newHeight, null, 0, newWidth),
		newWidth, newHeight);
	}
	catch (IOException | RuntimeException e)
	{
	    return null;
	}
	finally
	{
	    closeReader(reader);
	}
    }

    /**
     * Releases the image; it cannot be used afterwards.
     */
    public void destroy()
    {
	// Afterwards openReader gets a null path, so query and getBitmap return null.
	this.path = null;
	this.info = null;
    }

    /**
     * Extracts the whole image resized by a factor.
     * @param scale the factor
     * @return the bitmap, or null on failure
     */
    AIMBitmap getScaledBitmap(float scale)
    {
	Info i = query();
	if (i == null)
	    return null;
	ConvertParams p = new ConvertParams();
	p.CropWidth = i.Width;
	p.CropHeight = i.Height;
	// Truncated; getBitmap raises a result of 0 to 1.
	p.NewWidth = (int)(i.Width * scale);
	p.NewHeight = (int)(i.Height * scale);
	return getBitmap(p);
    }

    // The index of this image among the file's images
    private int index()
    {
	// Page 1 and the whole file (page 0) both read image index 0.
	return (this.page > 0) ? this.page - 1 : 0;
    }

    // Opens a reader on the file, or returns null if no codec reads it
    private static ImageReader openReader(String path)
    {
	if ((path == null) || !new File(path).isFile())
	    return null;
	try
	{
	    ImageInputStream stream = ImageIO.createImageInputStream(new File(path));
	    Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
	    if (!readers.hasNext())
	    {
		stream.close();
		return null;
	    }
	    // The first codec that reports the format is used.
	    ImageReader reader = readers.next();
	    // The reader now owns the stream; closeReader closes it.
	    reader.setInput(stream);
	    return reader;
	}
	catch (IOException e)
	{
	    return null;
	}
    }

    /**
     * Close errors are ignored so that dispose always runs.
     */
    private static void closeReader(ImageReader reader)
    {
	try
	{
	    ((ImageInputStream)reader.getInput()).close();
	}
	catch (IOException e)
	{
	}
	reader.dispose();
    }

    private static ColorSpace colorSpaceOf(ColorModel cm)
    {
	if (cm instanceof IndexColorModel)
	    return (cm.getPixelSize() == 1) ? ColorSpace.GRAYSCALE : ColorSpace.COLORMAPPED;
	switch (cm.getColorSpace().getType())
	{
	    case java.awt.color.ColorSpace.TYPE_GRAY:
		return ColorSpace.GRAYSCALE;
	    case java.awt.color.ColorSpace.TYPE_RGB:
		return ColorSpace.RGB;
	    case java.awt.color.ColorSpace.TYPE_CMYK:
		return ColorSpace.CMYK;
	    default:
		return ColorSpace.UNKNOWN;
	}
    }

    /**
     * Scales samples deeper than 8 bits to 8 bits by their significant bits,
     * so that a 12-bit image uses the whole range; other images are drawn by
     * their own color model.
     */
    static BufferedImage toEightBits(BufferedImage img, int bitsPerPixelUsed)
    {
	Raster r = img.getRaster();
	// Only the first band's depth decides.
	if (r.getSampleModel().getSampleSize(0) <= 8)
	    return img;
	int bands = r.getNumBands();
	// 12 significant bits in one band give a shift of 4: 4095 >> 4 = 255. Fewer than 8 bits per
	// band give 0, and the min below clamps.
	int shift = Math.max(0, bitsPerPixelUsed / bands - 8);
	int[] s = new int[bands];
	BufferedImage out =
	    new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
	for (int y = 0; y < img.getHeight(); y++)
	{
	    for (int x = 0; x < img.getWidth(); x++)
	    {
		r.getPixel(x, y, s);
		int red = Math.min(255, s[0] >> shift);
		// With fewer than 3 bands the first band is used as gray.
		int green = (bands < 3) ? red : Math.min(255, s[1] >> shift);
		int blue = (bands < 3) ? red : Math.min(255, s[2] >> shift);
		out.setRGB(x, y, (red << 16) | (green << 8) | blue);
	    }
	}
	return out;
    }
}
