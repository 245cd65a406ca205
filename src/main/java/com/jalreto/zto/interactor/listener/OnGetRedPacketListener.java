/*
 * Callbacks for receiving a red packet and for exchanging it, with separate failure methods that
 * each carry a code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.redpacket.RedPacketResponse;

/**
 * 领取红包
 */
public interface OnGetRedPacketListener {
    public void onGetSuccess(RedPacketResponse response);

    public void onGetFalse(int code);

    public void onExchangeSuccess();

    public void onExchangeFalse(int code);
}
