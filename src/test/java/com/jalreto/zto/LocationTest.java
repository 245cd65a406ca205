/*
 * Robolectric tests for location reporting and the track screen. setUp sets a system property that
 * fixes the position the location code returns, and tearDown clears it. A helper logs the first
 * courier in and runs LocationService, after which the backend track for courier 1001 and today's
 * date gains one point per report. Advancing the main looper by five minutes brings the next
 * report. A manager then opens the track from staff management, and the tests check the markers
 * and the polyline on the map.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.google.gson.JsonObject;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.map.LocusActivity;
import com.jalreto.zto.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The courier's location reported while at work, and the track replayed. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	/**
	 * Track lookups in the backend are keyed by courier id and this yyyy-MM-dd string.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		// Given as latitude then longitude, so the first report records latitude 31.2304.
		System.setProperty("baidu.location", "31.2304,121.4737");
	}

	@After
	public void tearDown() {
		// Cleared so that tests run afterwards do not pick up the fixed position.
		System.clearProperty("baidu.location");
	}

	/** Logs in as 张伟 and runs the location service MainActivity starts. */
	private MainActivity workAsZhangWei() {
		MainActivity main = AppHost.login("13800000001", "123456");
		// hostService runs the service that MainActivity starts; the tests here expect no point in
		// the backend without it.
		AppHost.hostService(LocationService.class);
		return main;
	}

	/** 张伟 logs out; then the manager opens his track. */
	private LocusActivity openTrackOfZhangWei(MainActivity zhang) {
		zhang.findViewById(R.id.imgv_main_mine).performClick();
		// Waits until the mine tab's page exists and rl_center can be found in it.
		AppHost.waitUntil(() -> zhang.findViewById(R.id.rl_center) != null);
		zhang.findViewById(R.id.rl_center).performClick();
		AppHost.follow().findViewById(R.id.btn_center_log_out).performClick();
		// Takes the login screen's start intent off the queue, since this test goes straight on to
		// the manager's login.
		AppHost.nextStarted();
		return managerOpensTrackOfZhangWei();
	}

	/** The manager 李娜 logs in, opens staff management and taps the track icon on 张伟's row. */
	private LocusActivity managerOpensTrackOfZhangWei() {
		AppHost.centre("13800000002", "654321", R.id.rl_center_staff_managerment);
		Activity staff = AppHost.follow();
		AppHost.waitUntil(() -> AppHost.screen(staff).contains("张伟"));
		// The track icon on the courier's row opens LocusActivity for that courier.
		AppHost.row((ListView) staff.findViewById(R.id.staff_managerment_listview), "张伟")
				.findViewById(R.id.staff_managerment_path_image).performClick();
		return AppHost.follow();
	}

	private static BaiduMap map(LocusActivity locus) {
		return ((MapView) locus.findViewById(R.id.locus_mapview)).getMap();
	}

	@Test
	public void pointsReportedWhileWorkingAreReplayedOnTheTrack() {
		MainActivity zhang = workAsZhangWei();
		AppHost.waitUntil(() -> AppHost.backend().track("1001", today).size() == 1);
		System.setProperty("baidu.location", "31.2400,121.5000");
		// With the property moved to 31.24, 121.50, five minutes of looper time bring the second
		// report, so the track reaches two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		AppHost.waitUntil(() -> AppHost.backend().track("1001", today).size() == 2);
		List<JsonObject> track = AppHost.backend().track("1001", today);
		assertEquals(31.24, track.get(1).get("latitude").getAsDouble(), 1e-9);

		LocusActivity locus = openTrackOfZhangWei(zhang);
		BaiduMap map = map(locus);
		// One marker per point, so the test waits for two before reading the polyline.
		AppHost.waitUntil(() -> map.getMarkers().size() == 2);
		assertTrue(AppHost.screen(locus).contains("[张伟]"));
		assertTrue(AppHost.screen(locus).contains("[" + today + "]"));
		// The first overlay is the polyline drawn through both points.
		assertEquals(2, ((PolylineOptions) map.getOverlays().get(0)).getPoints().size());
		// A marker title is the point's time followed by two spaces.
		assertEquals(track.get(1).get("time").getAsString() + "  ", map.getMarkers().get(1).getTitle());
	}

	@Test
	public void aDayWithNoPointsShowsNoTrack() {
		MainActivity zhang = workAsZhangWei();
		AppHost.waitUntil(() -> AppHost.backend().track("1001", today).size() == 1);
		LocusActivity locus = openTrackOfZhangWei(zhang);
		BaiduMap map = map(locus);
		// After the single start-up report the map shows exactly one marker.
		AppHost.waitUntil(() -> map.getMarkers().size() == 1);

		// Yesterday is 86400000 ms, which is 24 hours, before now, formatted like today so that it
		// matches a row of the date dialog.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		locus.findViewById(R.id.locus_time_layout).performClick();
		AppHost.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view), yesterday);
		// Choosing an empty day shows the no-track toast and clears the markers to zero, while the
		// chosen date is still shown.
		AppHost.waitUntil(() -> "没有该快递员的轨迹信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, map.getMarkers().size());
		assertTrue(AppHost.screen(locus).contains("[" + yesterday + "]"));
	}

	@Test
	public void theTrackShowsTheManagersOwnPosition() {
		LocusActivity locus = managerOpensTrackOfZhangWei();
		AppHost.waitUntil(() -> "没有该快递员的轨迹信息".equals(ShadowToast.getTextOfLatestToast()));
		// No location service ran in this test, so the backend holds no point for the courier
		// today.
		assertEquals(1, map(locus).getMarkers().size()); // no track that day: the one marker is the manager's
	}

	@Test
	public void aCourierAtRestReportsNothing() throws InterruptedException {
		AppHost.backend().store().courierByPhone("13800000001").addProperty("status", "rest");
		workAsZhangWei();
		// idle runs the queued main-looper work without advancing time, so only the start-up
		// report could be due.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500); // a report sent would have arrived by now
		// A resting courier sends nothing, so the track stays at zero points.
		assertEquals(0, AppHost.backend().track("1001", today).size());
	}

	@Test
	public void aFailedLookupShowsTheFailure() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocusActivity.class);
		// With id 1999 the lookup fails, and the test expects the failure toast rather than the
		// no-track toast.
		intent.putExtra("locus_messenger_id", "1999");
		AppHost.open(intent);
		AppHost.waitUntil(() -> "轨迹获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
