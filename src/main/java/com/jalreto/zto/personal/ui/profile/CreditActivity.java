/*
 * Shows the courier's credit history as a paged, pull-to-refresh list with a summary header row,
 * and starts a credit withdrawal. requestList sets the page counter and asks CreditPresenter for
 * that page, keyed by the courier's IM node. Results come back through onGetSuccess or onGetError,
 * which merge them into mCreditList, the list the CreditAdapter shows. A pull-down resets to page
 * 1 and replaces the list; a pull-up advances the page and appends to it. A withdrawal opens
 * CreditExchangeActivity for result 101, and a matching result reloads page 1, while a
 * GoodsBroadcastReceiver on ACTION lives from onCreate to onDestroy.
 */
package com.jalreto.zto.personal.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.CreditAdapter;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.dto.profile.CreditDto;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.personal.ui.listener.OnCreditViewListener;
import com.jalreto.zto.presenter.CreditPresenter;
import com.jalreto.zto.presenter.impl.CreditPresenterImpl;
import com.jalreto.zto.set.HelpActivity;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CreditActivity extends BaseActivity implements View.OnClickListener,
        OnCreditViewListener, CollectListener,CreditAdapter.OnWithDrawListener{
    private final String TAG = CreditActivity.class.getSimpleName();

    /**
     * ExchangeSuccessActivity sends intents with this action, carrying a "reflish" or a "finish"
     * extra, to the receiver registered here.
     */
    public static final String ACTION = "broadcast.creditActivity.action";

    private JalretoConfiguration mConfig;

    private TextView mToastView;
    private RelativeLayout defaultRl;
    private RefreshListView mListView;
    private CreditAdapter mAdapter;
    private ProgressBar mLoadingBar;

    /**
     * Credit total from the launching intent, replaced by the exchange result in onActivityResult.
     */
    private long mCreditCount = 0L;
    /**
     * Backing list shared with the adapter: an optional type 2 header row, then the fetched
     * records, then a type -1 row once paging runs out.
     */
    private List<CreditDto> mCreditList = new ArrayList<CreditDto>();
    /**
     * Page number sent to the presenter, starting at 1; it is raised before a load-more request
     * and lowered again in onGetError if that request fails.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more; onGetSuccess and onGetError use it to choose
     * between appending and replacing.
     */
    private boolean isMore;
    private CreditPresenter mPresenter;

    /**
     * Lets showProgress show the loading bar only for the first request; later calls leave it
     * hidden.
     */
    private boolean isShowFirstPro = true;

    private GoodsBroadcastReceiver mReceiver01;
    private IntentFilter mFilter01;
    private Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mConfig = KtApplication.getConfig(this);
        con = this;
        Intent mIntent = getIntent();
        mCreditCount = mIntent.getLongExtra("credit_total_count", 0);
        // Must come before initializeViews, which looks up the views in this layout.
        setContentView(R.layout.activity_credit);

        initializeViews();

        //注册广播
        registBoardcast();
    }

    protected void initializeViews() {
        setBackViewVisibility(View.VISIBLE);
        setTitleText("我的积分");
        setFunctionViewVisibility(View.VISIBLE);
        setFunctionText("积分规则");
        defaultRl = (RelativeLayout) findViewById(R.id.rl_default_top);
        mToastView = (TextView) findViewById(R.id.credit_toast_tv);
        mListView = (RefreshListView) findViewById(R.id.credit_lv);
        mLoadingBar = (ProgressBar) findViewById(R.id.credit_progressbar);
        mToastView.setOnClickListener(this);
        // Creates the presenter and fires the first page-1 load before the refresh listeners below
        // are attached.
        setupData();

        // 下拉刷新
        mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from page 1, and its result replaces the list.
                CreditActivity.this.isMore = false;
                requestList(isMore);
            }
        });

        // 上拉刷新
        mListView.setOnRefreshMoreListener(new RefreshListView.OnRefreshMoreListener() {
            @Override
            public void onMoreRefresh() {
                // Hides the load-more button while the request is pending; onGetSuccess or
                // onGetError shows it again where more pages may exist.
                mListView.setShowMoreButton(false);
                CreditActivity.this.isMore = true;
                requestList(isMore);
            }
        });
    }

    @Override
    public void onFunctionListener() {
        super.onFunctionListener();
        Intent mIntent = new Intent(CreditActivity.this, HelpActivity.class);
        mIntent.putExtra("type", 1);
        startActivity(mIntent);
    }

    protected void setupData() {
        mPresenter = new CreditPresenterImpl();
        LogUtil.i(TAG, "当前用户 UUID:" + SpUtil.getCourierInfo(CreditActivity.this).im.node);

        // isMore is false on the first call, and onActivityResult resets it before calling again,
        // so this always loads page 1.
        requestList(isMore);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "CreditActivity onActivityResult");
        // Only result 101 with data reloads the list; ExchangeSuccessActivity sets it, and it
        // reaches this request 101 because CreditExchangeActivity forwards its result.
        if (101 == requestCode && 101 == resultCode && null != data){
            // ExchangeSuccessActivity writes this extra as an int, so it is read with getIntExtra.
            mCreditCount = data.getIntExtra("credit_available_count_response", 0);
            isMore = false;
            setupData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.credit_toast_tv:
                UIUtils.setViewVisibility(mToastView, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress() {
        if (isShowFirstPro) {
            isShowFirstPro = false;
            UIUtils.setViewVisibility(mLoadingBar, View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        UIUtils.setViewVisibility(mLoadingBar, View.GONE);
    }

    @Override
    public void onGetError(int errorcode) {
        // Undoes the page++ from requestList so the next load-more retries the same page, and
        // brings back the button hidden in onMoreRefresh.
        if (isMore) {
            page--;
            mListView.setShowMoreButton(true);
        }
        // Both completion calls run no matter which gesture started the request.
        mListView.onRefreshComplete();
        mListView.onMoreRefshComplete();
        LogUtil.i(TAG, "获取积分列表返回错误码:" + errorcode);
    }

    @Override
    public void onGetSuccess(List<CreditDto> list) {
        mListView.onRefreshComplete();
        mListView.onMoreRefshComplete();

        if (null != list) {
            // No adapter yet means this is the first successful load, so the list and the adapter
            // are built once here.
            if (null == mAdapter) {
                CreditDto creditDto = new CreditDto();
                if ((list).size() != 0) {
                    // header row showing the credit total
                    creditDto.setType(2);
                    // The header copies the first record's integral value.
                    creditDto.integral = (list).get(0).integral;
                    mCreditList.add(creditDto);
                } else {
                    // An empty first page shows the placeholder and the toast instead of the list;
                    // the adapter is still created, so later loads take the else branch.
                    defaultRl.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    UIUtils.setViewVisibility(mToastView, View.VISIBLE);
                }
                mCreditList.addAll(list);
                mAdapter = new CreditAdapter(this, mCreditList,CreditActivity.this);
                mListView.setAdapter(mAdapter);
                // Fewer than 10 rows hides load-more, and the header counts as a row: 9 records
                // plus the header make 10 and keep the button, 8 records do not.
                setMoreIsEnable();
            } else {
                if (isMore) {
                    // An empty load-more page hides the button until the next pull-down and
                    // appends a type -1 row; page keeps its raised value.
                    if (list.size() == 0) {
                        mListView.setShowMoreButton(false);
                        CreditDto creditDto = new CreditDto();
                        // footer row marking the end of the list
                        creditDto.setType(-1);
                        mCreditList.add(creditDto);
                    } else {
                        mCreditList.addAll(list);
                        mListView.setShowMoreButton(true);
                    }
                } else {
                    // A refresh replaces the contents in place and rebuilds the header from the
                    // new first record.
                    mCreditList.clear();
                    CreditDto creditDto = new CreditDto();
                    // If the refreshed list is empty, no header is added and the placeholder's
                    // visibility is left as it was.
                    if ((list).size() != 0) {
                        creditDto.setType(2);
                        creditDto.integral = (list).get(0).integral;
                        mCreditList.add(creditDto);
                        defaultRl.setVisibility(View.GONE);
                        mToastView.setVisibility(View.GONE);
                    }
                    mCreditList.addAll(list);
                    mAdapter.setCreditDtoList(mCreditList);
                    // Turns load-more back on, then setMoreIsEnable hides it again if fewer than
                    // 10 rows came back.
                    mListView.setShowMoreButton(true);
                    setMoreIsEnable();
                }
                // The append path and the replace path both end by redrawing here.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setMoreIsEnable() {
        if (mCreditList.size() < 10) {
            mListView.setShowMoreButton(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the one registerReceiver call in registBoardcast, which onCreate runs.
        unregisterReceiver(mReceiver01);
        super.onDestroy();
    }

    public void registBoardcast() {
        // The null checks mean repeated calls register the receiver no more than once.
        if (null == mFilter01) {
            mFilter01 = new IntentFilter(ACTION);
        }
        if (null == mReceiver01) {
            mReceiver01 = new GoodsBroadcastReceiver(this);
            registerReceiver(mReceiver01, mFilter01);
        }
    }

    @Override
    public void reflishListener() {
        // CollectListener's refresh hook reloads page 1 and replaces the list.
        isMore = false;
        requestList(isMore);
    }


    @Override
    public void collectListener(int pos) {

    }

    @Override
    public void changeListener(long goodsID) {

    }

    public void reflishList() {
    }

    @Override
    public void reFinishListener() {
        finish();
    }

    public void requestList(boolean flag){
        // true moves to the next page and false resets to 1: after two load-mores page is 3, and a
        // pull-down sets it back to 1.
        if (flag) {
            page++;
        } else {
            page = 1;
        }

        // The page is sent as a string, and the results come back to this activity's
        // OnCreditViewListener methods.
        mPresenter.getCredits(SpUtil.getCourierInfo(CreditActivity.this).im.node, String.valueOf(page), CreditActivity.this);
    }

    @Override
    public void onWithdraw(long sumOfCridit) {//积分提现按钮回调
        // Opens the exchange screen with the credit sum the adapter supplies; request code 101 is
        // what onActivityResult checks for.
        Intent mIntent = new Intent(CreditActivity.this, CreditExchangeActivity.class);
        mIntent.putExtra(("credit_total_count"), sumOfCridit);
        startActivityForResult(mIntent, 101);
    }
}
