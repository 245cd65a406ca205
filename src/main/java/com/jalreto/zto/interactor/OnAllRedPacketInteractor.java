package com.jalreto.zto.interactor;

import com.jalreto.zto.interactor.listener.OnAllRedPacketListener;

/**
 * Both calls return nothing, and results arrive only through the listener callbacks.
 */
public interface OnAllRedPacketInteractor {
    /**
     * 获取所有红包详情
     * @param courierUuid
     * @param listener
     */
    void getRedPackets(String courierUuid, OnAllRedPacketListener listener);

    /**
     * 兑换
     * @param courierUuid
     * @param rewardIds
     * @param listener
     */
    void exchangeRedPacket(String courierUuid, String rewardIds, OnAllRedPacketListener listener);
}
