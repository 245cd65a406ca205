/*
 * Callbacks for the quick payment view: progress toggles, then a QR code entity on success or an
 * error code.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.account.QrCodeEntity;

/**
 * 快捷支付
 */

public interface OnQucikPaymentViewListener {
    void showProgress();
    void hideProgress();
    void onGetSuccess(QrCodeEntity qrCodeEntity);
    void onGetError(int errorcode);
}
