/*
 * Presenter that sends a receipt operation for a message and a courier through a
 * ReceiptInteractorImpl, passing itself as the callback.
 */
package com.jalreto.zto.presenter.impl;

import com.jalreto.zto.interactor.ReceiptInteractor;
import com.jalreto.zto.interactor.ReceiptInteractorImpl;
import com.jalreto.zto.interactor.listener.OnReceiptListener;
import com.jalreto.zto.presenter.ReceiptPresenter;

public class ReceiptPresenterImpl implements ReceiptPresenter, OnReceiptListener {

    private ReceiptInteractor mInteractor = new ReceiptInteractorImpl();

    @Override
    public void request(String messageId, String operateType, String courierUuid) {
        mInteractor.request(messageId,operateType,courierUuid,this);
    }

    /**
     * Both outcomes end here; no view is told the result.
     */
    @Override
    public void requestSuccess() {

    }

    @Override
    public void requestFalse() {

    }
}
