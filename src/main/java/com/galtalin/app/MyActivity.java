package com.galtalin.app;

import android.app.Activity;

/**
 * 所有界面的基类
 */
public class MyActivity extends Activity {
}
