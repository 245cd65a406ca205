/*
 * Callbacks for a prize-list request: the list of PrizeEntity on success, or an error code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.redpacket.PrizeEntity;

import java.util.ArrayList;

/**
 * 获取奖品名单的listener
 */
public interface OnPrizeNoticeListener {
    public void onGetSuccess(ArrayList<PrizeEntity> prizeNotice);

    public void onGetError(int code);
}
