/*
 * Connecting, logging in, sending and closing all run in submission order on the single thread
 * mWorker. Received messages are posted to the main thread, and roster callbacks write to
 * RosterProvider on whatever thread Smack calls them. mConnectionState goes to CONNECTING when
 * connect queues a login, to ONLINE after login, and back to OFFLINE on disconnect, a connection
 * error or a failed login; connect and disconnect check it first, so repeated calls do nothing.
 * The binder stub forwards its three calls to the private methods. Outgoing messages are stored
 * before they are sent, so sendOfflineMessages can resend the ones still new after the next login.
 */
package com.jalreto.zto.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.ConfirmPaymentDialog;
import com.jalreto.zto.activitys.DialogActivity;
import com.jalreto.zto.activitys.PaymentFinishDialog;
import com.jalreto.zto.activitys.PersionalCenterNewsDialog;
import com.jalreto.zto.activitys.PersionalMainNewsActivity;
import com.jalreto.zto.activitys.PushPaymentDialogActivity;
import com.jalreto.zto.activitys.RedPacketDialog;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.data.ChatProvider.ChatConstants;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.im.data.RosterProvider;
import com.jalreto.zto.im.data.RosterProvider.RosterConstants;
import com.jalreto.zto.provider.MessageProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the IM session of the logged-in courier (Smack over TCP to the account saved in
 * JalretoConfiguration). Started with action "reconnect" after login and "disconnect" to drop the
 * session; bound with action "com.jalreto.im.XMPPSERVICE" by the chat screen. Every chat message
 * sent or received is a row of ChatProvider (read: 0 new, 1 sent or read, 3 failed); messages
 * written while offline are sent at the next login. The roster and its presence go to
 * RosterProvider; a contact who asks to subscribe is accepted into it. A message that is not a
 * chat and whose body is a JSON object {type, theme, messageId, data} is a push when it comes from
 * the backend's push account (PUSH_NODE at the IM domain): it opens the
 * dialog of its type, and news also go to MessageProvider for the message centre. The message type of a chat (0 text, 1 voice: body is
 * the file's URL) travels as &lt;x xmlns="jalreto:chat" type="..."/&gt;.
 */
public class XMPPService extends Service {

	private static final String TAG = XMPPService.class.getSimpleName();

	/** The backend's account on the IM server, the one sender of pushes. */
	public static final String PUSH_NODE = "push";

	/**
	 * Intent actions that onStartCommand tells apart. Any other action, or none, just connects.
	 */
	public static final String ACTION_RECONNECT = "reconnect";
	public static final String ACTION_DISCONNECT = "disconnect";

	/**
	 * Values of mConnectionState.
	 */
	public static final int OFFLINE = 0;
	public static final int CONNECTING = 1;
	public static final int ONLINE = 2;

	/**
	 * Every contact's notification uses this id with the contact's bare JID as tag, so each
	 * contact has at most one notification, and clearNotifications cancels it by the same pair.
	 */
	public static final int CHAT_NOTIFICATION_ID = 1;

	/**
	 * Compared with the "type" field of a push in onPush. Any other value is logged and dropped.
	 */
	public static final int PUSH_ORDER = 1;
	public static final int PUSH_CONFIRM_PAYMENT = 2;
	public static final int PUSH_PAYMENT_FINISH = 3;
	public static final int PUSH_RED_PACKET = 4;
	public static final int PUSH_NEWS = 13;
	public static final int PUSH_PERSONAL_NEWS = 14;
	public static final int PUSH_STAFF_MESSAGE = 15;

	/**
	 * Element name and namespace of the chat-type extension. The sending side in transmit and the
	 * reading side in onMessage must use the same pair.
	 */
	private static final String TYPE_ELEMENT = "x";
	private static final String TYPE_NAMESPACE = "jalreto:chat";

	private JalretoConfiguration mConfig;
	private IXMPPChatService.Stub mServiceChatConnection;
	/**
	 * Volatile because it is written from the main thread, from the worker and from Smack's
	 * connection listener.
	 */
	private volatile int mConnectionState = OFFLINE;
	private XMPPTCPConnection mConnection;
	/**
	 * A single thread means a close queued by disconnect runs after any pending login, and a send
	 * never overlaps a login.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private Handler mMainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mConfig = KtApplication.getConfig(this);
		mMainHandler = new Handler(Looper.getMainLooper());
		// Created once, so every bind gets the same object.
		mServiceChatConnection = new IXMPPChatService.Stub() {

			@Override
			public void sendMessage(String user, String message, int type, String path) {
				XMPPService.this.sendMessage(user, message, type, path);
			}

			@Override
			public boolean isAuthenticated() {
				return XMPPService.this.isAuthenticated();
			}

			@Override
			public void clearNotifications(String jid) {
				XMPPService.this.clearNotifications(jid);
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind " + intent.getAction());
		return mServiceChatConnection;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart by the system arrives with a null intent and falls through to connect.
		String action = intent != null ? intent.getAction() : null;
		Log.i(TAG, "onStartCommand " + action);
		if (ACTION_DISCONNECT.equals(action)) {
			disconnect();
		} else if (ACTION_RECONNECT.equals(action)) {
			// disconnect only sets OFFLINE and queues the close. The connect that follows
			// therefore passes its OFFLINE check, and its login is queued after the close on the
			// same worker.
			disconnect();
			connect();
		} else {
			connect();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		disconnect();
		mWorker.shutdown();
		super.onDestroy();
	}

	private void connect() {
		// While CONNECTING or ONLINE, a second login is never queued.
		if (mConnectionState != OFFLINE) {
			return;
		}
		// Without an account nothing is queued and the state stays OFFLINE.
		if (TextUtils.isEmpty(mConfig.jabberID) || TextUtils.isEmpty(mConfig.password)) {
			Log.i(TAG, "no IM account configured");
			return;
		}
		Log.i(TAG, "connect " + mConfig.jabberID + " via " + mConfig.customServer + ":" + mConfig.port);
		mConnectionState = CONNECTING;
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The XMPP domain comes from mConfig.server, while the socket goes to
					// mConfig.customServer resolved by DNS on this worker thread. TLS is used when
					// the server offers it, checked by the app's trust manager.
					XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
							.setUsernameAndPassword(mConfig.userName, mConfig.password)
							.setXmppDomain(mConfig.server)
							.setHostAddress(InetAddress.getByName(mConfig.customServer))
							.setPort(mConfig.port)
							.setResource(mConfig.resource)
							.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
							.setCustomX509TrustManager(KtApplication.getApp(XMPPService.this).mMTM)
							.build();
					XMPPTCPConnection connection = new XMPPTCPConnection(config);
					connection.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processStanza(final Stanza packet) {
							// Smack delivers async stanzas on its own threads. Posting them here
							// makes onMessage always run on the main thread, one message at a
							// time.
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									// The cast holds because StanzaTypeFilter.MESSAGE lets only
									// Message stanzas through.
									onMessage((Message) packet);
								}
							});
						}
					}, StanzaTypeFilter.MESSAGE);
					connection.addConnectionListener(new ConnectionListener() {
						@Override
						public void connectionClosedOnError(Exception e) {
							Log.w(TAG, "connection lost", e);
							// Only the state is reset here. mConnection keeps the dead connection
							// until closeConnection or the next login replaces it.
							mConnectionState = OFFLINE;
						}
					});
					Roster roster = Roster.getInstanceFor(connection);
					// accept_all approves subscription requests without asking the user.
					roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
					roster.addRosterListener(new RosterUpdater());
					// Stored before connecting, so that closeConnection in the catch below can
					// also close a half-open connection.
					mConnection = connection;
					connection.connect().login();
					mConnectionState = ONLINE;
					Log.i(TAG, "online as " + connection.getUser());
					loadRoster();
					// Runs after the roster has loaded, and resends the outgoing rows that are
					// still new.
					sendOfflineMessages();
				} catch (Exception e) {
					Log.e(TAG, "connect failed", e);
					// DNS, TLS and authentication failures all end here in OFFLINE with the
					// connection dropped. No retry is scheduled; a later start command connects
					// again.
					closeConnection();
				}
			}
		});
	}

	private void disconnect() {
		Log.i(TAG, "disconnect");
		// When already OFFLINE nothing is queued.
		if (mConnectionState == OFFLINE) {
			return;
		}
		// Set at once, before the worker has closed anything, so isAuthenticated turns false
		// immediately and a following connect is accepted.
		mConnectionState = OFFLINE;
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				closeConnection();
			}
		});
	}

	private void closeConnection() {
		// Shared by disconnect and by the failure path of connect.
		mConnectionState = OFFLINE;
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}

	private boolean isAuthenticated() {
		return mConnectionState == ONLINE && mConnection != null && mConnection.isAuthenticated();
	}

	/** A new (not yet sent or read) row of the chat history. */
	private static ContentValues chatRow(int direction, String jid, String message, String packetId, int type,
			String path) {
		ContentValues values = new ContentValues();
		values.put(ChatConstants.DIRECTION, direction);
		values.put(ChatConstants.JID, jid);
		values.put(ChatConstants.MESSAGE, message);
		values.put(ChatConstants.DELIVERY_STATUS, ChatConstants.DS_NEW);
		values.put(ChatConstants.DATE, System.currentTimeMillis());
		values.put(ChatConstants.PACKET_ID, packetId);
		values.put(ChatConstants.TYPE, type);
		values.put(ChatConstants.PATH, path);
		return values;
	}

	/**
	 * The row is always written first, with the current millisecond as packet id until transmit
	 * replaces it with the stanza id. When not authenticated it stays new, and sendOfflineMessages
	 * sends it after the next login.
	 */
	private void sendMessage(String user, String message, int type, String path) {
		final Uri row = getContentResolver().insert(ChatProvider.CONTENT_URI,
				chatRow(ChatConstants.OUTGOING, user, message, String.valueOf(System.currentTimeMillis()), type, path));
		if (isAuthenticated()) {
			final String to = user;
			final String body = message;
			final int msgType = type;
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					transmit(row, to, body, msgType);
				}
			});
		}
	}

	/** Sends one stored outgoing row; on the worker thread. */
	private void transmit(Uri row, String to, String body, int type) {
		try {
			MessageBuilder builder = mConnection.getStanzaFactory().buildMessageStanza()
					.to(JidCreate.from(to)).ofType(Message.Type.chat).setBody(body)
					.addExtension(StandardExtensionElement.builder(TYPE_ELEMENT, TYPE_NAMESPACE)
							.addAttribute("type", String.valueOf(type)).build());
			Message stanza = builder.build();
			ContentValues values = new ContentValues();
			// The row takes the stanza's id so that an error reply with the same id marks it
			// failed in onMessage. It is marked sent before sendStanza; if sending throws, the
			// catch sets it back to new.
			values.put(ChatConstants.PACKET_ID, stanza.getStanzaId());
			values.put(ChatConstants.DELIVERY_STATUS, ChatConstants.DS_SENT_OR_READ);
			getContentResolver().update(row, values, null, null);
			mConnection.sendStanza(stanza);
		} catch (Exception e) {
			Log.e(TAG, "sending to " + to + " failed", e);
			ContentValues values = new ContentValues();
			// A failed send leaves the row new, so the next login retries it.
			values.put(ChatConstants.DELIVERY_STATUS, ChatConstants.DS_NEW);
			getContentResolver().update(row, values, null, null);
		}
	}

	private void sendOfflineMessages() {
		// Selects outgoing rows still new. The column order must match the indexes 0 to 3 read
		// below.
		Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { ChatConstants._ID, ChatConstants.JID, ChatConstants.MESSAGE, ChatConstants.TYPE },
				ChatConstants.DIRECTION + " = ? AND " + ChatConstants.DELIVERY_STATUS + " = ?",
				new String[] { String.valueOf(ChatConstants.OUTGOING), String.valueOf(ChatConstants.DS_NEW) }, null);
		while (cursor.moveToNext()) {
			// The row URI is the provider URI with the row's _ID appended, the same form the
			// insert in sendMessage returns.
			transmit(Uri.withAppendedPath(ChatProvider.CONTENT_URI, cursor.getString(0)), cursor.getString(1),
					cursor.getString(2), cursor.getInt(3));
		}
		cursor.close();
	}

	/** Handles a received message stanza; on the main thread. */
	private void onMessage(Message msg) {
		String body = msg.getBody();
		// An error reply marks the sent row failed by matching its stanza id, whatever its body.
		if (msg.getType() == Message.Type.error) {
			ContentValues values = new ContentValues();
			values.put(ChatConstants.DELIVERY_STATUS, ChatConstants.DS_FAILED);
			getContentResolver().update(ChatProvider.CONTENT_URI, values, ChatConstants.PACKET_ID + " = ?",
					new String[] { msg.getStanzaId() });
		} else if (body == null) {
			return;
		} else if (msg.getType() != Message.Type.chat && body.trim().startsWith("{")) {
			// Only the backend's push account sends pushes; such a message from anyone else is dropped.
			if ((PUSH_NODE + "@" + mConfig.server).equalsIgnoreCase(msg.getFrom().asBareJid().toString())) {
				onPush(body);
			}
		} else {
			// This branch is reached by chat messages and by any other type whose body doesn't
			// start with '{'. The bare JID is lower-cased, so "Bob@Host/phone" is stored as
			// "bob@host", the same form the roster uses.
			String jid = msg.getFrom().asBareJid().toString().toLowerCase();
			ExtensionElement typeElement = msg.getExtensionElement(TYPE_ELEMENT, TYPE_NAMESPACE);
			// A message without the extension counts as text (0).
			int type = typeElement instanceof StandardExtensionElement
					? Integer.parseInt(((StandardExtensionElement) typeElement).getAttributeValue("type")) : 0;
			// Incoming rows have an empty path, and each one raises a notification.
			getContentResolver().insert(ChatProvider.CONTENT_URI,
					chatRow(ChatConstants.INCOMING, jid, body, msg.getStanzaId(), type, ""));
			notifyMessage(jid, body);
		}
	}

	/**
	 * Parse errors and unknown types are logged and nothing opens. A missing "type" reads as 0
	 * through optInt and falls to the default branch. Example: {"type":13,"data":{...}} stores
	 * data and opens PushPaymentDialogActivity with the whole body.
	 */
	private void onPush(String body) {
		Intent intent;
		try {
			JSONObject push = new JSONObject(body);
			int type = push.optInt("type");
			switch (type) {
			case PUSH_ORDER:
				intent = new Intent(this, DialogActivity.class).putExtra("toOrderView", body);
				break;
			case PUSH_CONFIRM_PAYMENT:
				intent = new Intent(this, ConfirmPaymentDialog.class).putExtra("toPayment", body);
				break;
			case PUSH_PAYMENT_FINISH:
				intent = new Intent(this, PaymentFinishDialog.class).putExtra("toPayment", body);
				break;
			case PUSH_RED_PACKET:
				intent = new Intent(this, RedPacketDialog.class).putExtra(RedPacketDialog.MESSAGE_TYPE, type)
						.putExtra(RedPacketDialog.MESSAGE_RED_PACKET, body);
				break;
			case PUSH_NEWS:
				// If "data" is missing, getJSONObject throws, so nothing is saved and no dialog
				// opens.
				saveMessage(push.getJSONObject("data"));
				intent = new Intent(this, PushPaymentDialogActivity.class)
						.putExtra(PushPaymentDialogActivity.MESSAGE_TYPE, type)
						.putExtra(PushPaymentDialogActivity.PAYMENT_TYPE, body);
				break;
			case PUSH_PERSONAL_NEWS:
				intent = new Intent(this, PersionalCenterNewsDialog.class).putExtra("toNews",
						push.getJSONObject("data").toString());
				break;
			case PUSH_STAFF_MESSAGE:
				saveMessage(push.getJSONObject("data"));
				intent = new Intent(this, PersionalMainNewsActivity.class);
				break;
			default:
				Log.w(TAG, "unknown push " + body);
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, "bad push " + body, e);
			return;
		}
		// Starting an activity from a service, which is not an activity context, requires a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Stores a pushed message for the message centre, under the logged-in courier. */
	private void saveMessage(JSONObject data) {
		ContentValues values = new ContentValues();
		// Fields missing from data are stored as 0 or "", the defaults of the opt getters.
		values.put("user_id", mConfig.jalretoId);
		values.put("id", data.optLong("id"));
		values.put("type", data.optInt("type"));
		values.put("time", data.optString("time"));
		values.put("title", data.optString("title"));
		values.put("summary", data.optString("summary"));
		values.put("body", data.optString("body"));
		values.put("image", data.optString("image"));
		values.put("is_approval", data.optInt("isApproval"));
		values.put("is_disapproval", data.optInt("isDisapproval"));
		values.put("approval", data.optInt("approval"));
		values.put("disapproval", data.optInt("disapproval"));
		getContentResolver().insert(MessageProvider.CONTENT_URI, values);
	}

	private void notifyMessage(String jid, String text) {
		// The chat screen gets the JID as its data and the part before '@' as its user name.
		Intent chat = new Intent(this, ChatActivity.class).setData(Uri.parse(jid))
				.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, jid.split("@")[0]);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon_log)
				.setContentTitle(jid.split("@")[0]).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, chat, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(jid, CHAT_NOTIFICATION_ID, notification);
	}

	private void clearNotifications(String jid) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels by the same tag and id that notifyMessage used.
		notificationManager.cancel(jid, CHAT_NOTIFICATION_ID);
	}

	/**
	 * Runs on the worker after login and writes one row per roster entry.
	 */
	private void loadRoster() {
		Roster roster = Roster.getInstanceFor(mConnection);
		for (RosterEntry entry : roster.getEntries()) {
			// Contacts who are offline get an unavailable presence, which statusMode maps to 0.
			updateContact(roster.getPresence(entry.getJid()));
		}
	}

	private void updateContact(Presence presence) {
		ContentValues values = new ContentValues();
		values.put(RosterConstants.JID, presence.getFrom().asBareJid().toString().toLowerCase());
		values.put(RosterConstants.STATUS_MODE, statusMode(presence));
		values.put(RosterConstants.STATUS_MESSAGE, presence.getStatus());
		getContentResolver().insert(RosterProvider.CONTENT_URI, values);
	}

	/** 0 offline, 1 do not disturb, 2 extended away, 3 away, 4 available, 5 free to chat. */
	private static int statusMode(Presence presence) {
		// Unavailable always gives 0, whatever its mode.
		if (!presence.isAvailable()) {
			return 0;
		}
		switch (presence.getMode()) {
		case dnd:
			return 1;
		case xa:
			return 2;
		case away:
			return 3;
		case chat:
			return 5;
		// The plain available mode and any mode not listed give 4.
		default:
			return 4;
		}
	}

	private class RosterUpdater implements RosterListener {

		@Override
		public void entriesAdded(Collection<Jid> addresses) {
			for (Jid jid : addresses) {
				updateContact(Roster.getInstanceFor(mConnection).getPresence(jid.asBareJid()));
			}
		}

		@Override
		public void entriesUpdated(Collection<Jid> addresses) {
			// An updated entry is handled like a new one: its presence is read again and written.
			entriesAdded(addresses);
		}

		@Override
		public void entriesDeleted(Collection<Jid> addresses) {
			for (Jid jid : addresses) {
				// Deletes by the lower-cased bare JID, the same form updateContact stores.
				getContentResolver().delete(RosterProvider.CONTENT_URI, RosterConstants.JID + " = ?",
						new String[] { jid.asBareJid().toString().toLowerCase() });
			}
		}

		@Override
		public void presenceChanged(Presence presence) {
			updateContact(presence);
		}
	}
}
