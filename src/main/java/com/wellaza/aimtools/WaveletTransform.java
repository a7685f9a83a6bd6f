package com.wellaza.aimtools;

/**
 * An enum type indicating the wavelet transform of a Jpeg2000 tile.
 */
public enum WaveletTransform
{
    /**
     * Unknown wavelet transform.
     */
    UNKNOWN("<unknown>", 255),

    /**
     * 9-7 irreversible wavelet transform.
     */
    IRREVERSIBLE_9_7("9-7 irreversible", 0),

    /**
     * 5-3 reversible wavelet transform.
     */
    REVERSIBLE_5_3("5-3 reversible", 1);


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
     * @param code the enum code, as in the COD marker
     */
    private WaveletTransform(String name, int code)
    {
	this.label = name;
	// Compared with the transform byte of the COD marker.
	this.code = code;
    }


    /**
     * Gets the enum constant with the given code.
     * @param code the enum code
     * @return the matching constant, or UNKNOWN if no constant matches
     */
    static WaveletTransform fromCode(int code)
    {
	// UNKNOWN's code 255 also matches a byte of 255.
	for (WaveletTransform value : values())
	{
	    if (value.code == code)
		return value;
	}
	// Any unlisted byte gives UNKNOWN too, so UNKNOWN cannot tell 255 apart from other codes.
	return UNKNOWN;
    }


    /**
     * Get the readable name associated with the WaveletTransform enum constant.
     * @return The readable name associated with the WaveletTransform enum constant
     */
    public final String toString()
    {
	// Used wherever the constant is turned into a string.
	return this.label;
    }
}
