package com.wellaza.aimtools;

/**
 * Settings and version of the imaging library.
 */
public final class AIMLib
{
    private static final String VERSION = "1.0";

    /**
     * The processors the library may use.
     */
    static int numberOfCPUs = 1;

    private AIMLib()
    {
    }

    /**
     * Lets the library use every processor of the device.
     */
    public static void setNumberOfCPUs()
    {
	// Reads the count now; later changes need another call.
	numberOfCPUs = Runtime.getRuntime().availableProcessors();
    }

    /**
     * Gets the library's version line.
     * @return the version line
     */
    public static String getVersionInfo()
    {
	// For example "AIMTools imaging library 1.0, using 4 CPU(s)".
	return "AIMTools imaging library " + VERSION + ", using " + numberOfCPUs + " CPU(s)";
    }
}
