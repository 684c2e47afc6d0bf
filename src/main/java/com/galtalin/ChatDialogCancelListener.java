/*
 * Dialog button handler that cancels the dialog it belongs to; cancel, unlike dismiss, also fires
 * any OnCancelListener registered on that dialog.
 */
package com.galtalin;

import android.content.DialogInterface;

class ChatDialogCancelListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogCancelListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
