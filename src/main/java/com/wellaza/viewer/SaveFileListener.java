/*
 * Dialog handler that saves the detail screen's image under the name typed in the field, inside
 * the app's external directory. Each failure is reported as a message on the detail screen.
 */
package com.wellaza.viewer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.wellaza.aimtools.AIMImageView;

final class SaveFileListener
implements DialogInterface.OnClickListener {
  private FileDetail detail;
  private EditText nameField;

  SaveFileListener(final FileDetail detail, final EditText nameField) {
    this.detail = detail;
    this.nameField = nameField;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String extDir = Common.getExternalDirectory(this.detail);

    // get the filename from the entry box
    String destFile = nameField.getText().toString();
    // A missing directory is reported before an empty name, and either one stops the save.
    if (extDir == null) {
      detail.showMessage("Could not save file: no external files directory.");
    } else if (destFile.length() <= 0) {
      detail.showMessage("Could not save file: no file name entered.");
    } else {
      // The typed name is joined as given, so "scan.png" becomes extDir + "/scan.png".
      destFile = extDir + "/" + destFile;
      AIMImageView imgView = (AIMImageView) detail.findViewById(
        R.id.fda_image);
      if (!imgView.saveToFile(destFile)) {
        detail.showMessage("Could not save file: save failed.");
      }
    }
  }
}
