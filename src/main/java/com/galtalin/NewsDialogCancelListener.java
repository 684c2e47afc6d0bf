package com.galtalin;

import android.content.DialogInterface;

class NewsDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final NewsContentActivity activity;

    NewsDialogCancelListener(NewsContentActivity newscontentactivity) {
        activity = newscontentactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
