/*
 * Background loader for the detail screen. It opens the image at the path once and keeps the image
 * and its queried info on the FileDetail, then picks the page to show. For multi-page images it
 * keeps a cached subimage only while its index matches state.page; otherwise it destroys that
 * subimage and loads the requested page. Finally it posts the chosen image, or null on any
 * failure, through the messenger.
 */
package com.wellaza.viewer;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.wellaza.aimtools.AIMImage;

final class ImageLoaderThread
extends Thread {
  private FileDetail detail;
  private Messenger messenger;
  private String path;

  public ImageLoaderThread(
    FileDetail detail, Messenger messenger, String path) {
    this.detail = detail;
    this.messenger = messenger;
    this.path = path;
  }

  @Override
  public final void run() {
    AIMImage image = null;

    // step one: load the image
    if (this.detail.mainImage == null) {
      image = AIMImage.createFromFile(this.path);
      if (image != null) {
        AIMImage.Info info = image.query();
        if (info != null) {
          this.detail.mainImage = image;
          this.detail.imageInfo = info;

        } else {
          image.destroy();
        }
      }
    }

    // step two: load subimage if there is one
    if (this.detail.mainImage != null) {
      // With no subimages the main image itself is shown, whatever the page number.
      if (this.detail.imageInfo.SubImageQuantity <= 0) {
        image = this.detail.mainImage;
      } else {
        // invalidate existing subimage if it's not the current one
        if (this.detail.subImage != null) {
          if (this.detail.subImageInfo.ImageIndex !=
            this.detail.state.page) {
            this.detail.subImage.destroy();
            this.detail.subImage = null;
            this.detail.subImageInfo = null;
          }
        }

        // load subimage
        if (this.detail.subImage == null) {
          AIMImage subimg = this.detail.mainImage.getSubImage(
            this.detail.state.page);
          if (subimg != null) {
            AIMImage.Info info = subimg.query();
            if (info != null) {
              this.detail.subImage = subimg;
              this.detail.subImageInfo = info;
            } else {
              subimg.destroy();
            }
          }
        }

        if (this.detail.subImage != null) {
          image = this.detail.subImage;
        } else {
          image = null;
        }
      }
    } else {
      image = null;
    }

    // step three: notify main ui thread we're done
    try {
      Message msg = new Message();
      msg.obj = image;
      this.messenger.send(msg);
    } catch (RemoteException ex) {
      // unused
    }
  }
}
