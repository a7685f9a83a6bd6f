/*
 * Tests AIMImage and AIMBitmap on sample files under Robolectric. The tests cover sub-image
 * numbering, files that hold no image, brightness and contrast at their limits, 12-bit gray
 * scaling, cropping, and the format details read from headers. Where pixels matter, the converted
 * bitmap is compared sample by sample with the same file read through ImageIO.
 */
package com.wellaza.aimtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AIMImageTest
{
    /**
     * The sample path is relative, so it resolves against the working directory and the tests must
     * run from the module root.
     */
    private static AIMImage open(String sample)
    {
        return AIMImage.createFromFile("src/test/resources/samples/" + sample);
    }

    @Test
    public void subImagesAreNumberedFromOneWithinTheFile()
    {
        AIMImage file = open("pages.tif");
        // Pages are numbered 1 to SubImageQuantity, so for this two-page file the indexes 0 and 3
        // both return null.
        assertEquals(2, file.query().SubImageQuantity);
        assertNull(file.getSubImage(0));
        assertNull(file.getSubImage(3));
        // A sub-image reports its own index and the file's total, but no sub-images of its own.
        AIMImage.Info second = file.getSubImage(2).query();
        assertEquals(2, second.ImageIndex);
        assertEquals(2, second.ImageQuantity);
        assertEquals(0, second.SubImageQuantity);
        assertEquals(60, second.Width);
        assertEquals(80, file.getSubImage(1).query().Width);
        // Sub-images do not nest, and a single-image JPEG has no page 1 at all.
        assertNull(file.getSubImage(1).getSubImage(1));
        assertNull(open("rgb.jpg").getSubImage(1));
        assertEquals(0, open("rgb.jpg").query().SubImageQuantity);
    }

    @Test
    public void filesWithoutAnImageAreNotOpened()
    {
        // A text file and a nonexistent path both give null rather than an exception.
        assertNull(AIMImage.createFromFile("src/test/resources/robolectric.properties"));
        assertNull(AIMImage.createFromFile("src/test/resources/samples/missing.jpg"));
    }

    private static int[] adjust(int brightness, int contrast)
    {
        // One row of four ARGB pixels: opaque black, mid gray and white, and a half-transparent
        // color whose channels are 0x40, 0x20 and 0x10.
        int[] pixels = { 0xFF000000, 0xFF808080, 0xFFFFFFFF, 0x80402010 };
        Bitmap b = new AIMBitmap(pixels, 4, 1).zoomWithBrightnessContrast(brightness, contrast)
            .toBitmapDrawable().getBitmap();
        int[] out = new int[4];
        // A stride of 4 copies the single row into out.
        b.getPixels(out, 0, 4, 0, 0, 4, 1);
        return out;
    }

    @Test
    public void brightnessAndContrastAtTheirLimits()
    {
        // At zero brightness and contrast every channel comes back unchanged, alpha included.
        assertEquals(0x80402010, adjust(0, 0)[3]);
        assertEquals(0xFF808080, adjust(0, 0)[1]);
        // Brightness at +100 drives each color channel to 255, and at -100 drives it to 0, while
        // alpha 0x80 is kept.
        assertEquals(0xFFFFFFFF, adjust(100, 0)[0]);
        assertEquals(0x80FFFFFF, adjust(100, 0)[3]);
        assertEquals(0xFF000000, adjust(-100, 0)[2]);
        // Contrast at -100 collapses every channel to 0x80.
        assertEquals(0xFF808080, adjust(0, -100)[2]);
        assertEquals(0x80808080, adjust(0, -100)[3]);
        // Contrast at +100 pushes channels away from 128, so black and white stay at the ends.
        assertEquals(0xFF000000, adjust(0, 100)[0]);
        assertEquals(0xFFFFFFFF, adjust(0, 100)[2]);
        assertEquals(0x80000000, adjust(0, 100)[3]); // 0x40 - 128 doubled falls below 0
    }

    @Test
    public void twelveBitSamplesAreScaledByTheirUsedBits() throws Exception
    {
        AIMImage image = open("gray12.ljp");
        AIMImage.Info info = image.query();
        assertEquals(16, info.BitsPerPixel);
        assertEquals(12, info.BitsPerPixelUsed);
        AIMImage.ConvertParams p = new AIMImage.ConvertParams();
        // The crop and the output size both equal the full image, so no scaling takes place.
        p.CropWidth = p.NewWidth = info.Width;
        p.CropHeight = p.NewHeight = info.Height;
        Bitmap b = image.getBitmap(p).toBitmapDrawable().getBitmap();
        Raster raw = ImageIO.read(new File("src/test/resources/samples/gray12.ljp")).getRaster();
        int max = 0;
        for (int y = 0; y < info.Height; y++)
        {
            for (int x = 0; x < info.Width; x++)
            {
                // The expected gray keeps the top 8 of the 12 used bits, for example 4095 >> 4 =
                // 255. Multiplying by 0x010101 copies it into R, G and B.
                int gray = raw.getSample(x, y, 0) >> 4;
                assertEquals(0xFF000000 | gray * 0x010101, b.getPixel(x, y));
                max = Math.max(max, gray);
            }
        }
        // A maximum of 255 shows the scaling follows the 12 used bits. A 16-bit scale would give
        // at most 4095 >> 8 = 15.
        assertEquals(255, max);
    }

    @Test
    public void cropIsTakenFromTheImageEvenWhereTheCodecIgnoresIt() throws Exception
    {
        Raster raw = ImageIO.read(new File("src/test/resources/samples/gray8.ljp")).getRaster();
        AIMImage.ConvertParams p = new AIMImage.ConvertParams();
        // A 20 by 10 window at (10, 5) is converted to the same size, so each output pixel maps to
        // one source pixel.
        p.CropXoff = 10;
        p.CropYoff = 5;
        p.CropWidth = p.NewWidth = 20;
        p.CropHeight = p.NewHeight = 10;
        Bitmap b = open("gray8.ljp").getBitmap(p).toBitmapDrawable().getBitmap();
        assertEquals(20, b.getWidth());
        assertEquals(0xFF000000 | raw.getSample(10, 5, 0) * 0x010101, b.getPixel(0, 0));
        // The last output pixel (19, 9) matches source (10 + 19, 5 + 9).
        assertEquals(0xFF000000 | raw.getSample(29, 14, 0) * 0x010101, b.getPixel(19, 9));
    }

    @Test
    public void headersTellTheFormatDetails()
    {
        AIMImage.Info j2k = open("rgb.j2k").query();
        assertEquals(ImageCompression.JPEG2000, j2k.Compression);
        assertEquals(Jpeg2000Format.J2K, j2k.J2KFileFormat);
        assertEquals(WaveletTransform.IRREVERSIBLE_9_7, j2k.J2KDftWaveletTransform);
        assertEquals(3, j2k.J2KDftDecompositionLevels);
        assertEquals(Jpeg2000Format.JPX, open("rgb.jpx").query().J2KFileFormat);

        AIMImage.Info bilevel = open("bilevel.tif").query();
        assertEquals(1, bilevel.BitsPerPixel);
        assertEquals(Compression.G4, bilevel.TIFFCompression);
        assertEquals(PhotometricInterpretation.WHITE_IS_ZERO, bilevel.TIFFPhotometricInterpretation);
        // The expected ratio is 64 × 48 one-bit pixels, or 384 bytes, divided by 190, which is
        // about 2.02.
        assertEquals(64 * 48 / 8 / 190.0, bilevel.calcCompressionRatio(), 1e-9);

        assertEquals(ImageCompression.LOSSLESS_JPEG, open("gray8.ljp").query().Compression);
        assertEquals(ImageCompression.JPEG, open("rgb.jpg").query().Compression);
    }
}
