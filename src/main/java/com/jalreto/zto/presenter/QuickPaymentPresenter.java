/*
 * Contract for requesting a payment code for a courier with a fee and a message, reported to the
 * given listener.
 */
package com.jalreto.zto.presenter;

import com.jalreto.zto.personal.ui.listener.OnQucikPaymentViewListener;

public interface QuickPaymentPresenter {

     void getPaymentCode(String courierUuid,String feeCost,String message,OnQucikPaymentViewListener qucikPaymentViewListener);

}
