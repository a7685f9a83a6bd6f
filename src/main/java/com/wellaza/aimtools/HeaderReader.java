package com.wellaza.aimtools;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads what the codecs do not tell from a file's own headers: the
 * compression, the bits of the samples, and the JPEG 2000 and TIFF
 * properties of AIMImage.Info.
 */
final class HeaderReader
{
    private HeaderReader()
    {
    }

    /**
     * Fills in the header properties of an image.
     * @param file the image file
     * @param index the index of the image among the file's images
     * @param info the properties to fill in
     */
    static void read(File file, int index, AIMImage.Info info) throws IOException
    {
	ByteBuffer b;
	try (FileChannel channel = FileChannel.open(file.toPath()))
	{
	    // The mapping stays valid after the channel closes.
	    b = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
	}
	// Read big-endian, so "II*\0" gives 0x49492A00. 0xFFD8 is the JPEG SOI, FF4F FF51 a bare
	// codestream, and 12 the JP2 signature box length.
	int signature = b.getInt(0);
	if ((signature >>> 16) == 0xFFD8)
	    readJpeg(b, info);
	else if ((signature == 0x49492A00) || (signature == 0x4D4D002A))
	    readTiff(b, index, info);
	else if ((signature == 0xFF4FFF51) || (signature == 0x0000000C))
	    readJpeg2000(b, info);
    }

    // The frame header (SOFn) tells the sample precision and the process
    private static void readJpeg(ByteBuffer b, AIMImage.Info info)
    {
	// Skips SOI.
	int pos = 2;
	while (pos + 10 <= b.limit())
	{
	    int marker = b.getShort(pos) & 0xFFFF;
	    // SOF0 to SOF15, but not DHT (C4), JPG (C8) or DAC (CC).
	    if ((marker >= 0xFFC0) && (marker <= 0xFFCF) &&
		(marker != 0xFFC4) && (marker != 0xFFC8) && (marker != 0xFFCC))
	    {
		// Marker and length take 4 bytes, then precision, 2 bytes of height, 2 of width, and the
		// component count at 9.
		int precision = b.get(pos + 4) & 0xFF;
		int components = b.get(pos + 9) & 0xFF;
		// Samples of more than 8 bits are stored in 16
		info.BitsPerPixel = components * ((precision > 8) ? 16 : 8);
		info.BitsPerPixelUsed = components * precision;
		// SOF3, SOF7, SOF11 and SOF15 are the lossless processes
		info.Compression = ((marker & 3) == 3) ?
		    ImageCompression.LOSSLESS_JPEG : ImageCompression.JPEG;
		return;
	    }
	    // The length counts itself but not the marker.
	    pos += 2 + (b.getShort(pos + 2) & 0xFFFF);
	}
	info.Compression = ImageCompression.JPEG;
    }

    // Tags 258 (BitsPerSample), 259 (Compression) and 262 (PhotometricInterpretation)
    private static void readTiff(ByteBuffer b, int index, AIMImage.Info info)
    {
	info.Compression = ImageCompression.TIFF;
	// All later multi-byte reads use this order.
	b.order((b.get(0) == 'I') ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	int ifd = b.getInt(4);
	for (int i = 0; i < index; i++)
	    ifd = b.getInt(ifd + 2 + 12 * (b.getShort(ifd) & 0xFFFF));
	int end = ifd + 2 + 12 * (b.getShort(ifd) & 0xFFFF);
	for (int entry = ifd + 2; entry < end; entry += 12)
	{
	    int tag = b.getShort(entry) & 0xFFFF;
	    int count = b.getInt(entry + 4);
	    // A SHORT value stands in the entry itself, up to two of them
	    int value = b.getShort(entry + 8) & 0xFFFF;
	    if (tag == 258)
	    {
		// Only the first sample's bits are read and multiplied: 3 x 16 gives 48.
		if (count > 2)
		    value = b.getShort(b.getInt(entry + 8)) & 0xFFFF;
		info.BitsPerPixelUsed = value * count;
	    }
	    else if (tag == 259)
		info.TIFFCompression = Compression.fromCode(value);
	    else if (tag == 262)
		info.TIFFPhotometricInterpretation = PhotometricInterpretation.fromCode(value);
	}
    }

    // The file format from the signature and brand, the rest from the SIZ and COD markers
    private static void readJpeg2000(ByteBuffer b, AIMImage.Info info)
    {
	info.Compression = ImageCompression.JPEG2000;
	info.J2KFileFormat = Jpeg2000Format.J2K;
	int pos = 0;
	if (b.getInt(0) == 0x0000000C)
	{
	    info.J2KFileFormat = Jpeg2000Format.JP2;
	    // Step through the boxes to the contiguous codestream box, jp2c
	    while ((pos + 8 <= b.limit()) && (b.getInt(pos + 4) != 0x6A703263))
	    {
		// ftyp with the brand "jpx "
		if ((b.getInt(pos + 4) == 0x66747970) && (b.getInt(pos + 8) == 0x6A707820))
		    info.J2KFileFormat = Jpeg2000Format.JPX;
		// A length of 0 runs to the end of the file; stopping here keeps the loop from running
		// forever.
		if (b.getInt(pos) <= 0)
		    return;
		pos += b.getInt(pos);
	    }
	    // Skips the jp2c box header to SOC.
	    pos += 8;
	}
	pos += 2; // SOC
	while (pos + 14 <= b.limit())
	{
	    int marker = b.getShort(pos) & 0xFFFF;
	    if (marker == 0xFF51) // SIZ
	    {
		info.BitsPerPixelUsed = 0;
		// Csiz sits at 38 and Ssiz at 40, 3 bytes per component. The low 7 bits hold depth - 1:
		// 0x0B gives 12.
		for (int c = 0; c < (b.getShort(pos + 38) & 0xFFFF); c++)
		    info.BitsPerPixelUsed += (b.get(pos + 40 + 3 * c) & 0x7F) + 1;
	    }
	    else if (marker == 0xFF52) // COD
	    {
		// Layout: Scod at 4, layers at 6, levels at 9, transform at 13, precincts from 14.
		info.J2KNumLayers = b.getShort(pos + 6) & 0xFFFF;
		info.J2KDftDecompositionLevels = b.get(pos + 9) & 0xFF;
		info.J2KDftWaveletTransform = WaveletTransform.fromCode(b.get(pos + 13) & 0xFF);
		// Without user-defined precincts they are 2^15 on each side
		int precinct = ((b.get(pos + 4) & 1) != 0) ? (b.get(pos + 14) & 0xFF) : 0xFF;
		// The low nibble is the width exponent and the high nibble the height exponent: 0x77 gives
		// 128, 0xFF gives 32768.
		info.J2KDftPrecinctWidth = 1 << (precinct & 0xF);
		info.J2KDftPrecinctHeight = 1 << (precinct >> 4);
		// COD follows SIZ in the main header, so the scan ends here.
		return;
	    }
	    pos += 2 + (b.getShort(pos + 2) & 0xFFFF);
	}
    }
}
