/*
 * Contract for requesting a fast-payment QR code for an amount and remark, reported through a
 * listener.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnQuickPaymentListener;

/**
 * 快捷转账获取二维码Interactor
 *
 */
public interface QuickPaymentInteractor {
    public void getPaymentCode(String userId, String cash, String remark, OnQuickPaymentListener
            listener);
}
