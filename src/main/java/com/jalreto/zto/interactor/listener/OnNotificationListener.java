/*
 * Callbacks for a notification message: setting it, approving or disapproving it, and the case
 * where it was already approved or disapproved.
 */
package com.jalreto.zto.interactor.listener;

import com.jalreto.zto.bean.NotificationMessage;

public interface OnNotificationListener {

    public void onSetSuccess(NotificationMessage message);

    public void onSetError();

    public void onApprovalSuccess();

    public void onApprovalError();

    public void onDisapprovalSuccess();

    public void onDisapprovalError();

    public void onAreadyApproval();

    public void onAreadyDisapproval();
}
