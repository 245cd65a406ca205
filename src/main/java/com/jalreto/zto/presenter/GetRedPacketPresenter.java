/*
 * Contract for checking whether a courier has a red packet, reporting to the listener passed in.
 */
package com.jalreto.zto.presenter;

import com.jalreto.zto.personal.ui.listener.OnGetRedPacketViewListener;

public interface GetRedPacketPresenter {

    void haveRedPacket(String courierUuid, OnGetRedPacketViewListener listener);
}
