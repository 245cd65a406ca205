/*
 * Contract for notification settings and message votes: reading the current settings
 * synchronously, subscribing with three integer flags, approving or disapproving a message, and
 * updating messages by an ids string.
 */
package com.jalreto.zto.presenter;

import android.content.Context;

import com.jalreto.zto.bean.Message;
import com.jalreto.zto.bean.NotificationMessage;

public interface NotificationPresenter {

    NotificationMessage getNotification(Context context, String authcode);
    void subscribeMessage(Context context, String authcode,int orderNotification, int orderType,
                          int otherType);
    void approvalMessage(Context context, String authcode, Message message);
    void disapprovalMessage(Context context, String authcode, Message message);
    void updateMessages(Context context, String ids);
}
