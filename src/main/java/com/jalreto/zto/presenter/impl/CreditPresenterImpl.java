/*
 * Presenter for the credit screens, sharing one CreditInteractorImpl between loading credit
 * records and exchanging credits. Each request stores the listener it was given, shows progress
 * and passes this object as the interactor's callback. Get callbacks then go to the last listener
 * given to getCredits, and exchange callbacks go to the last one given to exchange.
 */
package com.jalreto.zto.presenter.impl;

import com.jalreto.zto.dto.profile.CreditDto;
import com.jalreto.zto.interactor.CreditInteractor;
import com.jalreto.zto.interactor.CreditInteractorImpl;
import com.jalreto.zto.interactor.listener.OnCreditListener;
import com.jalreto.zto.personal.ui.listener.OnCreditExchangeViewListener;
import com.jalreto.zto.personal.ui.listener.OnCreditViewListener;
import com.jalreto.zto.presenter.CreditPresenter;

import java.util.List;

public class CreditPresenterImpl implements CreditPresenter, OnCreditListener {

    private OnCreditViewListener mCreditViewListener;
    /**
     * The two listeners are kept apart so a credit load and an exchange can report to different
     * views; each stays null until its request method has been called once.
     */
    private OnCreditExchangeViewListener mExchangeViewListener;

    private CreditInteractor mInteractor = new CreditInteractorImpl();

    @Override
    public void getCredits(String userId, String page, OnCreditViewListener creditViewListener) {
        // The listener is stored before the request starts so the callback can find it; if a
        // second call comes before the first answer, both answers go to the newer listener.
        mCreditViewListener = creditViewListener;
        mCreditViewListener.showProgress();
        mInteractor.getCredits(userId, page, this);
    }

    @Override
    public void exchange(String uuid, int credit, OnCreditExchangeViewListener exchangeViewListener) {
        mExchangeViewListener = exchangeViewListener;
        mExchangeViewListener.showProgress();
        mInteractor.exchange(uuid, credit, this);
    }

    @Override
    public void onGetError(int code) {
        mCreditViewListener.hideProgress();
        mCreditViewListener.onGetError(code);
    }

    @Override
    public void onGetSuccess(List<CreditDto> creditDtoList) {
        mCreditViewListener.hideProgress();
        mCreditViewListener.onGetSuccess(creditDtoList);
    }

    @Override
    public void onExchangeError(int code) {
        mExchangeViewListener.hideProgress();
        mExchangeViewListener.onExchangeError(code);
    }

    @Override
    public void onExchangeSuccess(int count) {
        mExchangeViewListener.hideProgress();
        mExchangeViewListener.onExchangeSuccess(count);
    }
}
