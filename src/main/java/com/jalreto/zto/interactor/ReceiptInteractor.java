/*
 * Contract for reporting a message receipt with an operation type and courier id, taking a
 * listener for the outcome.
 */
package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnReceiptListener;

/**
 * 类描述 ：回执接口
 * <p/>
 */
public interface ReceiptInteractor {
    public void request(String messageId, String operateType, String courierUuid, OnReceiptListener listener);
}
