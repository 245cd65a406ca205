/*
 * Callbacks for a view listing all red packets: progress toggles, list success or error code, and
 * exchange success or failure code.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.redpacket.RedPacketListResponse;

/**
 * 全部红包
 */

public interface OnAllRedPakcetViewListener {
    void showProgress();
    void hideProgress();
    void onGetSuccess(RedPacketListResponse response);
    void onGetError(int errorcode);
    void onExchangeSuccess();
    void onExchangeFalse(int errorcode);
}
