/*
 * Carries what a thumbnail task produced, together with the row view that should receive it. That
 * is description text plus a still bitmap or a frame animation, and any of these may be null.
 */
package com.wellaza.viewer;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;

final class ThumbnailResult {
  private FileListAdapter adapter;

  public String text;
  public Bitmap bitmap;
  public AnimationDrawable animation;
  public ThumbnailView view;

  ThumbnailResult(
      final FileListAdapter adapter, final String text, final Bitmap bitmap,
      final AnimationDrawable anim, final ThumbnailView view) {
    this.adapter = adapter;
    this.text = text;
    this.bitmap = bitmap;
    this.animation = anim;
    this.view = view;
  }
}
