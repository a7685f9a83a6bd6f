package com.wellaza.aimtools;

/**
 * A class containing information describing an entry within the file list.
 */
final class ImageEntry
{
    /**
     * The source type of the image entry.
     */
    LibraryProduct source;

    /**
     * The id of the image entry.
     */
    long id;

    /**
     * The path to the file containing the image entry.
     */
    String path;

    /**
     * Sets up information describing an entry within the file list.
     * @param source the source type of the image entry
     * @param id the id of the image entry
     * @param path the path to the file containing the image entry
     */
    ImageEntry(LibraryProduct source, long id, String path)
    {
	// The fields stay mutable and are stored as given, with no checks.
	this.source = source;
	this.id = id;
	this.path = path;
    }
}
