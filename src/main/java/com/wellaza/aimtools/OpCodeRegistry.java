package com.wellaza.aimtools;

import javax.imageio.ImageIO;

/**
 * Registers the codecs that the library reads and writes images with.
 */
public final class OpCodeRegistry
{
    private OpCodeRegistry()
    {
    }

    /**
     * Registers every codec found on the class path with javax.imageio.
     */
    public static void registerAll()
    {
	// Picks up codecs that were added to the class path after ImageIO first loaded them.
	ImageIO.scanForPlugins();
    }
}
