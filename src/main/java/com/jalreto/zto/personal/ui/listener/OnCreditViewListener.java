/*
 * Callbacks CreditActivity implements to toggle progress and to get a page of credit records or an
 * error code.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.dto.profile.CreditDto;

import java.util.List;

public interface OnCreditViewListener {
    void showProgress();
    void hideProgress();
    void onGetSuccess(List<CreditDto> list);
    void onGetError(int errorcode);
}
