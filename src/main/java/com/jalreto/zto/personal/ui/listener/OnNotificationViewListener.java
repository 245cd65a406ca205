/*
 * Callbacks reporting that setting a notification succeeded, passing its NotificationMessage, or
 * failed.
 */
package com.jalreto.zto.personal.ui.listener;

import com.jalreto.zto.bean.NotificationMessage;

public interface OnNotificationViewListener {
    public void onSetSuccess(NotificationMessage entity);

    public void onSetError();
}
