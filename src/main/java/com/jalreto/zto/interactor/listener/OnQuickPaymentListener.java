/*
 * Callbacks for a fast-payment QR code: the code entity, or an error code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.account.QrCodeEntity;

/**
 * 获取快捷二维码的listener
 */
public interface OnQuickPaymentListener {
    public void onGetSuccess(QrCodeEntity qrCodeEntity);

    public void onGetError(int code);
}
