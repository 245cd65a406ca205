/*
 * Presenter for the activity-rule screen, linking the view listener to an ActiveRuleInteractor
 * that it creates itself. It passes itself as the interactor's callback, so a rule request shows
 * progress and the interactor's answer returns through onGetSuccess or onGetError. It also starts
 * the help screen and the personal QR code screen.
 */
package com.jalreto.zto.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.jalreto.zto.activitys.PersionalMyQRCode;
import com.jalreto.zto.bean.redpacket.RuleResponse;
import com.jalreto.zto.interactor.ActiveRuleInteractor;
import com.jalreto.zto.interactor.ActiveRuleInteractorImpl;
import com.jalreto.zto.interactor.listener.OnActiveRuleListener;
import com.jalreto.zto.personal.ui.listener.OnActiveRuleViewListener;
import com.jalreto.zto.presenter.ActiveRulePresenter;
import com.jalreto.zto.set.HelpActivity;

public class ActiveRulePresenterImpl implements ActiveRulePresenter, OnActiveRuleListener{

    private OnActiveRuleViewListener activeRuleViewListener;
    private ActiveRuleInteractor mActiveRuleInteractor;

    public ActiveRulePresenterImpl(OnActiveRuleViewListener activeRuleViewListener) {
        this.activeRuleViewListener = activeRuleViewListener;
        mActiveRuleInteractor = new ActiveRuleInteractorImpl();
    }

    @Override
    public void getActiveRule() {
        activeRuleViewListener.showProgress();
        mActiveRuleInteractor.getActiveRule(this);
    }

    @Override
    public void onGetError(int code) {
        activeRuleViewListener.hideProgress();
    }

    @Override
    public void onGetSuccess(RuleResponse response) {
        activeRuleViewListener.hideProgress();
        // Progress is hidden before the response is forwarded to the view.
        activeRuleViewListener.onGetSuccess(response);
    }

    @Override
    public void toNextActivity(Context con) {
        Intent intent = new Intent(con, HelpActivity.class);
        // HelpActivity is opened by several presenters, each with its own "type" value; this one
        // sends 5.
        intent.putExtra("type",5);
        con.startActivity(intent);
    }

    @Override
    public void toMyQrCodeActivity(Context con) {
        Intent intent = new Intent(con, PersionalMyQRCode.class);
        con.startActivity(intent);
    }

}
