/*
 * Tests courier 13800000001's order list and the waybill flow behind each order. setUp logs in,
 * opens the all-orders list and waits for its seven rows. Each test then clicks a row by contact
 * and checks which screen opens. After each step the order status is read from the backend. In the
 * full flow it runs 1005, 1009, 1013, 1017, 1021, 1025, 1029 through binding, weighing, courier
 * sign, finish, customer sign, cash choice and payment. Scans are simulated by feeding a rendered
 * CODE_128 frame to the capture activity and handing its result back.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.jalreto.zto.activitys.ConfirmPayActivity;
import com.jalreto.zto.activitys.ConfrimWaybillActivity;
import com.jalreto.zto.activitys.CourierSignActivity;
import com.jalreto.zto.activitys.CustomerSignActivity;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.activitys.OrderDetailActivity;
import com.jalreto.zto.activitys.WaybillDetailActivity;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.activitys.WaybillFinishActivity;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My waybills, from the personal centre: binding, weighing, both signatures and payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaybillTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	/**
	 * Set in setUp and read by all() and the resume calls.
	 */
	private MyOrderMainActivity orders;

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		main.findViewById(R.id.rl_see_all_order).performClick();
		orders = AppHost.follow();
		AppHost.waitUntil(() -> all().getAdapter().getCount() == 7);
	}

	private ListView all() {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
		// The all-orders list is the lv_center_info view inside the first page of the pager.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_center_info);
	}

	private static int status(String orderId) {
		return AppHost.backend().store().order(orderId).get("status").getAsInt();
	}

	private static void toast(String text) {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after each match stops the next toast() call from matching a toast left by an
		// earlier step.
		ShadowToast.reset();
	}

	private <T extends Activity> T open(String contact, Class<T> screen) {
		AppHost.clickRow(all(), contact);
		T opened = AppHost.follow();
		assertEquals(screen, opened.getClass());
		return opened;
	}

	private static void scan(Activity from, Intent scan, String code) throws Exception {
		MipcaActivityCapture capture = AppHost.open(scan);
		// onFrame must return true for the 300 by 80 barcode frame; the confirm click then closes
		// the capture, and its result goes back to the screen that started it.
		assertTrue(capture.onFrame(AppHost.codeFrame(code, BarcodeFormat.CODE_128, 300, 80), 300, 80));
		capture.findViewById(R.id.ll_confirm).performClick();
		AppHost.returnResult(from, scan, capture);
	}

	@Test
	public void anOrderIsBoundWeighedSignedByBothAndPaid() throws Exception {
		OrderDetailActivity detail = open("马超", OrderDetailActivity.class);
		detail.findViewById(R.id.btn_reflesh).performClick();
		WaybillDetailListActivity list = AppHost.follow();
		// The row reads waybill number, type, count and binding state; it starts unbound.
		assertTrue(AppHost.screen(list).contains("[660000000401] [子单] [1] [未绑定]"));
		AppHost.clickRow((ListView) list.findViewById(R.id.lv_mylist_test), "660000000401");
		Intent opened = AppHost.nextStarted();
		WaybillDetailActivity waybill = AppHost.open(opened);
		toast("获取子单成功");
		ListView hawbs = (ListView) waybill.findViewById(R.id.lv_add_waybill);
		// Row 0 of the sub-waybill list holds the scan button and the weight field used below.
		hawbs.getAdapter().getView(0, null, hawbs).findViewById(R.id.imgv_waybill_item_scanf).performClick();
		scan(waybill, AppHost.nextStarted(), "770000000401");
		((EditText) hawbs.getAdapter().getView(0, null, hawbs).findViewById(R.id.ed_waybill_weight)).setText("2.5");
		waybill.findViewById(R.id.btn_sure).performClick();
		AppHost.dialogView(R.id.sure_button).performClick();
		toast("确认成功");
		assertEquals(1005, status("40001"));
		// The weight typed as 2.5 is stored as sumWeightHawb on the order's first waybill.
		assertEquals("2.5", AppHost.backend().store().order("40001").getAsJsonArray("waybills").get(0).getAsJsonObject().get("sumWeightHawb").getAsString());

		// back to my waybills: the order is being bound, and its list comes from the stand-in
		AppHost.returnResult(list, opened, waybill);
		list.findViewById(R.id.ll_return).performClick();
		AppHost.resume(orders);
		AppHost.waitUntil(() -> AppHost.texts(AppHost.row(all(), "马超")).contains("[待绑定]"));
		WaybillDetailListActivity again = open("马超", WaybillDetailListActivity.class);
		AppHost.waitUntil(() -> AppHost.screen(again).contains("[660000000401] [子单] [1] [已绑定]"));
		again.findViewById(R.id.btn_sure).performClick();
		ConfrimWaybillActivity weigh = AppHost.follow();
		assertEquals(1009, status("40001"));
		ListView rows = (ListView) weigh.findViewById(R.id.lv_confirm);
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ed_waybill_money_up)).setText("15");
		// The 15 typed into the row is shown as a payable amount of 15.0.
		assertTrue(AppHost.screen(weigh).contains("[应付金额：15.0元]"));
		weigh.findViewById(R.id.btn_sure).performClick();

		CourierSignActivity courier = AppHost.follow();
		assertEquals(1013, status("40001"));
		AppHost.drawStroke(courier.findViewById(R.id.hv));
		courier.findViewById(R.id.btn_sure).performClick();
		WaybillFinishActivity finish = AppHost.follow();
		toast("上传成功");
		assertEquals(1017, status("40001"));
		assertTrue(AppHost.screen(finish).contains("[应付金额：15.0元]"));
		finish.findViewById(R.id.btn_sure).performClick();
		CustomerSignActivity customer = AppHost.follow();
		AppHost.drawStroke(customer.findViewById(R.id.hv));
		customer.findViewById(R.id.btn_sure).performClick();
		toast("上传成功");
		assertEquals(1021, status("40001"));
		JsonObject stored = AppHost.backend().store().order("40001");
		// The stored path starts with /files/; removing that prefix gives the key of the uploaded
		// picture in the file store.
		String signed = stored.get("customerSign").getAsString().substring("/files/".length());
		assertTrue(AppHost.backend().fileBytes(signed).length > 0);

		// btn_getgoods_sort2 is the cash choice, and its confirm dialog leads to the payment
		// screen.
		AppHost.dialogView(R.id.btn_getgoods_sort2).performClick();
		assertTrue(AppHost.screen(customer).contains("[确认现金支付?]"));
		AppHost.dialogView(R.id.sure_button).performClick();
		ConfirmPayActivity pay = AppHost.follow();
		assertEquals(1025, status("40001"));
		pay.findViewById(R.id.btn_reflesh).performClick();
		toast("确认收款成功");
		assertEquals(1029, status("40001"));
		AppHost.resume(orders);
		AppHost.waitUntil(() -> AppHost.texts(AppHost.row(all(), "马超")).contains("[待发货]"));
	}

	@Test
	public void eachStepInTheListOpensItsScreen() {
		ConfrimWaybillActivity weigh = open("黄忠", ConfrimWaybillActivity.class);
		toast("获取运单成功");
		assertTrue(AppHost.screen(weigh).contains("[660000000402]"));
		WaybillFinishActivity finish = open("赵云", WaybillFinishActivity.class);
		toast("获取运单成功");
		// This order's payable amount is 18.0, shown as soon as its finish screen opens.
		assertTrue(AppHost.screen(finish).contains("[应付金额：18.0元]"));
		finish.findViewById(R.id.btn_sure).performClick();
		AppHost.<CustomerSignActivity>follow().findViewById(R.id.btn_client).performClick();
		toast("选择客户端签字成功");
		// Choosing signature on the client side is stored as customerSideSign true for order
		// 40003.
		assertTrue(AppHost.backend().store().order("40003").get("customerSideSign").getAsBoolean());
		open("关羽", ConfirmPayActivity.class);

		AppHost.clickRow(all(), "张飞");
		// This order's row opens a payment-type dialog instead of a screen; choosing sort4 stores
		// paymentType 3 and status 1025.
		AppHost.dialogView(R.id.btn_getgoods_sort4).performClick();
		AppHost.dialogView(R.id.sure_button).performClick();
		assertEquals(ConfirmPayActivity.class, AppHost.follow().getClass());
		assertEquals(1025, status("40004"));
		assertEquals(3, AppHost.backend().store().order("40004").get("paymentType").getAsInt());

		AppHost.clickRow(all(), "孙丽"); // an order of the pickup tab: nothing here to open
		// A pickup order's row starts no activity, so the next started activity is null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theStandInRefusesTheSignatureForAnOrderHandedToAnotherCourier() {
		ConfrimWaybillActivity weigh = open("黄忠", ConfrimWaybillActivity.class);
		toast("获取运单成功");
		weigh.findViewById(R.id.btn_sure).performClick();
		CourierSignActivity courier = AppHost.follow();
		// Handing the order to courier 1002 after the sign screen opens makes the upload fail; the
		// status stays at 1013 and no courierSign is stored.
		AppHost.backend().store().order("40002").addProperty("courierId", "1002");
		AppHost.drawStroke(courier.findViewById(R.id.hv));
		courier.findViewById(R.id.btn_sure).performClick();
		toast("上传失败");
		assertEquals(1013, status("40002"));
		assertFalse(AppHost.backend().store().order("40002").has("courierSign"));
	}
}
