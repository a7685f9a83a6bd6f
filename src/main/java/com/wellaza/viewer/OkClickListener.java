/*
 * Positive-button handler for the alert that FileList.showMessage builds, giving that message an
 * OK button.
 */
package com.wellaza.viewer;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
    FileList list;
    OkClickListener(FileList fileList)
    {
        this.list = fileList;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Nothing to do; the dialog closes itself
    }
}
