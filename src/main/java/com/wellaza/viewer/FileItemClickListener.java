/*
 * Opens the FileDetail activity of the list's own package for the tapped entry, passing the entry
 * name and temp directory as extras and waiting for a result.
 */
package com.wellaza.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener
implements AdapterView.OnItemClickListener {
  private FileList list;

  FileItemClickListener(final FileList list) {
    this.list = list;
  }

  @Override
  public final void onItemClick(
    AdapterView parent, View view, int position, long id) {

    Intent intent = new Intent();
    intent.setClassName(
      list.getPackageName(), list.getPackageName() + ".FileDetail");

    Bundle bundle = new Bundle();
    bundle.putString("fileName", list.entries[position]);
    bundle.putString("tempDir", list.tempDir);

    intent.putExtras(bundle);

    // The same request code comes back with the result to the list's onActivityResult.
    list.startActivityForResult(intent, 463454);
  }
}
