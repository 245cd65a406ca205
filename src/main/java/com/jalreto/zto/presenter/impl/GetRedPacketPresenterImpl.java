/*
 * Presenter that checks whether a courier has a red packet. It binds the view listener on each
 * call and forwards the interactor's answer, hiding progress first.
 */
package com.jalreto.zto.presenter.impl;

import com.jalreto.zto.bean.redpacket.RedPacketResponse;
import com.jalreto.zto.interactor.GetRedPacketInteractor;
import com.jalreto.zto.interactor.GetRedPacketInteractorImpl;
import com.jalreto.zto.interactor.listener.OnGetRedPacketListener;
import com.jalreto.zto.personal.ui.listener.OnGetRedPacketViewListener;
import com.jalreto.zto.presenter.GetRedPacketPresenter;

public class GetRedPacketPresenterImpl implements GetRedPacketPresenter, OnGetRedPacketListener {

    private GetRedPacketInteractor mInteractor = new GetRedPacketInteractorImpl();
    private OnGetRedPacketViewListener mViewListener;

    @Override
    public void haveRedPacket(String courierUuid, OnGetRedPacketViewListener mListener) {
        mViewListener = mListener;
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
        // The interactor's onGetFalse reaches the view as onGetError, with the same code.
        mViewListener.onGetError(code);

    }

    /**
     * No exchange is started from this class, and these exchange callbacks forward nothing to the
     * view.
     */
    @Override
    public void onExchangeSuccess() {

    }

    @Override
    public void onExchangeFalse(int code) {

    }
}
