/*
 * Robolectric tests that drive the products tab through its views against a backend that is reset
 * before each test. They check results both in the text rendered by AppHost.screen and in the
 * backend store's JSON. Each test logs in through productsTab, taps its way to a price screen, and
 * waits with AppHost.waitUntil whenever a request is in flight. The tab field is filled by
 * productsTab and read afterwards by the search test, so productsTab must run before tab is used.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.products.ui.PartitionActivity;
import com.jalreto.zto.products.ui.PriceDetail;
import com.jalreto.zto.products.ui.PriceDetailCn;
import com.jalreto.zto.products.ui.ProductsDetail;
import com.jalreto.zto.products.ui.ProductsMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Products, price lookup and the courier's own prices. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	/**
	 * Root view of the products fragment; it is set only by productsTab and stays null until that
	 * has run.
	 */
	private View tab;

	@Before
	public void setUp() throws Exception {
		// Resetting before every test makes the row counts, prices and statuses asserted below
		// start from the same backend data, whatever an earlier test saved.
		AppHost.backend().reset();
	}

	/** Logs in as 张伟, opens the products tab and returns its list once the first page is in. */
	private ListView productsTab() {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_more).performClick();
		// Scans every fragment of the main activity; if none is a ProductsMain, tab keeps its old
		// value and the findViewById below fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ProductsMain) {
				tab = f.getView();
			}
		}
		ListView list = (ListView) tab.findViewById(R.id.lv_info);
		// Ten rows is the first page the backend serves for this courier, so returning only then
		// guarantees callers a filled list.
		AppHost.waitUntil(() -> rows(list) == 10);
		return list;
	}

	/** Opens the price screen of the product in that row of the list. */
	private static <T extends Activity> T priceScreen(ListView list, int row, String name) {
		// The position counts the list's header view, so row 1 is the first product (see the
		// search test, where position 1 holds the only result).
		list.performItemClick(null, row, 0);
		ProductsDetail detail = AppHost.follow();
		// Waiting for the product name ensures the detail has loaded before the price row is
		// tapped.
		AppHost.waitUntil(() -> AppHost.screen(detail).contains(name));
		detail.findViewById(R.id.rl_price).performClick();
		return AppHost.follow();
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter so header and footer views are excluded; a list with no
		// adapter yet counts as 0 rows, which keeps waitUntil polling instead of failing.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits until the app's loading dialog has closed. */
	private static void loaded() {
		AppHost.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// With no dialog ever shown this is true at once, so loaded also returns when the
			// screen never showed a loading dialog.
			return d == null || !d.isShowing();
		});
	}

	private static EditText edit(ListView list, int row, int id, String text) {
		// getChildAt indexes the views currently laid out, not adapter positions, so row must be
		// on screen.
		EditText field = (EditText) list.getChildAt(row).findViewById(id);
		field.performClick();
		field.setText(text);
		return field;
	}

	@Test
	public void mainlandPricesAreReadSavedAndReadBack() {
		ListView list = productsTab();
		// The footer button fetches the next page; 11 rows means it added exactly one product
		// after the first ten.
		list.findViewById(R.id.btn_list_footer_more).performClick();
		AppHost.waitUntil(() -> rows(list) == 11);
		PriceDetailCn prices = priceScreen(list, 1, "国内标准快递");
		prices.findViewById(R.id.btn_confirm).performClick();
		loaded();
		ListView zones = (ListView) prices.findViewById(R.id.lv_info);
		assertTrue(AppHost.screen(prices).contains("[1] [上海,江苏,浙江] [10] [2] [2] [北京,天津,河北] [15] [5]"));
		// The third field of the first zone row holds that zone's first-weight price, shown as 10
		// above; the backend check at the end expects it stored as 11.
		edit(zones, 0, R.id.et_item3, "11");
		prices.findViewById(R.id.tv_right).performClick();
		AppHost.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming again reloads from the backend, so the 11 seen next comes from storage rather
		// than from the edited field.
		prices.findViewById(R.id.btn_confirm).performClick();
		loaded();
		assertTrue(AppHost.screen(prices).contains("[启用]"));
		assertTrue(AppHost.screen(prices).contains("[1] [上海,江苏,浙江] [11] [2]"));

		// The switch asks for confirmation; its right button applies the change, after which the
		// backend status of this product's own prices is 0.
		prices.findViewById(R.id.iv_switch).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppHost.waitUntil(() -> AppHost.screen(prices).contains("[停用]"));
		loaded();
		JsonObject own = AppHost.backend().store().root.getAsJsonObject("ownPrices").getAsJsonObject("1001/1");
		assertEquals(0, own.get("status").getAsInt());
		assertEquals("11", own.getAsJsonObject("prices").getAsJsonObject("WPX/1/Q1-1").get("firstWeightPrice").getAsString());
	}

	@Test
	public void internationalPricesOfAPickedZoneAreSavedAsOwnPrices() {
		PriceDetail prices = priceScreen(productsTab(), 2, "国际快递");
		prices.findViewById(R.id.rl_destination).performClick();
		// nextStarted yields the intent the price screen started; it is opened by hand and its
		// result handed back through receiveResult below.
		Intent pick = AppHost.nextStarted();
		PartitionActivity zones = AppHost.open(pick);
		ListView zoneList = (ListView) zones.findViewById(R.id.lv_info);
		AppHost.waitUntil(() -> rows(zoneList) == 2);
		// Child 0 is the header, so child 2 is the second zone, the one asserted on the next
		// lines.
		zoneList.getChildAt(2).findViewById(R.id.ll_depart_main).performClick();
		shadowOf(prices).receiveResult(pick, Activity.RESULT_OK, shadowOf(zones).getResultIntent());
		assertTrue(AppHost.screen(prices).contains("[2.美国,加拿大]"));

		((CheckBox) prices.findViewById(R.id.cb_item1)).setChecked(true);
		prices.findViewById(R.id.btn_confirm).performClick();
		loaded();
		assertTrue(AppHost.screen(prices).contains("[划价(元)] [0.5-10kg] [10-30kg] [首重0.5] [180] [每公斤1] [60]"));
		edit((ListView) prices.findViewById(R.id.lv_price_info), 0, R.id.et_item1, "175");
		prices.findViewById(R.id.tv_right).performClick();
		// The save button hides once the save has finished, which is the signal waited for before
		// reloading.
		AppHost.waitUntil(() -> prices.findViewById(R.id.tv_right).getVisibility() != View.VISIBLE);
		prices.findViewById(R.id.btn_confirm).performClick();
		loaded();
		assertTrue(AppHost.screen(prices).contains("[首重0.5] [175] [每公斤1] [60]"));

		// a packing type picked but not yet loaded leaves the save with the loaded type's prices
		edit((ListView) prices.findViewById(R.id.lv_price_info), 0, R.id.et_item1, "170");
		prices.findViewById(R.id.rl_goods_type).performClick();
		AppHost.clickRow((ListView) AppHost.dialogView(R.id.lv_select), "文件");
		AppHost.waitUntil(() -> AppHost.screen(prices).contains("[文件]"));
		prices.findViewById(R.id.tv_right).performClick();
		AppHost.waitUntil(() -> prices.findViewById(R.id.tv_right).getVisibility() != View.VISIBLE);
		String own = AppHost.backend().store().root.getAsJsonObject("ownPrices").toString();
		// The saved prices must keep the WPX zone key with 170, and no key may start with the
		// newly picked type's DOC prefix.
		assertTrue(own, own.contains("\"WPX/2/Q2-2-1\":{\"strikePrice\":\"170\"") && !own.contains("\"DOC/"));
	}

	@Test
	public void searchFindsTheCompanysProductsByDestination() {
		productsTab();
		EditText search = (EditText) tab.findViewById(R.id.et_search);
		search.performClick();
		search.setText("美国");
		// The search runs from the keyboard's search action, not from a button.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) tab.findViewById(R.id.lv_search_info);
		AppHost.waitUntil(() -> rows(found) == 1);
		assertEquals(View.VISIBLE, found.getVisibility());
		// Position 1 skips the search list's header view, so the single result is read there.
		assertEquals("国际快递", ((com.jalreto.zto.bean.products.ProductEntity) found.getItemAtPosition(1)).productName);
	}
}
