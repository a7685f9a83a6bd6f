package com.wellaza.aimtools;

/**
 * An enum type indicating the format's image compression.
 */
public enum Compression
{
    /**
     * Unknown compression.
     */
    UNKNOWN("<unknown>", 0),

    /**
     * Uncompressed.
     */
    UNCOMPRESSED("uncompressed", 1),

    /**
     * Modified G3 compression.
     */
    MODIFIED_G3("modified G3", 2),

    /**
     * 1-dimensional G3 compression.
     */
    G3_1D("1-dimensional G3", 3),

    /**
     * 2-dimensional G3 compression.
     */
    G3_2D("2-dimensional G3", -3),

    /**
     * G4 compression.
     */
    G4("G4", 4),

    /**
     * LZW compression.
     */
    LZW("LZW", 5),

    /**
     * JPEG compression - old style.
     */
    JPEG_OLD_STYLE("JPEG (old style)", 6),

    /**
     * JPEG compression - new style.
     */
    JPEG_NEW_STYLE("JPEG (new style)", 7),

    /**
     * Deflate (Adobe) compression.
     */
    DEFLATE_ADOBE("Deflate (Adobe)", 8),

    /**
     * Deflate (PKZIP) compression.
     */
    DEFLATE_PKZIP("Deflate (PKZIP)", 32946),

    /**
     * PackBits compression.
     */
    PACKBITS("PACKBITS", 32773);


    /**
     * The readable name associated with the enum code
     */
    private final String label;

    /**
     * The enum code
     */
    final int code;
    

    /**
     * Sets up the enum entry with the given code and name.
     * @param name the readable name associated with the enum code
     * @param code the enum code
     */
    private Compression(String name, int code)
    {
	// label is what toString returns and code is what fromCode matches. Codes need not be
	// contiguous or positive, as with -3, 32773 and 32946.
	this.label = name;
	this.code = code;
    }


    /**
     * Gets the enum constant with the given code.
     * @param code the enum code
     * @return the matching constant, or UNKNOWN if no constant matches
     */
    static Compression fromCode(int code)
    {
	// Searches linearly in declaration order, and the first matching code wins.
	for (Compression value : values())
	{
	    if (value.code == code)
		return value;
	}
	// An unmatched code falls back to UNKNOWN, whose code is 0, so a real 0 also maps to UNKNOWN.
	return UNKNOWN;
    }


    /**
     * Get the readable name associated with the Compression enum constant.
     * @return The readable name associated with the Compression enum constant
     */
    public final String toString()
    {
	return this.label;
    }
}
