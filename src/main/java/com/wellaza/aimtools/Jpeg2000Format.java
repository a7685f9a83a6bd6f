package com.wellaza.aimtools;

/**
 * An enum type indicating the Jpeg2000 file type.
 */
public enum Jpeg2000Format
{
    /**
     * Unknown Jpeg2000 file type.
     */
    UNKNOWN("<unknown>", 0),

    /**
     * J2K Jpeg2000 file type.
     */
    J2K("J2K", 1),

    /**
     * JP2 Jpeg2000 file type.
     */
    JP2("JP2", 2),

    /**
     * JPX Jpeg2000 file type.
     */
    JPX("JPX", 3);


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
    private Jpeg2000Format(String name, int code)
    {
	// The label is returned by toString, and the code is the number fromCode matches against.
	this.label = name;
	this.code = code;
    }


    /**
     * Gets the enum constant with the given code.
     * @param code the enum code
     * @return the matching constant, or UNKNOWN if no constant matches
     */
    static Jpeg2000Format fromCode(int code)
    {
	// Searches linearly. Code 0, or any code outside 1 to 3, maps to UNKNOWN.
	for (Jpeg2000Format value : values())
	{
	    if (value.code == code)
		return value;
	}
	return UNKNOWN;
    }


    /**
     * Get the readable name associated with the Jpeg2000Format enum constant.
     * @return The readable name associated with the Jpeg2000Format enum constant
     */
    public final String toString()
    {
	return this.label;
    }
}
