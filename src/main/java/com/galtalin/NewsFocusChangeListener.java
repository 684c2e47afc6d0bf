/*
 * Swaps the bottom buttons as the comment input gains or loses focus: with focus only submit
 * shows, without it collect and share come back.
 */
package com.galtalin;

import android.view.View;

class NewsFocusChangeListener implements View.OnFocusChangeListener {
    final NewsContentActivity activity;

    NewsFocusChangeListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.submitButton.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden buttons give up their layout space.
            activity.collectButton.setVisibility(View.GONE);
            activity.shareButton.setVisibility(View.GONE);
        } else {
            activity.submitButton.setVisibility(View.GONE);
            activity.collectButton.setVisibility(View.VISIBLE);
            activity.shareButton.setVisibility(View.VISIBLE);
        }
    }
}
