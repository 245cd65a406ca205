/*
 * Presenter that requests a payment QR code for a courier. getPaymentCode binds the view listener,
 * shows progress and hands the courier id, fee and message strings unchanged to a
 * QuickPaymentInteractorImpl, with this object as the callback. The callbacks hide progress and
 * forward the QrCodeEntity or the error code.
 */
package com.jalreto.zto.presenter.impl;

import com.jalreto.zto.bean.account.QrCodeEntity;
import com.jalreto.zto.interactor.QuickPaymentInteractor;
import com.jalreto.zto.interactor.QuickPaymentInteractorImpl;
import com.jalreto.zto.interactor.listener.OnQuickPaymentListener;
import com.jalreto.zto.personal.ui.listener.OnQucikPaymentViewListener;
import com.jalreto.zto.presenter.QuickPaymentPresenter;

public class QuickPaymentImpl implements QuickPaymentPresenter, OnQuickPaymentListener{

    private QuickPaymentInteractor quickPaymentInteractor;
    private OnQucikPaymentViewListener myQucikPaymentViewListener;

    public QuickPaymentImpl(){
        quickPaymentInteractor = new QuickPaymentInteractorImpl();
    }

    @Override
    public void getPaymentCode(String courierUuid, String feeCost,String message,OnQucikPaymentViewListener qucikPaymentViewListener) {
        // The listener is bound per call; the callbacks below need an earlier getPaymentCode on
        // this instance.
        this.myQucikPaymentViewListener = qucikPaymentViewListener;
        myQucikPaymentViewListener.showProgress();
        quickPaymentInteractor.getPaymentCode(courierUuid,feeCost,message,this);
    }

    @Override
    public void onGetError(int code) {
        myQucikPaymentViewListener.hideProgress();
        myQucikPaymentViewListener.onGetError(code);
    }

    @Override
    public void onGetSuccess(QrCodeEntity entity) {
        myQucikPaymentViewListener.hideProgress();
        myQucikPaymentViewListener.onGetSuccess(entity);
    }
}
