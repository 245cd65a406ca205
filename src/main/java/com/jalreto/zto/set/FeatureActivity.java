package com.jalreto.zto.set;

import com.jalreto.zto.activitys.BaseActivity;

/**
 * Adds nothing to BaseActivity and sets no content view of its own.
 */
public class FeatureActivity extends BaseActivity {

}
