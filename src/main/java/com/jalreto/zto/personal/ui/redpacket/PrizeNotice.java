/*
 * Activity that lists a courier's prize notices. After its view is built, it asks the presenter
 * for notices using the stored courier's node id, and the presenter answers through the listener
 * methods here. Those callbacks drive a loading indicator, toasts and a ListView whose adapter is
 * created once and afterwards only notified. The right title button opens the help screen through
 * the same presenter.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.view.View;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.redpacket.PrizeNoticeAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.redpacket.PrizeEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.ui.listener.OnPrizeNoticeViewListener;
import com.jalreto.zto.presenter.PrizeNoticePresenter;
import com.jalreto.zto.presenter.impl.PirzeNoticePresenterImpl;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;

//红包奖励通知
public class PrizeNotice extends BaseKtActivity<Entity> implements OnPrizeNoticeViewListener {

    private final String TAG = PrizeNotice.class.getSimpleName();

    private ListView mPrizeNoticeLv;
    private PrizeNoticePresenter prizeNoticePresenter;
    private PrizeNoticeAdapter adapter;

    //后台返回的数据
    private ArrayList<PrizeEntity> prizeEntitys = new ArrayList<>();

    @Override
    public void initview() {
        context = this;
        View view = inflater.inflate(R.layout.kt_base_list, null);
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(1, R.string.red_envelope_tv_title_prize_notice);
        initRightView(1, R.string.red_envelope_tv_title_notice);
        mPrizeNoticeLv = (ListView) findViewById(R.id.lv_common);

        // The presenter is created here, so initData and onFunctionListener need initview to have
        // run first.
        prizeNoticePresenter = new PirzeNoticePresenterImpl();

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        User user = SpUtil.getCourierInfo(context);
        // The node id from the stored courier's im field is sent as the courier uuid; results come
        // back later through onGetSuccess or onGetError on this activity.
        prizeNoticePresenter.getNotices(user.im.node, this);

    }

    @Override
    protected void onFunctionListener() {
        super.onFunctionListener();
        prizeNoticePresenter.toHelpActivity(context);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void showProgress() {
        showLoading(2);
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void onGetError(int code) {
        LogUtil.i(TAG, "返回错误码:" + code);
        switch (code) {
            // Code 100 shows the shared request-error string; any other code shows a generic
            // failure toast.
            case 100:
                showToast(R.string.request_error);
                break;
            default:
                showToast("获取失败");
                break;
        }
    }

    @Override
    public void onGetSuccess(ArrayList<PrizeEntity> entitys) {
        // Clearing before adding replaces old results instead of appending to them; an empty
        // response still reaches the adapter below, after the empty-data toast.
        this.prizeEntitys.clear();
        this.prizeEntitys.addAll(entitys);
        if(prizeEntitys.size()==0)
            showToast("数据为空");

        // The first result builds the adapter; later results only ask the ListView to redraw from
        // the refilled list.
        if(adapter==null){
            adapter = new PrizeNoticeAdapter(prizeEntitys,context);
            mPrizeNoticeLv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }
}
