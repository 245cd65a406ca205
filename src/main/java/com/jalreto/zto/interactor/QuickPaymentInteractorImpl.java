/*
 * Packs a user id, amount and remark into a form map and leaves both the request and the listener
 * callbacks to AccountBiz.getQrCodeForFastPayment.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnQuickPaymentListener;
import com.jalreto.zto.personal.biz.AccountBiz;

import java.util.HashMap;

/**
 * 快捷转账获取二维码Impl
 *
 */
public class QuickPaymentInteractorImpl implements QuickPaymentInteractor {
    @Override
    public void getPaymentCode(String userId, String cash, String remark, OnQuickPaymentListener
            listener) {
        requestCode(userId, cash, remark, listener);
    }


    public void requestCode(String userId, String cash, String remark, OnQuickPaymentListener
            listener) {
        HashMap<String, String> hs = new HashMap<>();
        // The user id goes under the key courierUuid; cash and remark are sent as the given
        // strings without checks here.
        hs.put("courierUuid", userId);
        hs.put("cash", cash);
        hs.put("remark", remark);
        AccountBiz.getQrCodeForFastPayment(hs, listener);
    }
}
