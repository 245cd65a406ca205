/*
 * Tests the staff communication screen for courier 13800000002. It covers selecting colleagues,
 * sending group messages by IM and SMS, reading a received message and adding a colleague as an IM
 * friend. Sends pass through a confirm dialog. SMS delivery is completed by firing the sent
 * PendingIntent recorded by Robolectric's SmsManager shadow, and results are read back from the
 * backend's news and friends tables through last(). The friend test logs in online, queries the
 * app's roster content provider and posts a request to push a message from the other account.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalreto.zto.im.ContactActivity;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.im.data.RosterProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Staff contacts (colleagues, friends) and group messages by IM or SMS. */
@RunWith(RobolectricTestRunner.class)
public class StaffMessageTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	private static Activity openStaffMessages() {
		return openStaffMessages(AppHost.login("13800000002", "654321"));
	}

	private static Activity openStaffMessages(Activity main) {
		AppHost.centre(main, R.id.rl_center_staff_commucation);
		Activity messages = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(messages).contains("赵磊"));
		return messages;
	}

	/**
	 * Clicks the name area of the colleague's row, which selects it; the screen then shows the
	 * running count of selected people.
	 */
	private static void select(Activity messages, String name) {
		ListView colleagues = (ListView) messages.findViewById(R.id.staff_commucation_listview);
		AppHost.row(colleagues, name).findViewById(R.id.staff_commucation_name_layout).performClick();
	}

	/** Goes on to write to the selected staff: title 排班, text 明天七点到岗, sent by IM and SMS. */
	private static Activity writeHybrid(Activity messages) {
		messages.findViewById(R.id.staff_commucation_send).performClick();
		Activity content = AppHost.follow();
		((EditText) content.findViewById(R.id.et_title)).setText("排班");
		((EditText) content.findViewById(R.id.et_content)).setText("明天七点到岗");
		// The hybrid choice reaches online colleagues by IM and offline ones by SMS, as the two
		// send tests below check.
		content.findViewById(R.id.staff_radio_hybird).performClick();
		return content;
	}

	/** The last entry the stand-in stored under key. */
	private static JsonObject last(String key) {
		// Assumes the table holds at least one entry; on an empty array get(-1) throws.
		com.google.gson.JsonArray all = AppHost.backend().table(key);
		return all.get(all.size() - 1).getAsJsonObject();
	}

	@Test
	public void anOfflineColleagueGetsTheMessageBySms() throws Exception {
		Activity messages = openStaffMessages();
		select(messages, "张伟");
		select(messages, "赵磊");
		// Two are selected: an online colleague, who gets the message by IM, and an offline one,
		// who gets it by SMS.
		assertTrue(AppHost.screen(messages).contains("已选2人"));
		Activity content = writeHybrid(messages);
		assertTrue(AppHost.screen(content).contains("已选2人"));
		AppHost.resume(content); // as when back from adding staff
		content.findViewById(R.id.btn_send).performClick();
		// The confirmation text arrives after an asynchronous step, so it is polled before the
		// dialog is confirmed.
		AppHost.waitUntil(() -> AppHost.screen(content).contains("本信息包含短信2条"));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800000004", sms.getDestinationAddress());
		assertEquals("明天七点到岗", sms.getText());
		int toasts = ShadowToast.shownToastCount();
		// Sending RESULT_OK through the sent PendingIntent is how delivery is reported here. The
		// toast count must then grow by exactly one, so the success toast is shown only once.
		sms.getSentIntent().send(android.app.Activity.RESULT_OK);
		AppHost.waitUntil(() -> "发送短信成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.settle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		Activity success = AppHost.follow();
		assertTrue(AppHost.screen(success).contains("发送成功"));
		JsonObject news = last("news");
		// The stored news entry records sendType 3, one SMS and a single IM recipient, uuid
		// a1f3c9d21001.
		assertEquals("3", news.get("sendType").getAsString());
		assertEquals(1, news.get("smsCount").getAsInt());
		assertEquals(1, news.getAsJsonArray("to").size());
		assertEquals("a1f3c9d21001", news.getAsJsonArray("to").get(0).getAsJsonObject().get("uuid").getAsString());
	}

	@Test
	public void withTwoColleaguesOfflineOnlyTheOnlineOneGetsTheInstantMessage() {
		// The fourth seeded staff row is moved into department 101 and marked offline before the
		// screen loads, so three colleagues can be selected and two of them are offline.
		JsonObject qian = AppHost.backend().store().root.getAsJsonArray("staff").get(3).getAsJsonObject();
		qian.addProperty("deptId", 101);
		qian.addProperty("online", false);
		Activity messages = openStaffMessages();
		select(messages, "张伟");
		select(messages, "赵磊");
		select(messages, "钱芳");
		Activity content = writeHybrid(messages);
		content.findViewById(R.id.btn_send).performClick();
		AppHost.waitUntil(() -> AppHost.screen(content).contains("本信息包含短信3条"));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		// Polls until the stored news counts 2 SMS, one per offline colleague, while its IM list
		// still holds only the online one.
		AppHost.waitUntil(() -> last("news").get("smsCount").getAsInt() == 2);
		assertEquals(1, last("news").getAsJsonArray("to").size());
		assertEquals("a1f3c9d21001", last("news").getAsJsonArray("to").get(0).getAsJsonObject().get("uuid").getAsString());
	}

	@Test
	public void openingAReceivedGroupMessageMarksItRead() {
		Activity messages = openStaffMessages();
		// status_function opens the message history; the unread marker [*] is checked before
		// opening, and the recipient's read flag after.
		messages.findViewById(R.id.status_function).performClick();
		Activity history = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(history).contains("周会通知"));
		assertTrue(AppHost.screen(history).contains("[*]"));
		AppHost.clickRow((ListView) history.findViewById(R.id.staff_group_list), "周会通知");
		Activity detail = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(detail).contains("周五下午三点在营业部开会"));
		assertTrue(AppHost.screen(detail).contains("[张伟]"));
		assertTrue(last("news").getAsJsonArray("to").get(0).getAsJsonObject().get("read").getAsBoolean());
	}

	@Test
	public void aColleagueAddedAsFriendIsAContactToChatWith() throws Exception {
		// Uses loginOnline rather than login, and the friend, roster and chat steps below run on
		// that online session.
		Activity messages = openStaffMessages(AppHost.loginOnline("13800000002", "654321"));
		ListView colleagues = (ListView) messages.findViewById(R.id.staff_commucation_listview);
		AppHost.row(colleagues, "张伟").findViewById(R.id.staff_commucation_operation).performClick();
		AppHost.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view), "加为好友");
		AppHost.waitUntil(() -> "增加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a1f3c9d21001", last("friends").get("friendUuid").getAsString());

		ExpandableListView friends = (ExpandableListView) messages.findViewById(R.id.staff_contacts_list);
		// Adding the friend gives the contacts list a second group; child 0 of group 1 is the new
		// friend, and its operate button offers the chat entry.
		AppHost.waitUntil(() -> friends.getExpandableListAdapter().getGroupCount() == 2);
		friends.getExpandableListAdapter().getChildView(1, 0, true, null, friends)
				.findViewById(R.id.staff_friends_operate).performClick();
		AppHost.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view), "聊天");
		Intent chat = AppHost.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent's data is the friend's uuid at the IM host 127.0.0.1.
		assertEquals("a1f3c9d21001@127.0.0.1", chat.getDataString());

		// the friend is in the IM roster. His group message from his own phone is pushed here: its
		// screen's 联系人 lists him and opens the chat; the chats page names him
		AppHost.waitUntil(() -> inRoster("a1f3c9d21001@127.0.0.1"));
		// The title and text are URL-encoded as UTF-8 so the Chinese words survive the form body.
		AppHost.post("/message/sendNews.action", "fromUuid=a1f3c9d21001&toUuid=b2e4d0e31002&sendType=1&title="
				+ URLEncoder.encode("收到", "UTF-8") + "&message=" + URLEncoder.encode("好的", "UTF-8"));
		AppHost.follow().findViewById(R.id.ll_news_communication).performClick();
		ContactActivity contacts = AppHost.follow();
		AppHost.clickRow(contacts.getListView(), "a1f3c9d21001@127.0.0.1");
		// A started intent is only recorded, not run, so ChatActivity is built from it and given
		// window focus before its controls are used.
		ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, AppHost.nextStarted()).setup().windowFocusChanged(true).get();
		((EditText) talk.findViewById(R.id.chat_content_et)).setText("明天见");
		talk.findViewById(R.id.chat_send_msg_btn).performClick();
		messages.findViewById(R.id.status_function).performClick();
		Activity history = AppHost.follow();
		// The line just sent in the chat must appear in the message history next to the friend's
		// name.
		AppHost.waitUntil(() -> AppHost.screen(history).contains("[张伟] [明天见]"));
	}

	/**
	 * Queries the roster provider for the jid and returns true when any row matches;
	 * try-with-resources closes the cursor.
	 */
	private static boolean inRoster(String jid) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RosterProvider.CONTENT_URI, null,
				"jid = ?", new String[] {jid}, null)) {
			return c.moveToFirst();
		}
	}
}
