/*
 * Robolectric tests of grabbing pickup orders, both from the grab list on the main screen's order
 * tab and from the dialog opened when an order is pushed over IM. Each test starts from a reset
 * backend, logs a courier in through AppHost and drives the screens by clicking views. It then
 * checks both what the screens show and the order records held in the backend store. grabAs posts
 * the same submit form another courier's phone would, so an order can be taken before the courier
 * under test taps it. place feeds a new order to the IM module and returns the dialog that
 * follows.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalreto.stub.ImModule;
import com.jalreto.stub.Store;
import com.jalreto.zto.activitys.DialogActivity;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.map.MyMapActivity;
import com.jalreto.zto.util.JalretoHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Grabbing new pickup orders on Main tab 1, and the pushed-order dialog. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
	/**
	 * JUnit applies this rule around each test method of the class.
	 */
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		// Resetting before each test keeps an order grabbed in one test from changing the row
		// counts another test expects, such as the two rows of the grab list.
		AppHost.backend().reset();
	}

	private static ListView openGrabTab(MainActivity main) {
		// Tapping this tab image opens the grab list; the wait below returns only once the adapter
		// exists and has at least one row, so callers can count rows straight away.
		main.findViewById(R.id.imgv_main_set_price).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_coolect_order);
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Reads the order record from the backend store, so assertions check what the server holds
	 * rather than what a screen shows.
	 */
	private static JsonObject order(String orderId) {
		return AppHost.backend().store().order(orderId);
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so a toast shown after the expected one keeps the
		// wait from matching.
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGrabbedOrderLeavesTheGrabListAndShowsInThePickupList() {
		MainActivity main = AppHost.login("13800000001", "123456");
		ListView list = openGrabTab(main);
		assertEquals(2, list.getAdapter().getCount()); // 赵敏 is another company's order
		String countdown = ((TextView) AppHost.row(list, "陈静").findViewById(R.id.tv_time)).getText().toString();
		// Accepts 10 to 13 minutes followed by any number of seconds, for example 12分 45秒.
		assertTrue(countdown, countdown.matches("1[0-3]分 \\d+秒"));

		// The row's map button opens the map screen; the list variable still refers to the grab
		// list, so the test goes on using it afterwards.
		AppHost.row(list, "陈静").findViewById(R.id.ll_map).performClick();
		MyMapActivity map = AppHost.follow();
		assertTrue(AppHost.screen(map).contains("地图"));

		// The collect icon submits the grab: the toast reports one item, the row count drops from
		// 2 to 1 and the backend order now names courier 1001.
		AppHost.row(list, "陈静").findViewById(R.id.iv_collect).performClick();
		waitForToast("抢单成功，共1票");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1001", Store.str(order("20001"), "courierId"));
		ListView pickups = (ListView) main.findViewById(R.id.lv_nofinish);
		// The pickup list must grow to three rows, one more than before; the grabbed order appears
		// there under its contact and address with the status 待取件.
		AppHost.waitUntil(() -> pickups.getAdapter().getCount() == 3);
		assertEquals("待取件", ((TextView) AppHost.row(pickups, "陈静-张杨路500号").findViewById(R.id.tv_order_status)).getText());
	}

	@Test
	public void anOrderAnotherCourierGrabbedFirstIsRefused() {
		MainActivity main = AppHost.login("13800000001", "123456");
		ListView list = openGrabTab(main);
		// Courier 1002 takes order 20001 before the logged-in courier taps it, so the tap that
		// follows is refused.
		grabAs("1002", "20001");

		AppHost.row(list, "陈静").findViewById(R.id.iv_collect).performClick();
		waitForToast("没有抢到，订单已被别人抢走");
		// The refused order still leaves the grab list, and its owner stays 1002.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1002", Store.str(order("20001"), "courierId"));
	}

	@Test
	public void aCourierAtRestIsToldToGoToWorkFirst() {
		// Setting status to rest in the backend before login puts the courier in the rest state,
		// so opening the grab tab shows a toast asking them to switch to working status.
		AppHost.backend().store().courierByPhone("13800000001").addProperty("status", "rest");
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_set_price).performClick();
		assertEquals("休息时不能接单取件，请去个人中心改成工作状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushedOrderIsGrabbedDeclinedOrGrabbedTooLate() throws Exception {
		AppHost.loginOnline("13800000001", "123456");
		DialogActivity grabbed = place("20901");
		String screen = AppHost.screen(grabbed);
		// Checks the contact and the address, whose street number is built from the order id,
		// inside the dialog text.
		assertTrue(screen, screen.contains("[周敏]") && screen.contains("[东方路20901号]"));
		grabbed.findViewById(R.id.order_dialog_positive).performClick();
		// Accepting must both record courier 1001 on the order and create the receipts array in
		// the store; the wait needs both conditions, since either may land first.
		AppHost.waitUntil(() -> "1001".equals(Store.str(order("20901"), "courierId"))
				&& AppHost.backend().store().root.has("receipts"));

		place("20902").findViewById(R.id.order_dialog_negative).performClick();
		// Declining shows a toast counting zero other couriers grabbing; order 20902 keeps an
		// empty courierId, as asserted below.
		assertEquals("有0个小伙伴在正在抢单，要抓紧哦！", ShadowToast.getTextOfLatestToast());

		DialogActivity late = place("20903");
		// Courier 1002 grabs 20903 while its dialog is still open, so the positive tap that
		// follows comes too late.
		grabAs("1002", "20903");
		late.findViewById(R.id.order_dialog_positive).performClick();
		waitForToast("没有抢到哦");
		assertEquals("", Store.str(order("20902"), "courierId"));
		assertEquals("1002", Store.str(order("20903"), "courierId"));
		// Expects one receipt per pushed dialog, three in all. The pattern requires the entries
		// m1, m2 and m3 in that order, with operateType 0, 1 and 0, and the logged-in courier's
		// uuid on the first.
		AppHost.waitUntil(() -> AppHost.backend().store().root.getAsJsonArray("receipts").size() == 3);
		assertTrue(AppHost.backend().store().root.get("receipts").toString().matches(
				".*m1\",\"operateType\":\"0\",\"courierUuid\":\"a1f3c9d21001.*m2\",\"operateType\":\"1\".*m3\",\"operateType\":\"0\".*"));
	}

	/** Another courier's phone grabs the order first. */
	private static void grabAs(String courierId, String orderId) {
		// Builds the same orderId and courierId form that is posted to the submit URL; the
		// assertion only checks that the response text contains success.
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("orderId", orderId),
				new BasicNameValuePair("courierId", courierId));
		assertTrue(JalretoHttpClient.getInstance().post(ConstantUrl.submitOrders, form).contains("success"));
	}

	/** A customer in 张伟's city places an order: the stand-in pushes it over IM; returns the dialog it opens. */
	private static DialogActivity place(String orderId) throws Exception {
		// Only orderId changes between calls, and it also forms the street number, so each pushed
		// dialog can be told apart by its address. companyId 11 is the company whose orders the
		// main screen tests count.
		ImModule.placeOrder(AppHost.backend(), JsonParser.parseString("{\"orderId\": \"" + orderId + "\", \"companyId\": \"11\","
				+ " \"contactPerson\": \"周敏\", \"contactPhone\": \"13700000021\", \"provinceName\": \"上海市\","
				+ " \"cityCode\": \"310100\", \"cityName\": \"上海市\", \"areaName\": \"浦东新区\","
				+ " \"addressDetail\": \"东方路" + orderId + "号\", \"latitude\": 31.23, \"longitude\": 121.52, \"quantity\": \"1\","
				+ " \"tag\": \"0\", \"collectInMin\": 30, \"userUuid\": \"u5002\"}").getAsJsonObject());
		// The returned dialog is the activity started after the push; callers press its positive
		// or negative button.
		return AppHost.follow();
	}
}
