/*
 * Supplies a file list with one thumbnail row per path, sorted once at construction by name or by
 * extension. Each row view is created on first request and cached. Creating a row queues a
 * thumbnail task on the single-thread executor, and its result returns through the messenger to a
 * ThumbnailHandler on the thread that built this adapter. getView also restarts a row's animation
 * each time the row is shown.
 */
package com.wellaza.viewer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class FileListAdapter
extends BaseAdapter {
  final FileList list;

  private Context context = null;
  private String[] paths = null;
  private ThumbnailView[] thumbs = null;

  /**
   * With one worker, thumbnails are built one at a time, in the order rows are first displayed.
   */
  ExecutorService executor = Executors.newSingleThreadExecutor();
  Messenger messenger = new Messenger(new ThumbnailHandler(this));

  public FileListAdapter(
    final FileList list, final Context context, final String[] paths,
    final boolean sortByName) {
    this.list = list;
    this.context = context;
    this.paths = paths;

    // Sorting reorders the caller's array in place, because the paths field refers to that same
    // array.
    if (sortByName) {
      Arrays.sort(this.paths, new NameComparator());
    } else {
      Arrays.sort(this.paths, new ExtensionComparator());
    }

    this.thumbs = new ThumbnailView[paths.length];
    for (int i = 0; i < this.thumbs.length; i++) {
      this.thumbs[i] = null;
    }
  }

  @Override
  public final int getCount() {
    return this.paths.length;
  }

  @Override
  public final Object getItem(final int position) {
    return this.paths[position];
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

    // build thumbnail view if we have to
    if (this.thumbs[position] == null) {
      this.thumbs[position] = new ThumbnailView(
        this, this.context, this.paths[position]);
    }

    // restart the animation if we can
    AnimationDrawable anim = this.thumbs[position].animation;
    if (anim != null) {
      anim.start();
      anim.setOneShot(false);
    }

    return this.thumbs[position];
  }
}
