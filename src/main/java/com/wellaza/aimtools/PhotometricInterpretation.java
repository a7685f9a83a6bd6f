package com.wellaza.aimtools;

/**
 * An enum type indicating the format's photometric interpretation.
 */
public enum PhotometricInterpretation
{
    /**
     * Unknown photometric interpretation.
     */
    UNKNOWN("<unknown>", 65535),

    /**
     * TIFF 'white-is-zero' photometric interpretation.
     */
    WHITE_IS_ZERO("white is zero", 0),

    /**
     * TIFF 'black-is-zero' photometric interpretation.
     */
    BLACK_IS_ZERO("black is zero", 1),

    /**
     * RGB photometric interpretation.
     */
    RGB("RGB", 2),

    /**
     * Palette color photometric interpretation.
     */
    PALETTE("palette", 3),

    /**
     * CMYK photometric interpretation.
     */
    CMYK("CMYK", 5),

    /**
     * YCbCr photometric interpretation.
     */
    YCBCR("YCbCr", 6);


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
    private PhotometricInterpretation(String name, int code)
    {
	// UNKNOWN uses 65535 because 0 is a real value here, white-is-zero. Code 4 has no constant.
	this.label = name;
	this.code = code;
    }


    /**
     * Gets the enum constant with the given code.
     * @param code the enum code
     * @return the matching constant, or UNKNOWN if no constant matches
     */
    static PhotometricInterpretation fromCode(int code)
    {
	// Searches linearly, and only 65535 or a code with no constant yields UNKNOWN.
	for (PhotometricInterpretation value : values())
	{
	    if (value.code == code)
		return value;
	}
	return UNKNOWN;
    }


    /**
     * Get the readable name associated with the PhotometricInterpretation
     * enum constant.
     * @return The readable name associated with the PhotometricInterpretation
     *         enum constant
     */
    public final String toString()
    {
	return this.label;
    }
}
