/*
 * Feeds a list one name/value row per index of two parallel arrays. Each row view is built on
 * first request and then reused.
 */
package com.wellaza.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class FileInfoAdapter
extends BaseAdapter {
  private FileInfo info;

  private Context context = null;
  private String[] names = null;
  private String[] values = null;
  private InfoRowView[] rows = null;

  public FileInfoAdapter(
    final FileInfo info,
    final Context context,
    final String[] names,
    final String[] values) {
    this.info = info;
    this.context = context;
    this.names = names;
    this.values = values;

    // There is one cached slot per name, and values must be at least as long as names, or getView
    // throws for the missing index.
    this.rows = new InfoRowView[this.names.length];
    for (int i = 0; i < this.rows.length; i++) {
      this.rows[i] = null;
    }
  }

  @Override
  public final int getCount() {
    return this.names.length;
  }

  @Override
  public final Object getItem(final int position) {
    return this.names[position];
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(
    final int position,
    final View convertView,
    final ViewGroup parent) {

    // Because rows are cached per position, convertView is ignored and each position keeps its own
    // view for the adapter's life.
    if (this.rows[position] == null) {
      this.rows[position] = new InfoRowView(this,
        this.context, this.names[position], this.values[position]);
    }
    return this.rows[position];
  }
}
