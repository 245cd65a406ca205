/*
 * Tests the launch path from SplashActivity. A first run goes through a five-page guide to the
 * login screen, and a stored version code skips the guide. A forced upgrade reported by the
 * backend blocks start-up with a dialog. The backend is reset before each test.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.jalreto.zto.activitys.GuideActivity;
import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.activitys.SplashActivity;
import com.jalreto.zto.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the guide pages and the forced upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	@Test
	public void firstRunShowsTheGuideThenTheLoginScreen() {
		AppHost.launch(SplashActivity.class);
		GuideActivity guide = AppHost.follow();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		// The guide pager holds exactly five pages before AppHost.leaveGuide moves on to the login
		// screen.
		assertEquals(5, pager.getAdapter().getCount());
		AppHost.leaveGuide(guide);
		LoadActivity load = AppHost.follow();
		assertTrue(AppHost.screen(load).contains("登录"));
	}

	@Test
	public void aStoredVersionLeadsStraightToTheLoginScreen() {
		// With a version code stored in preferences, the splash starts LoadActivity directly,
		// which the next started intent shows.
		SpUtil.setVersionCode(RuntimeEnvironment.getApplication(), 1);
		AppHost.launch(SplashActivity.class);
		assertEquals(LoadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aForcedUpgradeShowsADialogThatCannotBeDismissed() {
		// The backend reports version 2, shown as 2.0, with the fourth argument set to true for a
		// forced upgrade.
		AppHost.backend().setLatestVersion(2, "2.0", "new release", true, "");
		SplashActivity splash = AppHost.launch(SplashActivity.class);
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.screen(splash).contains("2.0"));
		// Back must leave the dialog showing, a touch outside must not cancel it, and no activity
		// may be started behind it.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
