package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnGetRedPacketListener;

/**
 * 红包: whether the courier has red packets, and exchanging them.
 */
public interface GetRedPacketInteractor {

    public void haveRedPacket(String courierUuid, OnGetRedPacketListener listener);

    public void exchangeRedPacket(String courierUuid, String rewardIds, OnGetRedPacketListener listener);
}
