/*
 * Runs on the thread whose looper it was created on. It copies each ThumbnailResult into its
 * target view, since views may only be changed from that UI thread.
 */
package com.wellaza.viewer;

import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {
  private FileListAdapter adapter;

  ThumbnailHandler(final FileListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message msg) {
    ThumbnailResult result = (ThumbnailResult) msg.obj;
    result.view.setThumbnail(result.text, result.bitmap, result.animation);
  }
}
