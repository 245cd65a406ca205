package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.personal.ui.profile.ExchangeSuccessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Credits and exchanging them into money. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Logs in, opens the credits from the personal centre and taps exchange; returns the exchange screen. */
	private Activity exchangeScreen(String phone, String password) {
		// Keeps the main screen so a test can later see its credit total refresh.
		main = AppHost.centre(phone, password, R.id.rl_center_score);
		Activity credits = AppHost.follow();
		ListView lv = (ListView) credits.findViewById(R.id.credit_lv);
		// Waits for the list to load before looking up the "我的积分" row.
		AppHost.waitUntil(() -> AppHost.screen(credits).contains("完成订单"));
		AppHost.row(lv, "我的积分").findViewById(R.id.credit_exchange_layout).performClick();
		return AppHost.follow();
	}

	private static void exchange(Activity screen, String credits) {
		((TextView) screen.findViewById(R.id.credit_exchange_et)).setText(credits);
		screen.findViewById(R.id.credit_exchange_button).performClick();
	}

	@Test
	public void creditsAreExchangedIntoTheBalance() {
		Activity screen = exchangeScreen("13800000002", "654321");
		assertTrue(AppHost.screen(screen).contains("[可用积分：] [860]"));
		exchange(screen, "500");
		// Going by the asserted values, 500 credits give 5.00元; the courier's credits fall from
		// 860 to 360 and his balance becomes 215.
		assertTrue(AppHost.screen(screen).contains("[5.00元]"));
		assertTrue(AppHost.follow() instanceof ExchangeSuccessActivity);
		assertEquals(360, AppHost.backend().courier("13800000002").get("integral").getAsInt());
		assertEquals(215.0, AppHost.backend().courier("13800000002").get("sumMoney").getAsDouble(), 0.001);
		AppHost.waitUntil(() -> AppHost.screen(main).contains("[我的积分] [360]"));
	}

	@Test
	public void anExchangeNeedsEnoughCreditsInHundreds() {
		Activity screen = exchangeScreen("13800000002", "654321");
		// 900 exceeds the 860 available and is refused locally.
		exchange(screen, "900");
		assertEquals("请输入有效积分", ShadowToast.getTextOfLatestToast());
		exchange(screen, "250");
		// 250 is not a multiple of 100.
		assertEquals("输入的积分为100整数倍", ShadowToast.getTextOfLatestToast());
		// Spends 500 credits on the backend directly, leaving 360. The app still shows 860, so
		// only the backend can refuse the next exchange.
		AppHost.post("/payment/applyForIntegralExchange.action", "courierUuid=b2e4d0e31002&integral=500");
		exchange(screen, "500");
		AppHost.waitUntil(() -> "您的积分不够, 请攒够积分再过来兑换!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(360, AppHost.backend().courier("13800000002").get("integral").getAsInt());
	}

	@Test
	public void anExchangeNeedsADefaultPayoutAccount() {
		// This courier has no default payout account, so the backend refuses and his 120 credits
		// stay unchanged.
		exchange(exchangeScreen("13800000001", "123456"), "100");
		AppHost.waitUntil(() -> "请先设置积分兑换账户!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(120, AppHost.backend().courier("13800000001").get("integral").getAsInt());
	}
}
