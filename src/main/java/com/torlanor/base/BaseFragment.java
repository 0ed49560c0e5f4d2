package com.torlanor.base;

import android.support.v4.app.FragmentActivity;

/**
 * 含有Fragment页面的基类
 */
public class BaseFragment extends FragmentActivity {
}
