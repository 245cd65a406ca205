/*
 * Lets callers use IXMPPChatService without handling RemoteException. Each call forwards to the
 * stub, logs any remote failure and returns normally. jabberID only labels the log line.
 */
package com.jalreto.zto.im.chat;

import android.os.RemoteException;
import android.util.Log;

import com.jalreto.zto.im.service.IXMPPChatService;

/**
 * ChatActivity's handle on the bound chat service for one contact; remote failures are logged.
 */
public class XMPPChatServiceAdapter {

	private static final String TAG = XMPPChatServiceAdapter.class.getSimpleName();

	private IXMPPChatService xmppServiceStub;
	private String jabberID;

	public XMPPChatServiceAdapter(IXMPPChatService xmppServiceStub, String jabberID) {
		Log.i(TAG, "New XMPPChatServiceAdapter constructed");
		this.xmppServiceStub = xmppServiceStub;
		this.jabberID = jabberID;
	}

	public void sendMessage(String user, String message, int type, String path) {
		try {
			Log.i(TAG, "Called sendMessage(): " + jabberID + ": " + message);
			// The user argument, not jabberID, names the recipient.
			xmppServiceStub.sendMessage(user, message, type, path);
		} catch (RemoteException e) {
			Log.e(TAG, "caught RemoteException: " + e.getMessage());
		}
	}

	public boolean isServiceAuthenticated() {
		try {
			return xmppServiceStub.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "caught RemoteException: " + e.getMessage());
		}
		// Reached only when the remote call failed, so a broken binding reads as not
		// authenticated.
		return false;
	}

	public void clearNotifications(String Jid) {
		try {
			xmppServiceStub.clearNotifications(Jid);
		} catch (RemoteException e) {
			Log.e(TAG, "caught RemoteException: " + e.getMessage());
		}
	}
}
