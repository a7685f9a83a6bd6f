/*
 * One row of the file list, with a 100-pixel image on the left and a column holding the file name
 * and a status line on the right. The constructor labels the name by where the path lives, shows
 * "(loading...)" and queues a ThumbnailTask on the adapter's executor. ThumbnailHandler later
 * calls setThumbnail, which sets the bitmap or starts the animation and replaces the status text.
 * FileListAdapter reads the animation field to restart playback when the row is shown again.
 */
package com.wellaza.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ThumbnailView
extends LinearLayout {
  final FileListAdapter adapter;

  /**
   * This is the full source path. Its prefix decides the label suffix here, and its "asset" prefix
   * decides whether ThumbnailTask copies the file out.
   */
  String path = null;
  private TextView nameLabel = null;
  private TextView statusLabel = null;
  private ImageView imageView = null;
  AnimationDrawable animation = null;
  private LinearLayout textColumn = null;

  public ThumbnailView(
      final FileListAdapter adapter, final Context context, String path) {
    super(context);
    this.adapter = adapter;

    this.setOrientation(HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    this.setMinimumHeight(100);

    this.path = path;

    // create the imageview
    this.imageView = new ImageView(context);
    this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    LinearLayout.LayoutParams imageParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    imageParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    imageParams.height = 100;
    imageParams.width = 100;
    imageParams.bottomMargin = 5;
    imageParams.topMargin = 5;
    this.addView(this.imageView, imageParams);

    // create the column of textviews
    textColumn = new LinearLayout(context);
    textColumn.setOrientation(VERTICAL);
    LinearLayout.LayoutParams textColumnParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    textColumnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    textColumnParams.leftMargin = 15;
    textColumnParams.height = 80;
    this.addView(textColumn, textColumnParams);

    // create the textview for the filename/path
    String filename = path.substring(path.lastIndexOf("/") + 1);
    this.nameLabel = new TextView(context);
    // The asset test comes first, and a path matching none of the three prefixes gets no name text
    // at all.
    if (path.startsWith("asset/")) {
      this.nameLabel.setText(filename + " (asset)");
    } else if (path.startsWith(adapter.list.internalDir)) {
      this.nameLabel.setText(filename + " (internal)");
    } else if (path.startsWith(adapter.list.externalDir)) {
      this.nameLabel.setText(filename + " (external)");
    }
    this.nameLabel.setTextSize(14);
    this.nameLabel.setTextColor(Color.BLACK);
    this.nameLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    LinearLayout.LayoutParams nameLabelParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    nameLabelParams.gravity = Gravity.TOP | Gravity.LEFT;
    nameLabelParams.height = 60;
    textColumn.addView(this.nameLabel, nameLabelParams);

    // create the textview for the status/info string
    this.statusLabel = new TextView(context);
    this.statusLabel.setText("(loading...)");
    this.statusLabel.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    this.statusLabel.setTextSize(12);
    this.statusLabel.setTextColor(Color.GRAY);
    LinearLayout.LayoutParams statusLabelParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    statusLabelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    statusLabelParams.height = 20;
    textColumn.addView(this.statusLabel, statusLabelParams);

    // execute task to fill in thumbnail and status info
    adapter.executor.execute(new ThumbnailTask(this, this));
  }

  public final void setThumbnail(
      final String text, final Bitmap bitmap, final AnimationDrawable anim) {
    // set the thumbnail image
    if (bitmap != null) {
      this.imageView.setImageBitmap(bitmap);
    } else if (anim != null) {
      this.animation = anim;
      this.imageView.setBackgroundDrawable(this.animation);
      this.animation.start();
      // setOneShot(false) makes the frames loop instead of stopping after the last one.
      this.animation.setOneShot(false);
    }

    // and the status info
    String newTxt = text;
    // Null text means the task could not open or query the file.
    if (newTxt == null) {
      newTxt = "(cannot read file)";
    }
    this.statusLabel.setText(newTxt);
  }
}
