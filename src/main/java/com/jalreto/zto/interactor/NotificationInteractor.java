/*
 * Declares the notification operations: subscription settings, per-message approval and
 * disapproval, and refreshing message counts; results arrive through OnNotificationListener,
 * except for getNotification.
 */
package com.jalreto.zto.interactor;

import android.content.Context;

import com.jalreto.zto.bean.Message;
import com.jalreto.zto.bean.NotificationMessage;
import com.jalreto.zto.interactor.listener.OnNotificationListener;

public interface NotificationInteractor {

    void subscribeMessage(Context context, String mUserId, final int news, final int order, final int logistics, OnNotificationListener listener);
    /**
     * Synchronous, unlike the listener-based calls, and returns the settings directly.
     */
    NotificationMessage getNotification(Context context ,String userId);

    void approvalMessage(Context context, String mUserId, Message message, OnNotificationListener listener);

    void disapprovalMessage(Context context, String mUserId, Message message, OnNotificationListener listener);

    void updateMessages(Context context, String messengerIds);
}
