/*
 * Robolectric tests for the main screen's five tabs and for which tab opens first, depending on
 * whether the courier has grab rights. setUp resets the backend and clears MainActivity's static
 * sign-in flag, which the first test waits on. contact finds, among company 11's backend orders,
 * the contact name a tab is expected to display.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalreto.stub.Store;
import com.jalreto.zto.activitys.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: five tabs over a pager, the first one picked by the courier's privilege. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	/**
	 * Tab buttons in pager order: the button at index i must select page i.
	 */
	private static final int[] TABS = {R.id.imgv_main_more, R.id.imgv_main_set_price, R.id.imgv_main_pickup,
			R.id.imgv_main_mine, R.id.imgv_main_set};

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		// The flag is static and outlives a test, so clearing it makes the isInitSignIn wait
		// reflect this test's sign-in.
		MainActivity.setInitSignIn(false);
	}

	/** The contact of the first stand-in order with that status (and courier, if given). */
	private static String contact(int status, String courierId) {
		for (JsonObject o : AppHost.backend().store().orders) {
			// Only company 11's orders count, and a null courierId accepts any courier; the first
			// match in store order wins.
			if (o.get("status").getAsInt() == status && (courierId == null || courierId.equals(Store.str(o, "courierId")))
					&& Store.str(o, "companyId").equals("11")) {
				return Store.str(o, "contactPerson");
			}
		}
		// Fails the test when the reset data holds no such order.
		throw new AssertionError("no order");
	}

	@Test
	public void withoutGrabRightsTheCourierStartsOnPickupAndEveryTabOpensWithItsData() {
		MainActivity main = AppHost.login("13800000001", "123456");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// A courier without grab rights opens on page 2, the pickup tab.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.imgv_main_pickup).isSelected());
		AppHost.waitUntil(MainActivity::isInitSignIn);
		// After sign-in, the backend holds a device under the courier's uuid.
		assertNotNull(AppHost.backend().device("a1f3c9d21001"));

		// Expected text per tab: the contact of a status 10 order on the grab tab, and of a status
		// 30 order of courier 1001 on the pickup tab.
		String[] shown = {"国内标准快递", contact(10, null), contact(30, "1001"), "张伟", "常用查询"};
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertTrue(main.findViewById(TABS[i]).isSelected());
			// Texts are read from page i's fragment view until the expected text appears.
			View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
			String text = shown[i];
			AppHost.waitUntil(() -> AppHost.texts(page).contains(text));
		}
	}

	@Test
	public void withGrabRightsTheCourierStartsOnThePersonalCentre() {
		MainActivity main = AppHost.login("13800000002", "654321");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Courier 1002 opens on page 3, the personal centre.
		assertEquals(3, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.imgv_main_mine).isSelected());
		assertTrue(AppHost.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()).contains("李娜"));
	}
}
