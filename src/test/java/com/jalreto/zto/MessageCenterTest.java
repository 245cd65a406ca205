/*
 * Robolectric tests for pushes that arrive over the IM server. setUp resets the backend and logs
 * the first courier in online, so each test only triggers a push, through ImModule or a backend
 * post, and follows the activity it starts. One test follows a pushed article into the message
 * centre and its detail, likes it and returns to the list. The other checks a notice dialog and a
 * staff message sent from another courier's uuid.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalreto.stub.ImModule;
import com.jalreto.zto.activitys.PersionalCenterNewsDialog;
import com.jalreto.zto.activitys.PersionalMainNewsActivity;
import com.jalreto.zto.activitys.PushPaymentDialogActivity;
import com.jalreto.zto.personal.ui.profile.MessageCenterActivity;
import com.jalreto.zto.personal.ui.profile.MessageDetailActivity;
import com.jalreto.zto.set.NotificationsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

/** Pushes over the IM server reach their dialogs and the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		AppHost.loginOnline("13800000001", "123456");
	}

	@Test
	public void pushedArticleIsLikedInTheMessageCentre() throws Exception {
		ImModule.publishArticle(AppHost.backend(), "301");
		Activity push = AppHost.follow();
		// An article push opens the payment-push dialog class.
		assertTrue(push instanceof PushPaymentDialogActivity);
		assertTrue(AppHost.screen(push).contains("[春节期间收派安排]"));

		push.findViewById(R.id.sure_button).performClick();
		// The centre is built from the next started intent through a controller, which is kept so
		// the test can later drive its lifecycle by hand.
		ActivityController<MessageCenterActivity> shown = Robolectric.buildActivity(MessageCenterActivity.class, AppHost.nextStarted()).setup();
		MessageCenterActivity centre = shown.get();
		AppHost.waitUntil(() -> ((ListView) centre.findViewById(R.id.notification_list_view)).getAdapter() != null);
		AppHost.clickRow((ListView) centre.findViewById(R.id.notification_list_view), "春节期间收派安排");
		MessageDetailActivity detail = AppHost.follow();
		// The detail shows the article's approval count, 3 before the like.
		AppHost.waitUntil(() -> AppHost.screen(detail).contains("[3]"));

		detail.findViewById(R.id.notification_detail_approval_check).performClick();
		// The tap raises the count to 4, both on screen and in the first article held by the
		// store.
		AppHost.waitUntil(() -> AppHost.screen(detail).contains("[4]"));
		assertEquals(4, ((JsonObject) AppHost.backend().store().root.getAsJsonArray("articles").get(0)).get("approval").getAsInt());
		shown.pause().stop().restart().start().resume(); // back from the detail: the list is shown again
		AppHost.settle();
		assertTrue(AppHost.screen(centre).contains("春节期间收派安排"));

		assertTrue(AppHost.screen(centre).contains("[设置]"));
		// The settings label is on status_function, which opens NotificationsActivity.
		centre.findViewById(R.id.status_function).performClick();
		assertTrue(AppHost.follow() instanceof NotificationsActivity);
	}

	@Test
	public void aNoticeAndAColleaguesStaffMessageArePushedToTheCourier() throws Exception {
		ImModule.sendNotice(AppHost.backend(), "1001", "培训通知", "周六上午九点培训");
		Activity notice = AppHost.follow();
		assertTrue(notice instanceof PersionalCenterNewsDialog);
		assertTrue(AppHost.screen(notice).contains("[培训通知]") && AppHost.screen(notice).contains("[周六上午九点培训]"));

		// 李娜 sends a group message from her own phone
		AppHost.post("/message/sendNews.action", "fromUuid=b2e4d0e31002&toUuid=a1f3c9d21001&sendType=1&name="
				+ URLEncoder.encode("李娜", "UTF-8") + "&toName=" + URLEncoder.encode("张伟", "UTF-8") + "&title="
				+ URLEncoder.encode("排班", "UTF-8") + "&message=" + URLEncoder.encode("明天七点到岗", "UTF-8"));
		// The form fields are URL-encoded UTF-8; the backend pushes the message to the toUuid
		// courier, and the push opens the news screen.
		Activity news = AppHost.follow();
		assertTrue(news instanceof PersionalMainNewsActivity);
		// The notification row opens the message centre, whose list must show the pushed title.
		news.findViewById(R.id.ll_news_notification).performClick();
		Activity centre = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(centre).contains("[排班]"));
	}
}
