/*
 * Callbacks for loading a credit list and for exchanging credit, each with its own error path that
 * carries a code.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.dto.profile.CreditDto;

import java.util.List;

public interface OnCreditListener {

    public void onGetSuccess(List<CreditDto> list);

    public void onGetError(int code);

    public void onExchangeSuccess(int credit);

    public void onExchangeError(int code);

}
