package com.jalreto.zto.presenter;

import android.content.Context;

/**
 * Contract for checking and exchanging a courier's red packets and opening the exchange success
 * screen with an amount.
 */
public interface RedPacketPresenter {

    void haveRedPacket(String courierUuid);
    void exchangeRedPacket(String courierUuid, String rewardIds);
    void toSuccessActivity(Context context,double cach);
}
