/*
 * Callbacks reporting success or error for approval and disapproval actions, plus the
 * onAreadyApproval and onAreadyDisapproval outcomes.
 */
package com.jalreto.zto.personal.ui.listener;

public interface OnMessageViewListener {
    public void onApprovalSuccess();

    public void onApprovalError();

    public void onDisapprovalSuccess();

    public void onDisapprovalError();

    public void onAreadyApproval();

    public void onAreadyDisapproval();
}
