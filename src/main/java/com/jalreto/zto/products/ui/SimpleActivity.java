/*
 * Minimal screen that inflates a layout into the base container, adds the left view and a title,
 * and closes when back is handled. It loads no data and reacts to no clicks.
 */
package com.jalreto.zto.products.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.common.Entity.Entity;

public class SimpleActivity extends BaseKtActivity<Entity> {
    private final String TAG = SimpleActivity.class.getSimpleName();

    @Override
    public void initview() {
        context = this;
        // 加载布局
        View simple = inflater.inflate(R.layout.persional_info_service_province, null);
        // 添加当前view
        baseViewLL.addView(simple);
        // 加载左侧的view
        initLeftView();
        initTitleView(1, R.string.title_psrsonal_collect_notification);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onBackListener() {
        // The base back handling runs first, then this activity finishes itself.
        super.onBackListener();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        default:
            break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading is hidden on any message, and only code 1000 shows the request-error toast.
            hideLoading();

            switch (msg.what) {
                case 1000:
                    showToast(R.string.request_error);
                    break;
                default:
                    break;
            }

        };
    };
}
