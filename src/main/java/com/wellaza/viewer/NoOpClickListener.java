/*
 * Dialog button listener with an empty onClick, for buttons whose only effect is that the dialog
 * closes.
 */
package com.wellaza.viewer;

import android.content.DialogInterface;

final class NoOpClickListener
implements DialogInterface.OnClickListener {
  private FileList list;

  NoOpClickListener(final FileList list) {
    this.list = list;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

  }
}
