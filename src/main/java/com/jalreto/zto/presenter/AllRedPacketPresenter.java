/*
 * Contract for the red packet list: loading and exchanging a courier's packets, opening the help,
 * notice and success screens, and broadcasting a finish signal.
 */
package com.jalreto.zto.presenter;

import android.content.Context;

public interface AllRedPacketPresenter {

    void getRedPackets(String courierUuid);

    void exchangeRedPacket(String courierUuid,String rewardIds);

    void toHelpActiity(Context context);

    void toPrizeNotice(Context context);

    void toExchangeSuccess(Context context,double count);

    void sendBroadcastForFinish(Context context);
}
