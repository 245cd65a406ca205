/*
 * Contract for sending one receipt operation for a message and a courier.
 */
package com.jalreto.zto.presenter;

public interface ReceiptPresenter {

    void request(String messageId, String operateType, String courierUuid);
}
