/*
 * Presenter for a red packet screen, with the view listener bound in the constructor. Checking for
 * a packet and exchanging packets both go through a GetRedPacketInteractorImpl with this object as
 * the callback; each request shows progress and each callback hides it before forwarding.
 * Interactor failures are renamed for the view, keeping the code: onGetFalse becomes onGetError
 * and onExchangeFalse becomes onExchangeError. It also opens the exchange success screen with an
 * amount.
 */
package com.jalreto.zto.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.jalreto.zto.bean.redpacket.RedPacketResponse;
import com.jalreto.zto.interactor.GetRedPacketInteractor;
import com.jalreto.zto.interactor.GetRedPacketInteractorImpl;
import com.jalreto.zto.interactor.listener.OnGetRedPacketListener;
import com.jalreto.zto.personal.ui.listener.OnGetRedPacketViewListener;
import com.jalreto.zto.personal.ui.redpacket.ExchangeSuccess;
import com.jalreto.zto.presenter.RedPacketPresenter;

public class RedPacketPresenterImpl implements RedPacketPresenter, OnGetRedPacketListener {

    private GetRedPacketInteractor mInteractor = new GetRedPacketInteractorImpl();
    private OnGetRedPacketViewListener mViewListener;

    public RedPacketPresenterImpl(OnGetRedPacketViewListener mListener) {
        this.mViewListener = mListener;
    }

    @Override
    public void haveRedPacket(String courierUuid) {
        mViewListener.showProgress();
        mInteractor.haveRedPacket(courierUuid,this);
    }

    @Override
    public void onGetSuccess(RedPacketResponse entity) {
        mViewListener.hideProgress();
        mViewListener.onGetSuccess(entity);
    }

    @Override
    public void onGetFalse(int code) {
        mViewListener.hideProgress();
        mViewListener.onGetError(code);

    }

    @Override
    public void exchangeRedPacket(String courierUuid, String rewardIds) {
        mViewListener.showProgress();
        mInteractor.exchangeRedPacket(courierUuid,rewardIds,this);
    }

    @Override
    public void onExchangeSuccess() {
        mViewListener.hideProgress();
        mViewListener.onExchangeSuccess();
    }

    @Override
    public void onExchangeFalse(int code) {
        mViewListener.hideProgress();
        mViewListener.onExchangeError(code);
    }

    @Override
    public void toSuccessActivity(Context context,double cach) {
        Intent intent = new Intent(context,ExchangeSuccess.class);
        // The amount is stored as a double under "result", the same key and type the list
        // presenter uses for this screen.
        intent.putExtra("result",cach);
        context.startActivity(intent);
    }
}
