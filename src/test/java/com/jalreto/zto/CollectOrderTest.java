package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.jalreto.stub.Store;
import com.jalreto.zto.activitys.ConfirmPayActivity;
import com.jalreto.zto.activitys.ConfirmPaymentDialog;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.MyQRcodePayActivity;
import com.jalreto.zto.activitys.OrderDetail;
import com.jalreto.zto.activitys.OrderFinishActivity;
import com.jalreto.zto.activitys.PaymentFinishDialog;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collecting an accepted order on Main tab 2: binding waybills and taking payment. */
@RunWith(RobolectricTestRunner.class)
public class CollectOrderTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	private MainActivity main;
	private ListView pickups;

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		main = AppHost.loginOnline("13800000001", "123456");
		pickups = (ListView) main.findViewById(R.id.lv_nofinish);
		// The tests below assume exactly these two pickups, 孙丽's order 30001 and 周杰's order 30002.
		AppHost.waitUntil(() -> pickups.getAdapter().getCount() == 2);
	}

	private static JsonObject order(String orderId) {
		// Returns the store's JsonObject for the order; most tests read it, and the last-but-one
		// writes to it before posting.
		return AppHost.backend().store().order(orderId);
	}

	private OrderDetail openOrder(String row) {
		// Clicks the row whose text matches, then follow returns the activity that click started.
		AppHost.clickRow(pickups, row);
		return AppHost.follow();
	}

	private static void tapDialog(int id) {
		// Targets whichever dialog was shown most recently, so it must be called right after the
		// click that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	@Test
	public void aScannedWaybillIsBoundAndTheCustomerGetsAPaymentCode() throws Exception {
		OrderDetail detail = openOrder("孙丽-东方路800号");
		assertTrue(AppHost.screen(detail).contains("[待取件]"));
		detail.findViewById(R.id.iv_communication).performClick();
		Intent chat = AppHost.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent's data is a JID starting with the customer's uuid "u5004".
		assertTrue(chat.getDataString().startsWith("u5004@"));
		detail.findViewById(R.id.ll_scanf_item).performClick();
		Intent scan = AppHost.nextStarted();
		MipcaActivityCapture capture = AppHost.open(scan);
		// A 300×80 CODE_128 image of the waybill number is fed to the scanner, and onFrame must
		// report a decode.
		assertTrue(capture.onFrame(AppHost.codeFrame("880000000101", BarcodeFormat.CODE_128, 300, 80), 300, 80));
		capture.findViewById(R.id.ll_confirm).performClick();
		// Hands the scanner's result back to the detail screen as an activity result would, which
		// binds the waybill.
		AppHost.returnResult(detail, scan, capture);
		assertTrue(AppHost.screen(detail).contains("[已绑定1票]"));
		AppHost.row((ListView) detail.findViewById(R.id.lv_add_waybill), "880000000101");

		((EditText) detail.findViewById(R.id.et_money)).setText("12");
		detail.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.screen(detail).contains("[绑定运单：1票] [线上支付]"));
		tapDialog(R.id.right_button);
		MyQRcodePayActivity pay = AppHost.follow();
		ImageView qr = (ImageView) pay.findViewById(R.id.imgv_my_code);
		AppHost.waitUntil(() -> qr.getDrawable() != null);
		assertTrue(AppHost.screen(pay).contains("[扫码支付]"));
		// After confirming, the store holds status 60, the scanned waybill and the entered price
		// of 12.
		assertEquals(60, order("30001").get("status").getAsInt());
		assertEquals("880000000101", Store.str(order("30001"), "waybill"));
		assertEquals(12.0, order("30001").get("price").getAsDouble(), 0);

		// the customer pays through the link of the code; the IM push tells the courier
		AppHost.post("/payment/payOrder.action", "payId=" + Store.str(order("30001"), "payId"));
		PaymentFinishDialog paid = AppHost.follow();
		assertTrue(AppHost.screen(paid).contains("[您的订单30001，客户已经支付]"));
	}

	@Test
	public void aWaybillInUseIsRefusedAndAnOrderWithoutOnlinePaymentIsFinished() {
		OrderDetail detail = openOrder("孙丽-东方路800号");
		detail.findViewById(R.id.ll_input_item).performClick();
		ListView waybills = (ListView) detail.findViewById(R.id.lv_add_waybill);
		EditText number = (EditText) waybills.getAdapter().getView(0, null, waybills).findViewById(R.id.ed_waybill_code);
		// The number typed into the first waybill row is already used by another order, so the
		// backend refuses the binding.
		number.setText("880000000003"); // bound to 吴倩's order
		// Switching to offline payment makes the confirm dialog show "[线下支付]" instead of the
		// QR-code flow.
		detail.findViewById(R.id.iv_switch_pay).performClick();
		detail.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.screen(detail).contains("[线下支付]"));
		tapDialog(R.id.right_button);
		AppHost.waitUntil(() -> "1：880000000003在其他订单中存在！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused binding leaves the order's status at 30.
		assertEquals(30, order("30001").get("status").getAsInt());

		// saving from the back prompt stops at a repeated waybill and keeps the courier here
		detail.findViewById(R.id.ll_input_item).performClick();
		((EditText) waybills.getAdapter().getView(1, null, waybills).findViewById(R.id.ed_waybill_code)).setText("880000000003");
		detail.findViewById(R.id.ll_return).performClick();
		tapDialog(R.id.right_button);
		assertEquals("有重复的运单", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		// Replacing the first number with an unused one lets confirmation go through and finish
		// the order with status 70.
		number.setText("880000000102");
		detail.findViewById(R.id.btn_confirm).performClick();
		tapDialog(R.id.right_button);
		OrderFinishActivity finished = AppHost.follow();
		assertTrue(AppHost.screen(finished).contains("[完成]"));
		assertEquals(70, order("30001").get("status").getAsInt());
		// Main is resumed so it reloads its lists, after which each of the two lists shows one
		// order.
		AppHost.resume(main);
		AppHost.waitUntil(() -> AppHost.screen(main).contains("[未取件 ] [1] [已完成 ] [1]"));
		AppHost.row((ListView) main.findViewById(R.id.lv_finish), "孙丽-东方路800号");
	}

	@Test
	public void theCourierTakesCashInsteadOfTheOnlinePayment() {
		OrderDetail detail = openOrder("周杰-浦电路370号");
		assertTrue(AppHost.screen(detail).contains("[实收金额：15.0元]"));
		detail.findViewById(R.id.tv_pay_detail).performClick();
		MyQRcodePayActivity pay = AppHost.follow();
		// Asks the customer to change how they pay; the store then records payTypeRequest "-1" for
		// order 30002.
		pay.findViewById(R.id.ll_right_function).performClick();
		tapDialog(R.id.right_button);
		AppHost.waitUntil(() -> "已推送给客户确认改变支付状态的消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("-1", Store.str(order("30002"), "payTypeRequest"));

		// the customer chooses cash; the IM push opens the confirmation
		AppHost.post("/payment/choosePayType.action", "orderId=30002&paymentType=1");
		ConfirmPaymentDialog chosen = AppHost.follow();
		chosen.findViewById(R.id.right_button).performClick();
		ConfirmPayActivity confirm = AppHost.follow();
		assertTrue(AppHost.screen(confirm).contains("[周杰]"));
		confirm.findViewById(R.id.btn_reflesh).performClick();
		AppHost.waitUntil(() -> "确认收款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(70, order("30002").get("status").getAsInt());
		assertEquals(1, order("30002").get("paymentType").getAsInt());
		assertTrue(AppHost.screen(confirm).contains("[完成]"));
		confirm.findViewById(R.id.btn_finish).performClick();
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void aChoiceOfPaymentForAnOrderThePhoneDoesNotHoldOpensNoOtherOrder() {
		// Order 30003 is changed in the store to belong to courier 1001 with a pending
		// payment-type request, but this phone's list does not hold it.
		JsonObject elsewhere = order("30003"); // taken over from a colleague after this phone loaded its list
		elsewhere.addProperty("courierId", 1001);
		elsewhere.addProperty("status", 60);
		elsewhere.addProperty("payTypeRequest", "-1");
		AppHost.post("/payment/choosePayType.action", "orderId=30003&paymentType=1");
		ConfirmPaymentDialog chosen = AppHost.follow();
		chosen.findViewById(R.id.right_button).performClick();
		// The dialog must finish without starting any screen, even after all pending work has run.
		AppHost.settle();
		assertTrue(chosen.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private String firstRow() {
		View row = pickups.getAdapter().getView(0, null, pickups);
		return ((TextView) row.findViewById(R.id.tv_address_detail)).getText().toString();
	}

	@Test
	public void theListFollowsTheChosenSortStatusAndDate() {
		// Distance sort runs far to near, so 周杰's order comes first.
		main.findViewById(R.id.tv_distance_sort).performClick(); // far to near
		assertEquals("周杰-浦电路370号", firstRow());
		main.findViewById(R.id.rl_time_scheduling).performClick();
		AppHost.pickFromPopup("按时间从后往前");
		assertEquals("孙丽-东方路800号", firstRow());
		main.findViewById(R.id.rl_order_type).performClick();
		// Filtering by 待支付 leaves only 周杰's order.
		AppHost.pickFromPopup("待支付");
		assertEquals(1, pickups.getAdapter().getCount());
		assertEquals("周杰-浦电路370号", firstRow());

		main.findViewById(R.id.ll_date).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tomorrow).performClick();
		// Neither order is due tomorrow, so the list empties once the date changes.
		AppHost.waitUntil(() -> pickups.getAdapter().getCount() == 0);
	}
}
