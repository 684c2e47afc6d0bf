/*
 * Stand-in for the Baidu ad SDK's banner view (com.baidu.mobads.AdView), which is not served by any
 * registry. It fetches and shows no ads: it is a plain placeholder that lets the article screen's
 * layout inflate and be shown or hidden.
 */
package com.baidu.mobads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("广告");
    }
}
