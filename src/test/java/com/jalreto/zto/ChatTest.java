package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.im.chat.view.ChatMessageView;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.service.IXMPPChatService;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.util.BizUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Chat between 张伟 (the app) and his colleague 李娜 over the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	private static final String DOMAIN = "127.0.0.1";
	private static final String LINA = "b2e4d0e31002@" + DOMAIN;

	/**
	 * Filled from Smack's listener thread and drained by the test thread; a blocking queue keeps
	 * that hand-over consistent.
	 */
	private final BlockingQueue<Message> linaInbox = new LinkedBlockingQueue<Message>();
	private XMPPTCPConnection lina;
	private XMPPService service;

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		AppHost.im();
		// 李娜 connects on the standard XMPP client port 5222 with TLS disabled and resource "peer".
		// Her username is also the uuid the tests pass to openChat, so the app's chat targets her
		// JID.
		lina = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword("b2e4d0e31002", "tk1002")
				.setXmppDomain(DOMAIN).setHostAddress(InetAddress.getByName(DOMAIN)).setPort(5222).setResource("peer")
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		// The filter admits only message stanzas of chat type, which is what lets the cast to
		// Message hold.
		lina.addAsyncStanzaListener(p -> linaInbox.add((Message) p), new AndFilter(StanzaTypeFilter.MESSAGE, MessageTypeFilter.CHAT));
		lina.connect().login();
	}

	@After
	public void tearDown() {
		lina.disconnect();
		// The audio source is static in Robolectric, so clearing it keeps the tone from reaching a
		// later test's microphone.
		ShadowAudioRecord.clearSource();
	}

	/** Logs 张伟 in, waits for his IM session and opens the chat with uuid as the order list's chat button does. */
	private ChatActivity openChat(String uuid, String name) {
		MainActivity main = AppHost.loginOnline("13800000001", "123456");
		service = AppHost.hostService(XMPPService.class);
		new BizUtils().toChatActivity(main, uuid, name, DOMAIN);
		// The chat screen is built from the intent that toChatActivity started.
		// windowFocusChanged(true) puts it into the focused state that a visible activity would
		// have.
		return Robolectric.buildActivity(ChatActivity.class, AppHost.nextStarted()).setup().windowFocusChanged(true).get();
	}

	private boolean online() {
		try {
			// Asks the bound chat service whether its session is authenticated. A RemoteException
			// is rethrown unchecked so the waitUntil lambdas can call this.
			return ((IXMPPChatService) service.onBind(new Intent())).isAuthenticated();
		} catch (android.os.RemoteException e) {
			throw new AssertionError(e);
		}
	}

	private static void send(ChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.chat_content_et)).setText(text);
		chat.findViewById(R.id.chat_send_msg_btn).performClick();
	}

	private static View row(ChatActivity chat, int position) {
		ListView list = chat.getListView();
		// A null convertView makes the adapter build a fresh row from its current data,
		// independent of what the ListView has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(View row) {
		// Joins the sender label and message text with a space, e.g. "李娜:" and "好的，马上下来" give "李娜:
		// 好的，马上下来".
		return ((TextView) row.findViewById(R.id.chat_from)).getText() + " " + ((TextView) row.findViewById(R.id.item_text)).getText();
	}

	private Message nextForLina() throws InterruptedException {
		AppHost.waitUntil(() -> !linaInbox.isEmpty());
		// waitUntil guarantees at least one message, so poll returns the oldest unread one rather
		// than null.
		return linaInbox.poll();
	}

	@Test
	public void textAndVoiceMessagesBothWays() throws Exception {
		ChatActivity chat = openChat("b2e4d0e31002", "李娜");
		assertTrue(AppHost.screen(chat).contains("[李娜]"));

		send(chat, "我到楼下了");
		assertEquals("我到楼下了", nextForLina().getBody());
		// Addressed to the app's own account, so the message appears in the open chat as an
		// incoming row.
		lina.sendStanza(lina.getStanzaFactory().buildMessageStanza().to(JidCreate.from("a1f3c9d21001@" + DOMAIN))
				.ofType(Message.Type.chat).setBody("好的，马上下来").build());
		// Two rows: the text just sent and 李娜's reply, in that order.
		AppHost.waitUntil(() -> chat.getListView().getAdapter().getCount() == 2);
		assertEquals(chat.getString(R.string.chat_from_me) + " 我到楼下了", rowText(row(chat, 0)));
		assertEquals("李娜: 好的，马上下来", rowText(row(chat, 1)));

		// voice: hold the talk button for two seconds while the microphone hears a 440 Hz tone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Samples run at 8000 per second with peak amplitude 8000, so t/8000 is the
					// time in seconds.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 8000));
				}
				try {
					// Reading size samples at 8000 Hz takes size/8 ms, e.g. 1600 samples sleep 200
					// ms, so recording proceeds at real-time pace.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		chat.findViewById(R.id.chat_voice_mode_btn).performClick();
		View talk = chat.findViewById(R.id.chat_voice_talk_btn);
		// Lets the voice-mode switch settle before the press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Real time passes so the source above can deliver samples, while idleFor below advances
		// the main looper's clock by two seconds between press and release.
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		Message voice = nextForLina();
		// The voice message carries an extension in namespace "jalreto:chat" whose type attribute
		// is checked, and it is later forwarded unchanged.
		StandardExtensionElement type = voice.getExtension("x", "jalreto:chat");
		assertEquals("1", type.getAttributeValue("type"));
		byte[] head = new byte[36];
		// The body is a URL; only the first 36 bytes are read.
		try (InputStream in = new URL(voice.getBody()).openStream()) {
			assertEquals(36, in.readNBytes(head, 0, 36));
		}
		// By the Ogg format, a page starts with "OggS". A first page with one segment has a
		// 28-byte header, so the Speex header's 8-byte "Speex   " marker sits at offset 28.
		assertEquals("OggS", new String(head, 0, 4, "US-ASCII"));
		assertEquals("Speex   ", new String(head, 28, 8, "US-ASCII"));

		// 李娜 sends it back; the app downloads and plays it
		lina.sendStanza(lina.getStanzaFactory().buildMessageStanza().to(JidCreate.from("a1f3c9d21001@" + DOMAIN))
				.ofType(Message.Type.chat).setBody(voice.getBody()).addExtension(type).build());
		// Four rows: the two texts, the voice message sent and the one 李娜 returned.
		AppHost.waitUntil(() -> chat.getListView().getAdapter().getCount() == 4);
		ChatMessageView heard = (ChatMessageView) row(chat, 3);
		assertEquals("李娜:", ((TextView) heard.findViewById(R.id.chat_from)).getText().toString());
		// The row's message gets a non-empty local path once the download has finished; playing
		// before that would have no file.
		AppHost.waitUntil(() -> heard.getMessage().getPath() != null && !heard.getMessage().getPath().isEmpty());
		AtomicInteger loudest = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> {
			for (int i = 0; i + 1 < bytes.length; i += 2) {
				// Decodes little-endian 16-bit PCM. For example, bytes 0x10, 0xFF give (short)
				// 0xFF10 = -240, counted as 240.
				loudest.accumulateAndGet(Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8))), Math::max);
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		heard.findViewById(R.id.voice_container).performClick();
		// 2000 lies well below the 8000 peak fed to the microphone, so the played tone passes and
		// silence does not.
		AppHost.waitUntil(() -> loudest.get() > 2000);
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	@Test
	public void messageWrittenOfflineIsSentAfterReconnect() throws Exception {
		ChatActivity chat = openChat("b2e4d0e31002", "李娜");
		RuntimeEnvironment.getApplication().startService(new Intent(chat, XMPPService.class).setAction("disconnect"));
		AppHost.hostService(XMPPService.class);
		// online() is polled until the service reports no authenticated session.
		AppHost.waitUntil(() -> !online());

		send(chat, "稍等五分钟");
		assertEquals(chat.getString(R.string.toast_stored_offline), ShadowToast.getTextOfLatestToast());
		// Waits a full second to show the offline message did not reach 李娜.
		assertEquals(null, linaInbox.poll(1, TimeUnit.SECONDS));

		RuntimeEnvironment.getApplication().startService(new Intent(chat, XMPPService.class).setAction("reconnect"));
		AppHost.hostService(XMPPService.class);
		// After the reconnect action, the message held while offline is the next one 李娜 receives.
		assertEquals("稍等五分钟", nextForLina().getBody());
	}

	@Test
	public void messageToUnknownAccountIsMarkedFailed() throws Exception {
		ChatActivity chat = openChat("nobody", "无此人");
		send(chat, "在吗");
		AppHost.waitUntil(() -> {
			Cursor c = chat.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] {"read"}, "jid = ?",
					new String[] {"nobody@" + DOMAIN}, null);
			// An empty cursor makes moveToFirst false, so polling continues until the row exists
			// and its read column holds DS_FAILED.
			boolean failed = c.moveToFirst() && c.getInt(0) == ChatProvider.ChatConstants.DS_FAILED;
			c.close();
			return failed;
		});
		// The failed row's background is checked against this fixed colour value.
		assertEquals(0x30FF0000, ((ColorDrawable) row(chat, 0).getBackground()).getColor());
	}
}
