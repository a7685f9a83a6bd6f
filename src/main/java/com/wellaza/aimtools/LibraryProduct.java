package com.wellaza.aimtools;

/**
 * An enum type indicating the source type of an image entry.
 */
enum LibraryProduct
{
}
