/*
 * Implemented by CreditExchangeActivity to toggle progress and to get the exchange result, either
 * a returned credit count or an error code.
 */
package com.jalreto.zto.personal.ui.listener;

public interface OnCreditExchangeViewListener {
    void showProgress();
    void hideProgress();
    void onExchangeSuccess(int responseCredit);
    void onExchangeError(int errorcode);
}
