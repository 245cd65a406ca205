/*
 * Shows the outcome of outgoing SMS messages by listening for the sent and delivered broadcasts
 * named by the two action constants on CommunicationContentActivity. For a sent report, the
 * receiver's result code picks a toast, and only a successful send goes on to call the listener so
 * its owner can refresh its list. Delivery reports only show a toast and never reach the listener.
 */
package com.jalreto.zto.management.communication.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;

public class AutoSendMessageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Supplied by whoever registers this receiver and called only after a send reports success.
	 */
	private CommunicationListener listener;

	public AutoSendMessageBroadcastReceiver(CommunicationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent action picks which report is being handled; broadcasts with any other action
		// are ignored.
		if (intent.getAction().equals(CommunicationContentActivity.SENT_SMS_ACTION)) {
			try {
				// The result code is the one the platform set for the sent PendingIntent; codes
				// other than the three listed fall to default and produce no feedback.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "发送短信成功", 1000).show();
						listener.setChangeList();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, "请插手机卡", 1000).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, "发送短信失败", 1000).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}

		} else if (intent.getAction().equals(CommunicationContentActivity.DELIVERED_SMS_ACTION)) {
			try {
				// Delivery reports only tell RESULT_OK apart from a generic failure; every other
				// code is dropped.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(context, "短信", 1000).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, "短信未送达", 1000).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}
}
