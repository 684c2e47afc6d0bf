/*
 * Dialog button handler that cancels its dialog, which also fires any OnCancelListener set on that
 * dialog.
 */
package com.galtalin;

import android.content.DialogInterface;

class NewsDialogCancelListener implements DialogInterface.OnClickListener {
    final NewsContentActivity activity;

    NewsDialogCancelListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
