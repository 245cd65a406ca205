/*
 * Robolectric test of a quick payment by QR code, from the amount form in the personal centre to
 * the success screen. It taps through the form, waits for the code image to load, refreshes once
 * before and once after the payment, which it makes by posting straight to the backend, and then
 * checks the screen that follows and the courier's stored balance.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalreto.zto.personal.ui.QuickPaymentCode;
import com.jalreto.zto.personal.ui.QuickPaymentSuccess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** Quick payment by QR code. */
@RunWith(RobolectricTestRunner.class)
public class QuickPaymentTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	@Test
	public void theCodeScreenWaitsUntilThePaymentIsMade() {
		AppHost.centre("13800000002", "654321", R.id.rl_my_quick_payment);
		Activity form = AppHost.follow();
		((TextView) form.findViewById(R.id.et_payment_money)).setText("88.50");
		((TextView) form.findViewById(R.id.et_remark)).setText("代收运费");
		form.findViewById(R.id.btn_confirm).performClick();
		QuickPaymentCode code = AppHost.follow();
		assertTrue(AppHost.screen(code).contains("[李娜] [顺达快递] [13800000002]"));
		assertTrue(AppHost.screen(code).contains("[88.50]"));
		NetworkImageView qr = (NetworkImageView) code.findViewById(R.id.imgv_my_code);
		AppHost.waitUntil(() -> {
			// Each poll idles the main looper by 100 ms so the image loader can deliver the code;
			// polling stops once a drawable 200 pixels wide is shown.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return qr.getDrawable().getIntrinsicWidth() == 200;
		});

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) code.findViewById(R.id.swipe_container);
		swipe.setRefreshing(true);
		code.onRefresh();
		AppHost.waitUntil(() -> !swipe.isRefreshing());
		// Refreshing before any payment ends the refresh and starts no screen.
		assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// The payment is made by posting to the backend directly, as the payer's side would.
		assertTrue(AppHost.post("/payment/payFastPayment.action", "payId=" + code.getIntent().getStringExtra("id")).contains("success"));
		code.onRefresh();
		assertTrue(AppHost.follow() instanceof QuickPaymentSuccess);
		// The balance rises by the paid amount: the reset balance of 210 plus 88.50 gives 298.5.
		assertEquals(298.5, AppHost.backend().courier("13800000002").get("sumMoney").getAsDouble(), 0.001);
	}
}
