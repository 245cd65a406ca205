/*
 * Base screen for this app's activities: it builds a shared page with a title bar and a content
 * area, then calls the subclass hooks initview, initData and initListener, in that order, from
 * onCreate. Taps on the title bar's return area, right-hand function area and the bar itself go to
 * overridable no-op callbacks. One loading dialog per activity is shared by showLoading,
 * showSyncLoadingDialog and hideLoading. onDestroy dismisses that dialog, closes the db field and
 * cancels uiTask. onResume and onPause report the page to the analytics agent.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.common.intf.UIConsumingTask;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.view.ViewCreater;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * @ClassName: BaseKtActivity
 * @Description: 基类Activity，给ui中所有Activity继承，负责实现特定基础功能，和简化Activity的编写
 */
public abstract class BaseKtActivity<E extends Entity> extends FragmentActivity implements View.OnClickListener {
    private final String TAG = BaseKtActivity.class.getSimpleName();
    protected SQLiteDatabase db;
    protected RelativeLayout titleRl; // 标题栏
    protected LinearLayout returnLL; // 返回
    protected LinearLayout functionLL; // 标题栏右侧功能区
    protected LinearLayout baseViewLL; // 内容区
    protected LayoutInflater inflater;
    protected Context context;
    protected ImageView mesIv;
    protected TextView mesTv;
    protected ImageView rightIv;
    protected TextView rightTv;
    /**
     * Typed by the subclass's Entity parameter; together with uiTask it is the data a subclass
     * loads. uiTask is cancelled in onDestroy if it is set.
     */
    protected E entity; // 获取到的数据对象
    protected UIConsumingTask<E> uiTask; // UI主线程消耗的任务
    /**
     * Created lazily by whichever show method runs first, then reused until the activity is
     * destroyed, so its text and its key handling are fixed by that first call.
     */
    private Dialog loaddialog; // 显示任务时的对话框

    /**
     * 初始化view
     */
    public abstract void initview();

    /**
     * Runs after initview, so the views a subclass looked up there are already set when data is
     * bound here.
     */
    public abstract void initData();

    /**
     * Runs last. A subclass that sets its own click listener on returnLL here replaces the
     * forwarding to onBackListener set in initBaseView.
     */
    public abstract void initListener();

    /**
     * IMAGE_TYPE and TEXT_TYPE select how initRightView and initTitleView read their int argument.
     * DEFAULT_TYPE (2) is also the marker that tells the loading methods to use the built-in
     * message.
     */
    protected static final int IMAGE_TYPE = 0;
    protected static final int TEXT_TYPE = 1;
    protected static final int DEFAULT_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout has to be set first, because initBaseView looks up the title bar and the
        // content container in it, and subclasses inflate their own layout into baseViewLL.
        setContentView(R.layout.base_activity);
        initBaseView();
        initview();
        initData();
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the display country of the new locale; nothing on screen is refreshed here.
        Log.i(TAG, newConfig.locale.getDisplayCountry());
    }

    /**
     * Caches the title bar views and routes their clicks to onBackListener, onFunctionListener and
     * onTittleListener. Those do nothing unless a subclass overrides them.
     */
    public void initBaseView() {
        inflater = LayoutInflater.from(this);
        titleRl = (RelativeLayout) findViewById(R.id.rl_title);
        baseViewLL = (LinearLayout) findViewById(R.id.ll_base_activity);
        returnLL = (LinearLayout) findViewById(R.id.ll_return);
        functionLL = (LinearLayout) findViewById(R.id.ll_right_function);
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        mesTv = (TextView) findViewById(R.id.tv_title_mes);
        mesIv = (ImageView) findViewById(R.id.iv_title_mes);
        returnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackListener();
            }
        });
        functionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFunctionListener();
            }
        });
        titleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTittleListener();
            }
        });
    }

    /**
     * 返回响应处理
     */
    protected void onBackListener() {

    }

    ;

    /**
     * 标题响应处理
     */
    protected void onTittleListener() {

    }

    ;

    /**
     * 功能响应处理
     */
    protected void onFunctionListener() {

    }

    ;

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog window is not left attached to a
        // finishing activity.
        hideLoading();
        super.onDestroy();
        // db is set only by subclasses that open it, for example ConfirmPayActivity in initData,
        // and is closed here for them.
        DBUtil.closeDB(db);
        if (uiTask != null) {
            uiTask.cancel();
        }
    }

    protected void showLoading(int resourceId) {
        // The message is chosen only when the dialog is created. A later call with another
        // resourceId shows the old text again.
        if (loaddialog == null) {
            String mes = "正在请求，请稍候...";
            // Any value other than DEFAULT_TYPE is read as a string resource id. For example,
            // passing 2 gives the default text, while passing R.string.request_error loads that
            // string.
            if (DEFAULT_TYPE != resourceId) {
                mes = getApplication().getResources().getString(resourceId);
            }
            loaddialog = ViewCreater.createLoadingDialog(this, mes);
            loaddialog.show();
        } else {
            loaddialog.show();
        }

    }

    /**
     * 请求时，显示对话框的处理，类似showLoading，区别在于用tag标记请求，
     * 对话框不可取消，按返回键时关闭对话框并取消该tag对应的请求
     */
    public void showSyncLoadingDialog(final String tag, int resourceId) {
        // The tag and the back-key handler are attached only if this call creates the dialog. If
        // showLoading created it first, the back key does not cancel the tagged request.
        if (loaddialog == null) {
            String mes = "正在请求，请稍候...";
            if (DEFAULT_TYPE != resourceId) {
                mes = getApplication().getResources().getString(resourceId);
            }
            loaddialog = ViewCreater.createLoadingDialog(this, mes);
            loaddialog.show();
            // Because the dialog cannot be cancelled, the back key does not dismiss it by itself.
            // The key listener below does that and also cancels the tagged request through
            // KtHttpClient.
            loaddialog.setCancelable(false);

            loaddialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hideLoading();
                        // 取消请求，此处只是取消当前界面所属请求
                        KtHttpClient.getInstance().cancelRequest(tag);
                    }
                    // Returns false, so the key event is not consumed and the dialog's normal key
                    // handling still runs after the request is cancelled.
                    return false;
                }
            });
        } else {
            if (!loaddialog.isShowing()) {
                loaddialog.show();
            }
        }
    }

    protected void hideLoading() {
        // Safe to call when no dialog was ever created or when it is already hidden, so message
        // handlers can call it on every reply.
        if (loaddialog != null && loaddialog.isShowing()) {
            loaddialog.dismiss();
        }
    }

    protected void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void showToastCenter(String str) {
        Toast mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    protected void showToastCenter(int res) {
        Toast mToast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * With IMAGE_TYPE, mes is a drawable id for the icon. With TEXT_TYPE, it is a string id for
     * the text. Any other type leaves both views as they are.
     */
    protected void initRightView(int type, int mes) {
        switch (type) {
            case IMAGE_TYPE:
                rightIv.setVisibility(View.VISIBLE);
                rightIv.setImageResource(mes);

                break;
            case TEXT_TYPE:
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(mes);
                break;

            default:
                break;
        }
    }

    protected void initRightView(String mes) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(mes);
    }

    protected void initLeftView() {
        returnLL.setVisibility(View.VISIBLE);
    }

    /**
     * Same selection as initRightView, except that the title image is set as a background rather
     * than as image content.
     */
    protected void initTitleView(int type, int mes) {
        switch (type) {
            case IMAGE_TYPE:
                mesIv.setVisibility(View.VISIBLE);
                mesIv.setBackgroundResource(mes);

                break;
            case TEXT_TYPE:
                mesTv.setVisibility(View.VISIBLE);
                mesTv.setText(mes);
                break;

            default:
                break;
        }
    }

    protected void initTitleView(String mes) {
        mesTv.setVisibility(View.VISIBLE);
        mesTv.setText(mes);
    }

    protected void hideTitleMode() {
        titleRl.setVisibility(View.GONE);
    }

    protected void setViewShow(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void setViewHide(View view) {
        view.setVisibility(View.GONE);
    }

    protected void setViewInShow(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes the locale of the shared Resources in place. Strings loaded after this call use the
     * new locale, while text already set on views stays unchanged.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent records how long each page is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
