/*
 * Contract for loading a user's credit records page by page and exchanging credits; each call
 * takes the view listener that receives its results.
 */
package com.jalreto.zto.presenter;

import com.jalreto.zto.personal.ui.listener.OnCreditExchangeViewListener;
import com.jalreto.zto.personal.ui.listener.OnCreditViewListener;

public interface CreditPresenter {

    void getCredits(String userId, String page, OnCreditViewListener creditViewListener);

    void exchange(String uuid,int cost,OnCreditExchangeViewListener exchangeViewListener);
}
