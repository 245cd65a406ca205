/*
 * Contract for loading a courier's prize notices into the given view listener and opening the help
 * screen.
 */
package com.jalreto.zto.presenter;

import android.content.Context;

import com.jalreto.zto.personal.ui.listener.OnPrizeNoticeViewListener;

public interface PrizeNoticePresenter {

     void getNotices(String courierUuid,OnPrizeNoticeViewListener prizeNoticeViewListener);

     void toHelpActivity(Context context);


}
