/*
 * Contract for fetching a courier's prize list, with results delivered to a listener.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnPrizeNoticeListener;

/**
 * 获取奖品名单
 */
public interface PrizeNoticeInteractor {
    public void getNotices(String courierUuid, OnPrizeNoticeListener prizeNoticeListener);
}
