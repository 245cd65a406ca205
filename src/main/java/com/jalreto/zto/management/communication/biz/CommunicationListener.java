/*
 * Callback that AutoSendMessageBroadcastReceiver calls after an SMS is sent successfully.
 */
package com.jalreto.zto.management.communication.biz;

public interface CommunicationListener {
	public void setChangeList();
}
