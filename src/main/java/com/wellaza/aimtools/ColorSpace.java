package com.wellaza.aimtools;

/**
 * An enum type indicating the format's color space.
 */
public enum ColorSpace
{
    /**
     * Unknown color space.
     */
    UNKNOWN("<unknown>", 0),

    /**
     * RGB color space.
     */
    RGB("RGB", 1),

    /**
     * Grayscale color space.
     */
    GRAYSCALE("grayscale", 2),

    /**
     * CMYK color space.
     */
    CMYK("CMYK", 3),

    /**
     * Colormapped color space.
     */
    COLORMAPPED("colormapped", 4);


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
    private ColorSpace(String name, int code)
    {
	// The label is used only for toString, and the code is matched by fromCode.
	this.label = name;
	this.code = code;
    }


    /**
     * Gets the enum constant with the given code.
     * @param code the enum code
     * @return the matching constant, or UNKNOWN if no constant matches
     */
    static ColorSpace fromCode(int code)
    {
	// Searches linearly, and anything unmatched falls back to UNKNOWN. Code 0 means UNKNOWN, so it
	// is never treated as a real color space.
	for (ColorSpace value : values())
	{
	    if (value.code == code)
		return value;
	}
	return UNKNOWN;
    }


    /**
     * Get the readable name associated with the ColorSpace enum constant.
     * @return The readable name associated with the ColorSpace enum constant
     */
    public final String toString()
    {
	return this.label;
    }
}
