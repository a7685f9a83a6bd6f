/*
 * Positive-button handler for the alert that FileDetail.showMessage builds, so that message gets
 * an OK button.
 */
package com.wellaza.viewer;

import android.content.DialogInterface;

final class DetailOkClickListener implements DialogInterface.OnClickListener
{
    private FileDetail detail;
    DetailOkClickListener(FileDetail activity)
    {
        detail = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Nothing to do; the dialog closes itself
    }
}
