package com.torlanor.base;

import android.app.Activity;

/**
 * 普通页面的基类
 */
public class BaseActivity extends Activity {
}
