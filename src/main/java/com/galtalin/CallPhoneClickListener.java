/*
 * Opens the system dialer with a tel: URI built from the activity's current phoneNumber when the
 * view is clicked, leaving the call itself to the user.
 */
package com.galtalin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {
    final NewsContentActivity activity;

    CallPhoneClickListener(NewsContentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phoneNumber)));
    }
}
