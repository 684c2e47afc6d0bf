package com.galtalin;

import android.content.DialogInterface;

class ChatDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final ChatActivity activity;

    ChatDialogCancelListener(ChatActivity chatactivity) {
        activity = chatactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
