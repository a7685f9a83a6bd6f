package com.wellaza.aimtools;

/**
 * An enum type indicating what one finger drags will do.
 */
public enum DragMode
{
    /**
     * Dragging with one finger will adjust brightness (horizontal) and
     * contrast (vertical).
     */
    DRAG_ADJUSTS_BRIGHTNESS_CONTRAST,

    /**
     * Dragging with one finger will pan the image.
     */
    DRAG_PANS
}
