/*
 * Callbacks for a view fetching a red packet: progress toggles, fetch success or error code, and
 * exchange success or error code.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.redpacket.RedPacketResponse;

/**
 * 获取红包
 */

public interface OnGetRedPacketViewListener {
    void showProgress();
    void hideProgress();
    void onGetSuccess(RedPacketResponse response);
    void onGetError(int errorcode);
    void onExchangeSuccess();
    void onExchangeError(int errorcode);
}
