/*
 * Presenter for prize notices. getNotices binds the view listener, shows progress and asks a
 * PrizeNoticeInteractorImpl for the courier's notices, with this object as the callback. Both
 * callbacks hide progress before forwarding the list or the error code. It also opens the help
 * screen.
 */
package com.jalreto.zto.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.jalreto.zto.bean.redpacket.PrizeEntity;
import com.jalreto.zto.interactor.PrizeNoticeInteractor;
import com.jalreto.zto.interactor.PrizeNoticeInteractorImpl;
import com.jalreto.zto.interactor.listener.OnPrizeNoticeListener;
import com.jalreto.zto.personal.ui.listener.OnPrizeNoticeViewListener;
import com.jalreto.zto.presenter.PrizeNoticePresenter;
import com.jalreto.zto.set.HelpActivity;

import java.util.ArrayList;

public class PirzeNoticePresenterImpl implements PrizeNoticePresenter, OnPrizeNoticeListener{

    private PrizeNoticeInteractor prizeNoticeInteractor;
    private OnPrizeNoticeViewListener mPrizeNoticeViewListener;

    public PirzeNoticePresenterImpl(){
        prizeNoticeInteractor = new PrizeNoticeInteractorImpl();
    }

    @Override
    public void getNotices(String courierUuid, OnPrizeNoticeViewListener prizeNoticeViewListener) {
        // The listener is bound here rather than in the constructor, so the callbacks need
        // getNotices to have run on this instance first.
        this.mPrizeNoticeViewListener = prizeNoticeViewListener;
        mPrizeNoticeViewListener.showProgress();
        prizeNoticeInteractor.getNotices(courierUuid,this);
    }

    @Override
    public void onGetError(int code) {
        mPrizeNoticeViewListener.hideProgress();
        mPrizeNoticeViewListener.onGetError(code);
    }

    @Override
    public void onGetSuccess(ArrayList<PrizeEntity> prizeEntitys) {
        mPrizeNoticeViewListener.hideProgress();
        mPrizeNoticeViewListener.onGetSuccess(prizeEntitys);
    }

    @Override
    public void toHelpActivity(Context context) {
        Intent intent = new Intent(context,HelpActivity.class);
        // Type 4 is this caller's value for HelpActivity.
        intent.putExtra("type",4);
        context.startActivity(intent);
    }
}
