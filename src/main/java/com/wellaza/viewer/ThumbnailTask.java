/*
 * Background job that builds one row's preview. It opens the file, first copying asset paths into
 * the temp directory, and queries its info. Multi-page files give an animation of up to ten page
 * thumbnails, single images give a bitmap, and the info text becomes the status line. It then
 * deletes any temp copy and sends a ThumbnailResult through the adapter's messenger, with null
 * parts when loading failed.
 */
package com.wellaza.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.os.RemoteException;

import com.wellaza.aimtools.AIMImage;

import java.io.File;

final class ThumbnailTask
implements Runnable {
  private ThumbnailView view;
  private ThumbnailView thumb;

  /**
   * ThumbnailView passes itself as both arguments. view supplies the adapter, and thumb supplies
   * the path and is the result's target.
   */
  ThumbnailTask(final ThumbnailView view, final ThumbnailView thumb) {
    this.view = view;
    this.thumb = thumb;
  }

  @Override
  public final void run() {
    AIMImage image = null;
    String text = null;
    AnimationDrawable anim = null;
    Bitmap bitmap = null;

    // create a thumbnail and/or a text description

    String src = this.thumb.path;
    String path = src.substring(src.lastIndexOf("/") + 1);
    String temp = null;

    // createFromFile needs a file path, so assets are copied out first. A null copy result leaves
    // src null, which skips loading and gives null text.
    if (src.startsWith("asset")) {
      temp = Common.copyAssetToDirectory(
        this.view.adapter.list, path, this.view.adapter.list.tempDir);
      src = temp;
    }

    if (src != null) {
      image = AIMImage.createFromFile(src);
    }
    if (image != null) {
      AIMImage.Info info = image.query();
      if (info != null) {
        // try to render the thumbnail as an animation
        if (info.SubImageQuantity > 0) {
          anim = new AnimationDrawable();

          int numFrames = info.SubImageQuantity;
          // A file with 25 pages gives frames for pages 1 to 10, since pages are numbered from 1.
          if (numFrames > 10) {
            numFrames = 10; // limit to first 10 images
          }

          byte[] thumbBytes;
          for (int i = 1; i <= numFrames; i++) {
            AIMImage subimg = image.getSubImage(i);
            if (subimg != null) {
              AIMImage.Info subimgInfo = subimg.query();
              if (subimgInfo != null) {
                thumbBytes = subimg.getThumbnail();
                if (thumbBytes != null) {
                  Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                    thumbBytes, 0, thumbBytes.length);
                  // Each frame lasts 1000 ms. Pages whose info or thumbnail is missing are left
                  // out, so the animation can have fewer frames.
                  anim.addFrame(new BitmapDrawable(decodedBitmap), 1000);
                }
              }
              subimg.destroy();
            }
          }
        } else {
          // single image: use its own thumbnail
          byte[] thumbBytes = image.getThumbnail();
          if (thumbBytes != null) {
            bitmap = BitmapFactory.decodeByteArray(
              thumbBytes, 0, thumbBytes.length);
          }
        }

        // Text is set only when the query succeeds, so null text tells ThumbnailView the file
        // cannot be read.
        text = info.toString();
      }
      image.destroy();
    }

    // The temp copy is removed after the image is destroyed, because only the decoded bitmaps are
    // kept.
    if (temp != null) {
      File fileTemp = new File(temp);
      fileTemp.delete();
    }

    // hand the results to the adapter's handler
    ThumbnailResult result = new ThumbnailResult(
      this.view.adapter, text, bitmap, anim, this.thumb);
    try {
      Message msg = new Message();
      msg.obj = result;
      this.view.adapter.messenger.send(msg);
    } catch (RemoteException ex) {
      // unused
    }
  }
}
