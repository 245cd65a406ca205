/*
 * Presenter for the full red packet list. Requests for the list and for exchanges go to an
 * OnAllRedPacketInteractorImpl created in the constructor, with this object as the callback. Each
 * request first shows progress on the view, and each of the four callbacks hides it before
 * forwarding the result or error code. The other methods start the help, prize notice and exchange
 * success screens, or send a broadcast asking any receiver of the matching action to finish.
 */
package com.jalreto.zto.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.jalreto.zto.bean.redpacket.RedPacketListResponse;
import com.jalreto.zto.interactor.OnAllRedPacketInteractor;
import com.jalreto.zto.interactor.OnAllRedPacketInteractorImpl;
import com.jalreto.zto.interactor.listener.OnAllRedPacketListener;
import com.jalreto.zto.personal.ui.listener.OnAllRedPakcetViewListener;
import com.jalreto.zto.personal.ui.redpacket.ExchangeSuccess;
import com.jalreto.zto.personal.ui.redpacket.PrizeNotice;
import com.jalreto.zto.presenter.AllRedPacketPresenter;
import com.jalreto.zto.set.HelpActivity;

public class AllRedPacketPresenterImpl implements AllRedPacketPresenter, OnAllRedPacketListener {

    private OnAllRedPakcetViewListener mAllRedPakcetViewListener;
    private OnAllRedPacketInteractor onAllRedPacketInteractor;

    public AllRedPacketPresenterImpl(OnAllRedPakcetViewListener allRedPakcetViewListener) {
        this.mAllRedPakcetViewListener = allRedPakcetViewListener;
        onAllRedPacketInteractor = new OnAllRedPacketInteractorImpl();
    }

    @Override
    public void getRedPackets(String courierUuid) {
        mAllRedPakcetViewListener.showProgress();
        onAllRedPacketInteractor.getRedPackets(courierUuid, this);
    }

    @Override
    public void onGetError(int erroCode) {
        mAllRedPakcetViewListener.hideProgress();
        mAllRedPakcetViewListener.onGetError(erroCode);
    }

    @Override
    public void onGetSuccess(RedPacketListResponse entity) {
        mAllRedPakcetViewListener.hideProgress();
        mAllRedPakcetViewListener.onGetSuccess(entity);
    }

    @Override
    public void onExchangeSuccess() {
        mAllRedPakcetViewListener.hideProgress();
        mAllRedPakcetViewListener.onExchangeSuccess();
    }

    @Override
    public void onExchangeFalse(int code) {
        mAllRedPakcetViewListener.hideProgress();
        mAllRedPakcetViewListener.onExchangeFalse(code);
    }

    @Override
    public void exchangeRedPacket(String courierUuid, String rewardIds) {
        mAllRedPakcetViewListener.showProgress();
        // The reward ids go through unchanged as a single string.
        onAllRedPacketInteractor.exchangeRedPacket(courierUuid,rewardIds,this);
    }

    @Override
    public void toHelpActiity(Context context) {
        Intent intent = new Intent(context,HelpActivity.class);
        // Type 3 marks this caller for HelpActivity; the prize notice presenter uses 4 and the
        // rule presenter uses 5.
        intent.putExtra("type",3);
        context.startActivity(intent);
    }

    @Override
    public void toPrizeNotice(Context context) {
        Intent intent = new Intent(context,PrizeNotice.class);
        context.startActivity(intent);

    }

    @Override
    public void toExchangeSuccess(Context context,double cash) {
        Intent intent = new Intent(context,ExchangeSuccess.class);
        // The amount goes in as a double under "result", so ExchangeSuccess has to read it as a
        // double to get it back.
        intent.putExtra("result",cash);
        context.startActivity(intent);
    }

    @Override
    public void sendBroadcastForFinish(Context context) {
        // A receiver reacts only if it is registered for exactly this action string; the finish
        // extra is set to 1.
        Intent it = new Intent("broadcast.AllRedPacket.action");
        it.putExtra("finish",1);
        context.sendBroadcast(it);
    }
}
