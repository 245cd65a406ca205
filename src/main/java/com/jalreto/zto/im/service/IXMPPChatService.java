package com.jalreto.zto.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Chat calls into XMPPService, shaped like an AIDL interface. The service runs in the app's own
 * process, so Stub.asInterface hands back the local binder and there is no remote proxy.
 */
public interface IXMPPChatService extends IInterface {

	public static abstract class Stub extends Binder implements IXMPPChatService {

		private static final String DESCRIPTOR = "com.jalreto.zto.im.service.IXMPPChatService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IXMPPChatService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IXMPPChatService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void sendMessage(String user, String message, int type, String path) throws RemoteException;

	public boolean isAuthenticated() throws RemoteException;

	public void clearNotifications(String jid) throws RemoteException;
}
