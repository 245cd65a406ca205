/*
 * Callbacks for listing and exchanging red packets; list and exchange failures come through
 * separate methods, each with an int code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.redpacket.RedPacketListResponse;

/**
 * 获取所有红包的listener
 */
public interface OnAllRedPacketListener {
    public void onGetSuccess(RedPacketListResponse prizeNotice);

    public void onExchangeSuccess();

    public void onExchangeFalse(int code);

    public void onGetError(int code);
}
