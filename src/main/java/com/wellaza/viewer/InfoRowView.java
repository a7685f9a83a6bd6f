/*
 * Builds one fixed row for the file-info list. It is a horizontal layout holding a container, with
 * a bold black name label on the left and a bold grey value label on the right.
 */
package com.wellaza.viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InfoRowView
extends LinearLayout {
  private FileInfoAdapter adapter;

  public InfoRowView(
      final FileInfoAdapter adapter, final Context context, String name,
      String value) {
    super(context);
    this.adapter = adapter;

    this.setOrientation(HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    // The minimum height is in raw pixels, not scaled for screen density.
    this.setMinimumHeight(40);

    LinearLayout container = new LinearLayout(context);
    container.setOrientation(HORIZONTAL);
    LayoutParams containerParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    containerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    // The explicit 60-pixel height overrides the WRAP_CONTENT given above, so the container is
    // taller than the row's 40-pixel minimum.
    containerParams.height = 60;
    this.addView(container, containerParams);

    TextView nameLabel = new TextView(context);
    // A text size of 12 is in scaled pixels, the TextView default unit.
    nameLabel.setTextSize(12);
    nameLabel.setTextColor(Color.BLACK);
    nameLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    nameLabel.setText(name);
    LayoutParams nameLabelParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    nameLabelParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    // Both labels have FILL_PARENT width and weight 1, so they split the container's width
    // equally.
    nameLabelParams.weight = 1;
    container.addView(nameLabel, nameLabelParams);

    TextView valueLabel = new TextView(context);
    valueLabel.setTextSize(12);
    valueLabel.setTextColor(Color.GRAY);
    valueLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    valueLabel.setText(value);
    LayoutParams valueLabelParams = new LayoutParams(
      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    valueLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    valueLabelParams.weight = 1;
    container.addView(valueLabel, valueLabelParams);
  }
}
