package com.wellaza.aimtools;

/**
 * An enum type indicating the compression of an image file.
 */
public enum ImageCompression
{
    /**
     * Unknown compression.
     */
    UNKNOWN("<unknown>"),

    /**
     * JPEG compression.
     */
    JPEG("JPEG"),

    /**
     * Lossless JPEG compression.
     */
    LOSSLESS_JPEG("lossless JPEG"),

    /**
     * JPEG 2000 compression.
     */
    JPEG2000("JPEG 2000"),

    /**
     * TIFF, with the compression given by its own tag.
     */
    TIFF("TIFF");


    /**
     * The readable name of the compression
     */
    private final String label;


    private ImageCompression(String name)
    {
	this.label = name;
    }


    /**
     * Get the readable name associated with the ImageCompression enum constant.
     * @return The readable name associated with the ImageCompression enum constant
     */
    public final String toString()
    {
	// String concatenation, as in Info.toString, shows this label, such as "JPEG 2000", rather
	// than the constant's name.
	return this.label;
    }
}
