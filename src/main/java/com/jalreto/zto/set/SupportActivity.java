/*
 * Declares a BaseActivity subclass that adds no members of its own.
 */
package com.jalreto.zto.set;

import com.jalreto.zto.activitys.BaseActivity;

public class SupportActivity extends BaseActivity {
}
