/*
 * Contract for paging a courier's credit records and exchanging credits, with both calls reporting
 * through one OnCreditListener.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnCreditListener;

/**
 * 积分明细与积分兑换
 */
public interface CreditInteractor {

    public void getCredits(String courierUuid, String page, OnCreditListener listener);

    public void exchange(String courierUuid, int credit, OnCreditListener listener);
}
