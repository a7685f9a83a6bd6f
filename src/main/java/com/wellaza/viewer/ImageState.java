/*
 * Viewing settings for one FileDetail, starting on page 1 with zero brightness, contrast and
 * scale, with dragging set to adjust brightness and contrast.
 */
package com.wellaza.viewer;

import com.wellaza.aimtools.DragMode;

final class ImageState {
  private FileDetail detail;

  public int page;
  public int brightness;
  public int contrast;
  public float scale;
  public DragMode dragMode;

  ImageState(final FileDetail detail) {
    this.detail = detail;
    this.page = 1;
    this.brightness = 0;
    this.contrast = 0;
    this.scale = 0.0F;
    this.dragMode = DragMode.DRAG_ADJUSTS_BRIGHTNESS_CONTRAST;
  }
}
