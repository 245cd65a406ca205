/*
 * Tests the wallet screens reached from the personal centre's account entry. Courier 13800000002
 * starts with a balance of 210.00 and a withdraw password. Courier 13800000001 is first asked to
 * set a password after an SMS code check. A withdrawal goes through the amount field, confirm and
 * a password dialog. Each result is checked on screen and in the backend's courier record or
 * wallets. payoutForm walks the longer path to the bank-card and Alipay forms.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.personal.ui.CashSuccessActivity;
import com.jalreto.zto.personal.ui.MyAccountActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and trades, withdrawing, payout accounts and the withdraw password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	private static Activity account(String phone, String password) {
		AppHost.centre(phone, password, R.id.rl_my_account);
		Activity acc = AppHost.follow();
		// Waits for the total label, so the account data has loaded before callers read the
		// balance.
		AppHost.waitUntil(() -> AppHost.screen(acc).contains("总额"));
		return acc;
	}

	private static Activity withdrawScreen(Activity acc) {
		acc.findViewById(R.id.tv_withdraw_cash).performClick();
		Activity w = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(w).contains("本日"));
		return w;
	}

	/**
	 * Enters the amount and confirms, then types the password into the latest dialog and confirms;
	 * it must run while the password dialog is the latest one.
	 */
	private static void withdraw(Activity w, String money, String password) {
		((TextView) w.findViewById(R.id.et_money)).setText(money);
		w.findViewById(R.id.btn_confirm).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_psd_item1)).setText(password);
		d.findViewById(R.id.right_button).performClick();
	}

	private static double balance(String phone) {
		return AppHost.backend().courier(phone).get("sumMoney").getAsDouble();
	}

	@Test
	public void aWithdrawalLowersTheBalanceAndIsListedAsATrade() {
		Activity acc = account("13800000002", "654321");
		// Starting at 210.00, the 50 withdrawn leaves 160.00, both in the backend and on the
		// account screen once it reloads.
		assertTrue(AppHost.screen(acc).contains("[210.00]"));
		Activity w = withdrawScreen(acc);
		// The payout phone is shown masked, with four stars in the middle.
		assertTrue(AppHost.screen(w).contains("139****0002"));
		withdraw(w, "50", "112233");
		assertTrue(AppHost.follow() instanceof CashSuccessActivity);
		assertEquals(160.0, balance("13800000002"), 0.001);
		AppHost.waitUntil(() -> AppHost.screen(acc).contains("[160.00]"));
		assertTrue(AppHost.screen(acc).contains("[提现到支付宝] [-50.00]"));
		AppHost.clickRow((ListView) acc.findViewById(R.id.lv_turnover), "-50.00");
		Activity detail = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(detail).contains("处理中"));
		assertTrue(AppHost.screen(detail).contains("[李娜(139****0002)]"));
	}

	@Test
	public void aFirstVisitSetsTheWithdrawPasswordAfterAnSmsCheck() {
		Activity main = AppHost.centre("13800000001", "123456", R.id.rl_my_account);
		assertTrue(AppHost.screen(main).contains("第一次进入需验证您的登录手机并设置您的提现密码"));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		Activity sms = AppHost.follow();
		sms.findViewById(R.id.tv_getcode).performClick();
		AppHost.waitUntil(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) sms.findViewById(R.id.et_code)).setText(AppHost.backend().lastSmsCode("13800000001"));
		sms.findViewById(R.id.btn_next).performClick();
		Activity set = AppHost.follow();
		((TextView) set.findViewById(R.id.et_psd)).setText("246810");
		set.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.follow() instanceof MyAccountActivity);
		// Setting the password returns to the account screen and sets hasWdPwd to 1 in the
		// backend.
		assertEquals(1, AppHost.backend().courier("13800000001").get("hasWdPwd").getAsInt());
	}

	@Test
	public void aWrongWithdrawPasswordIsRefused() {
		Activity w = withdrawScreen(account("13800000002", "654321"));
		withdraw(w, "10", "000000");
		AppHost.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused password leaves the balance at 210.0.
		assertEquals(210.0, balance("13800000002"), 0.001);
	}

	@Test
	public void withdrawalsStayWithinTheBalanceAndTheDaysLimit() {
		Activity acc = account("13800000002", "654321");
		Activity w = withdrawScreen(acc);
		((TextView) w.findViewById(R.id.et_money)).setText("210.01");
		assertTrue(AppHost.screen(w).contains("余额不足"));
		assertFalse(w.findViewById(R.id.btn_confirm).isEnabled());
		withdraw(w, "10", "112233");
		AppHost.follow();
		Activity again = withdrawScreen(acc);
		// After one withdrawal of 10 none are left for the day; a second is refused, and the
		// balance stays at 200.0, which is 210 minus the single accepted 10.
		assertTrue(AppHost.screen(again).contains("本日还可以转出0次"));
		withdraw(again, "10", "112233");
		AppHost.waitUntil(() -> "提现申请异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200.0, balance("13800000002"), 0.001);
	}

	/** Opens the form that the platform screen's row leads to, once the SMS code is checked. */
	private static Activity payoutForm(int row) {
		Activity w = withdrawScreen(account("13800000002", "654321"));
		w.findViewById(R.id.rl_cash_account).performClick();
		Activity accounts = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(accounts).contains("2233"));
		accounts.findViewById(R.id.ll_right_function).performClick();
		Activity platform = AppHost.follow();
		platform.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		Activity sms = AppHost.follow();
		sms.findViewById(R.id.tv_getcode).performClick();
		// Polls the backend for the code rather than a toast, since requesting it is asynchronous.
		AppHost.waitUntil(() -> AppHost.backend().lastSmsCode("13800000002") != null);
		((TextView) sms.findViewById(R.id.et_code)).setText(AppHost.backend().lastSmsCode("13800000002"));
		sms.findViewById(R.id.btn_next).performClick();
		return AppHost.follow();
	}

	private static String wallets() {
		// Returns the whole wallets element as JSON text, which the tests search for the stored
		// account number.
		return AppHost.backend().store().root.get("wallets").toString();
	}

	@Test
	public void aBankCardIsAddedAfterAnSmsCheck() {
		Activity card = payoutForm(R.id.rl_add_bank_card);
		card.findViewById(R.id.rl_choose_bank).performClick();
		Intent pick = AppHost.nextStarted();
		Activity banks = AppHost.open(pick);
		// The tab2 list must hold one bank; the row at position 2 of the tab1 list is then picked,
		// and the card screen shows that bank.
		ListView credit = (ListView) banks.findViewById(R.id.tab2).findViewById(R.id.courier_account_list);
		AppHost.waitUntil(() -> credit.getAdapter() != null);
		assertEquals(1, credit.getAdapter().getCount());
		ListView debit = (ListView) banks.findViewById(R.id.tab1).findViewById(R.id.courier_account_list);
		debit.performItemClick(null, 2, 2);
		AppHost.returnResult(card, pick, banks);
		assertTrue(AppHost.screen(card).contains("招商银行"));
		((TextView) card.findViewById(R.id.et_bank_card_num)).setText("6225 8800 1234 5678");
		card.findViewById(R.id.btn_confirm).performClick();
		AppHost.waitUntil(card::isFinishing);
		// The spaces typed in the card number are gone from the stored accountNo.
		assertTrue(wallets().contains("\"accountNo\":\"6225880012345678\""));
	}

	@Test
	public void anAlipayAccountTakesAPhoneNumberOrAnEmailAddress() {
		Activity form = payoutForm(R.id.ll_add_alipay);
		TextView number = (TextView) form.findViewById(R.id.et_account_num);
		number.setText("13911112222");
		// A phone number is kept as typed, and so is an email address: the field filters out
		// neither form.
		assertEquals("13911112222", number.getText().toString());
		number.setText("li.na@example.com");
		((TextView) form.findViewById(R.id.et_name)).setText("李娜");
		assertEquals("li.na@example.com", number.getText().toString());
		form.findViewById(R.id.btn_confirm).performClick();
		AppHost.waitUntil(form::isFinishing);
		assertTrue(wallets().contains("\"accountNo\":\"li.na@example.com\""));
	}
}
