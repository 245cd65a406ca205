/*
 * Drives the courier app under Robolectric against a backend that is reset before every test. One
 * test checks that the sign-in button raises the stored punch-card count only once per day. The
 * other checks that the ranking screen lists all three seeded couriers in rank order. Each test
 * logs in through AppHost and clicks a personal-centre control, then polls with waitUntil until
 * the asynchronous reply has reached a toast or a list.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalreto.zto.activitys.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Attendance sign-in from the personal centre and the ranking list. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/**
	 * Reads the count from the backend record of the logged-in courier, so the assertions check
	 * what was stored rather than what the screen shows.
	 */
	private static int count() {
		return AppHost.backend().courier("13800000001").get("punchcardCount").getAsInt();
	}

	@Test
	public void signingInCountsOncePerDayAndShowsTheRanking() {
		MainActivity main = AppHost.centre("13800000001", "123456", R.id.imgv_signin);
		AppHost.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The seeded streak of 3, seen in the ranking test where no sign-in happens, becomes 4
		// after the first sign-in of the day.
		assertEquals(4, count());
		assertEquals("31.2304", AppHost.backend().courier("13800000001").get("latitude").getAsString());
		String screen = AppHost.screen(main);
		assertTrue(screen, screen.contains("[第2名]") && screen.contains("[连续签到4天]") && screen.contains("[击败了50%的快递员]"));
		// Clearing the toast history lets the next wait see only the second click's toast; the
		// count must still be 4, so a same-day repeat reports success but is not counted.
		ShadowToast.reset();
		main.findViewById(R.id.imgv_signin).performClick();
		AppHost.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, count());
	}

	@Test
	public void theRankingListShowsEveryCourierBestFirst() {
		AppHost.centre("13800000001", "123456", R.id.ll_sign_in);
		Activity list = AppHost.follow();
		ListView lv = (ListView) list.findViewById(R.id.lv_center_info);
		// The adapter count includes header and footer views, so they are subtracted to count only
		// the courier rows.
		AppHost.waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
		String screen = AppHost.screen(list);
		// Comparing indexOf positions checks the order: the first-ranked row must appear before
		// the second in the screen text.
		int first = screen.indexOf("[李娜 顺达快递] [连续签到12天] [第1名]");
		int second = screen.indexOf("[张伟 顺达快递] [连续签到3天] [第2名]");
		assertTrue(screen, first >= 0 && second > first && screen.contains("[王强 安捷物流] [连续签到0天] [第3名]"));
	}
}
