package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.MyOrderMainActivity;
import com.jalreto.zto.zxing.camera.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: my waybills, from the personal centre: binding, weighing, both signatures and payment. */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest {
	private MyOrderMainActivity orders;

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		main.findViewById(R.id.rl_see_all_order).performClick();
		orders = AppHost.follow();
		AppHost.waitUntil(() -> all().getAdapter().getCount() == 7);
	}

	private ListView all() {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_center_info);
	}

	private static JsonObject order(String orderId) {
		return AppHost.backend().store().order(orderId);
	}

	private static void toast(String text) {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void scan(Activity from, Intent scan, String code) throws Exception {
		MipcaActivityCapture capture = AppHost.open(scan);
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 300, 80);
		byte[] frame = new byte[300 * 80];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = m.get(i % 300, i / 300) ? 0 : (byte) 255;
		}
		assertTrue(capture.onFrame(frame, 300, 80));
		capture.findViewById(R.id.ll_confirm).performClick();
		AppHost.returnResult(from, scan, capture);
	}

	@Test
	public void anOrderIsBoundWeighedSignedAndPaid() throws Exception {
		AppHost.clickRow(all(), "马超");
		Activity detail = AppHost.follow();
		System.out.println(AppHost.screen(detail));
		detail.findViewById(R.id.btn_reflesh).performClick();
		Activity list = AppHost.follow();
		System.out.println(AppHost.screen(list));
		AppHost.clickRow((ListView) list.findViewById(R.id.lv_mylist_test), "660000000401");
		Intent opened = AppHost.nextStarted();
		Activity waybill = AppHost.open(opened);
		toast("获取子单成功");
		ListView hawbs = (ListView) waybill.findViewById(R.id.lv_add_waybill);
		System.out.println(AppHost.screen(waybill));
		hawbs.getAdapter().getView(0, null, hawbs).findViewById(R.id.imgv_waybill_item_scanf).performClick();
		scan(waybill, AppHost.nextStarted(), "770000000401");
		((EditText) hawbs.getAdapter().getView(0, null, hawbs).findViewById(R.id.ed_waybill_weight)).setText("2.5");
		System.out.println(AppHost.screen(waybill));
		waybill.findViewById(R.id.btn_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		toast("确认成功");
		assertEquals(1005, order("40001").get("status").getAsInt());
		AppHost.returnResult(list, opened, waybill);
		System.out.println(AppHost.screen(list));
		list.findViewById(R.id.btn_sure).performClick();
		Activity confirm = AppHost.follow();
		ListView rows = (ListView) confirm.findViewById(R.id.lv_confirm);
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ed_waybill_money_up)).setText("15");
		System.out.println(AppHost.screen(confirm));
		confirm.findViewById(R.id.btn_sure).performClick();
		Activity courier = AppHost.follow();
		System.out.println(order("40001"));
		AppHost.drawStroke(courier.findViewById(R.id.hv));
		courier.findViewById(R.id.btn_sure).performClick();
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"获取运单成功".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println(ShadowToast.getTextOfLatestToast());
		Activity finish = AppHost.follow();
		System.out.println(order("40001"));
		System.out.println(AppHost.screen(finish));
		finish.findViewById(R.id.btn_sure).performClick();
		Activity customer = AppHost.follow();
		AppHost.drawStroke(customer.findViewById(R.id.hv));
		customer.findViewById(R.id.btn_sure).performClick();
		toast("上传成功");
		System.out.println(order("40001"));
		System.out.println(AppHost.screen(customer));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_getgoods_sort2).performClick();
		System.out.println(AppHost.screen(customer));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
		Activity pay = AppHost.follow();
		System.out.println(order("40001"));
		System.out.println(AppHost.screen(pay));
		pay.findViewById(R.id.btn_reflesh).performClick();
		toast("确认收款成功");
		System.out.println(order("40001"));
		System.out.println(AppHost.screen(pay));
	}
}
