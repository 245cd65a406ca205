/*
 * Robolectric tests of red packets for two seeded couriers, one who has packets and one who has
 * none. Packets are exchanged one at a time or all at once, and each exchange is checked on the
 * confirmation screen and in the backend balance. The courier without packets is led to the rules,
 * invite and prize screens, and a red packet pushed over IM opens a dialog leading to the packet
 * list. The backend is reset before each test so every balance starts from the same value.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalreto.stub.ImModule;
import com.jalreto.zto.activitys.RedPacketDialog;
import com.jalreto.zto.personal.ui.redpacket.HaveRedPacket;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Red packets, prizes and the activity rules. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Logs in and taps the centre's red packet row; returns the screen it opens. */
	private static Activity redPackets(String phone, String password) {
		AppHost.centre(phone, password, R.id.rl_center_red_packet);
		return AppHost.follow();
	}

	private static double balance() {
		// Stored balance of the courier with phone 13800000002, the one who has red packets.
		return AppHost.backend().courier("13800000002").get("sumMoney").getAsDouble();
	}

	@Test
	public void aRedPacketIsExchangedIntoTheBalance() {
		Activity have = redPackets("13800000002", "654321");
		// Waiting for this row ensures the list has loaded before its rows are read.
		AppHost.waitUntil(() -> AppHost.screen(have).contains("[邀请有礼]"));
		assertTrue(AppHost.screen(have).contains("[已获得红包 ] [5]"));
		AppHost.clickRow((ListView) have.findViewById(R.id.lv_my_red_packet), "8.8");
		Activity done = AppHost.follow();
		assertTrue(AppHost.screen(done).contains("[￥8.80]"));
		// The 8.8 packet is added to the reset balance of 210, giving 218.8.
		assertEquals(218.8, balance(), 0.001);
	}

	@Test
	public void allRedPacketsAreExchangedAtOnce() {
		Activity have = redPackets("13800000002", "654321");
		AppHost.waitUntil(() -> AppHost.screen(have).contains("[查看全部红包]"));
		have.findViewById(R.id.ll_to_more).performClick();
		Activity all = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(all).contains("[32.40]"));
		all.findViewById(R.id.btn_exchange).performClick();
		assertTrue(AppHost.screen(AppHost.follow()).contains("[￥32.40]"));
		// All packets together come to 32.40, so the balance goes from 210 to 242.4 and the
		// courier no longer has envelopes.
		assertEquals(242.4, balance(), 0.001);
		assertFalse(AppHost.backend().courier("13800000002").get("hasEnvelopes").getAsBoolean());
	}

	@Test
	public void withoutRedPacketsTheRulesAndPrizesAreShown() {
		// This courier has no packets, so the centre row opens the screen with the rules and prize
		// links instead of a list.
		Activity none = redPackets("13800000001", "123456");
		none.findViewById(R.id.btn_red_envelope).performClick();
		Activity rules = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(rules).contains("[邀请好友领红包]"));
		assertTrue(AppHost.screen(rules).contains("[备注：] [红包可兑换到账户余额]"));
		rules.findViewById(R.id.btn_collect_order).performClick();
		Activity invite = AppHost.follow();
		// the courier's phone number goes to the invite page over TLS only, and not to the log
		assertTrue(shadowOf((WebView) invite.findViewById(R.id.wv_help)).getLastLoadedUrl().startsWith("https://"));
		// Every log line under the HelpActivity tag is checked for the courier's phone number.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HelpActivity")) {
			assertFalse(item.msg, item.msg.contains("13800000001"));
		}
		none.findViewById(R.id.ll_prize_notice).performClick();
		Activity prizes = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(prizes).contains("[现金红包]"));
	}

	@Test
	public void aPushedRedPacketLeadsToTheRedPackets() throws Exception {
		// The courier logs in online so that the red packet pushed next over IM reaches the app
		// and opens the dialog.
		AppHost.loginOnline("13800000002", "654321");
		ImModule.giveRedPacket(AppHost.backend(), "1002", 8.8);
		Activity dialog = AppHost.follow();
		assertTrue(dialog instanceof RedPacketDialog);
		assertTrue(AppHost.screen(dialog).contains("[8.8]"));
		dialog.findViewById(R.id.btn_to_red_packet).performClick();
		assertTrue(AppHost.follow() instanceof HaveRedPacket);
	}
}
