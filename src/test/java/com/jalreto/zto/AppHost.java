package com.jalreto.zto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.stub.BackendServer;
import com.jalreto.zto.activitys.GuideActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as the Android host would under Robolectric: one backend stand-in per JVM on
 * 127.0.0.1 (ConstantUrl reads its address from the "base.url" property), activities started from
 * the intents the app sends, and the main looper idled while the app's network calls come back.
 */
public final class AppHost {
	private static BackendServer backend;

	private AppHost() {
	}

	public static synchronized BackendServer backend() {
		if (backend == null) {
			try {
				backend = new BackendServer();
				backend.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			System.setProperty("base.url", backend.baseUrl());
		}
		return backend;
	}

	/** Idles the main looper until cond holds; fails after twenty seconds. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app (latest toast: "
						+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Idles the main looper for half a second, so that answers already on their way land. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Waits until a showing dialog holds the view with that id, and returns the view. */
	public static View dialogView(int id) {
		final View[] found = new View[1];
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && (found[0] = d.findViewById(id)) != null) {
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	public static Intent nextStarted() {
		final Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Creates, starts and resumes the activity that intent names, as the host does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Opens the next activity that the app starts. */
	public static <T extends Activity> T follow() {
		return open(nextStarted());
	}

	/** Pages to the guide's last page and taps it, as a person does to leave the guide. */
	public static void leaveGuide(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	/** From the start (guide skipped): types phone and password on the login screen, taps log in and returns the main screen. */
	public static <T extends Activity> T login(String phone, String password) {
		Activity load = loginScreen();
		type(load, R.id.et_phone, phone);
		type(load, R.id.et_pass, password);
		load.findViewById(R.id.btn_load).performClick();
		return follow();
	}

	/** From the start (guide skipped): the login screen. */
	public static <T extends Activity> T loginScreen() {
		com.jalreto.zto.util.SpUtil.setVersionCode(RuntimeEnvironment.getApplication(), 1);
		launch(com.jalreto.zto.activitys.SplashActivity.class);
		return follow();
	}

	/** Logs in, opens the personal centre (Main tab 3) and taps its row; returns the main screen. */
	public static <T extends Activity> T centre(String phone, String password, int row) {
		return centre(AppHost.<T>login(phone, password), row);
	}

	/** Opens the personal centre of the main screen and taps its row; returns the main screen. */
	public static <T extends Activity> T centre(T main, int row) {
		main.findViewById(R.id.imgv_main_mine).performClick();
		waitUntil(() -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
		return main;
	}

	/** Types text into the activity's text field. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The luminance plane of a camera frame that shows the code of text (black on white), as a scanner gets it. */
	public static byte[] codeFrame(String text, com.google.zxing.BarcodeFormat format, int width, int height) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.MultiFormatWriter().encode(text, format, width, height);
		byte[] frame = new byte[width * height];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = m.get(i % width, i / width) ? 0 : (byte) 255;
		}
		return frame;
	}

	/** The opened activity has finished: hands its result to the caller that started it for a result. */
	public static void returnResult(Activity caller, Intent started, Activity opened) {
		shadowOf(caller).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** Brings the activity back to the front (pause, resume), as when the screen above it closes. */
	public static void resume(Activity activity) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
	}

	/** Taps the row of the list that shows text. */
	public static void clickRow(android.widget.ListView list, String text) {
		int i = rowOf(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** A row view of the list (from its adapter) that shows text, to tap the buttons in it. */
	public static View row(android.widget.ListView list, String text) {
		return list.getAdapter().getView(rowOf(list, text), null, list);
	}

	private static int rowOf(android.widget.ListView list, String text) {
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, list)).contains("[" + text + "]")) {
				return i;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	/** Taps the entry that shows text in the drop-down list (PopupWindow) showing last. */
	public static void pickFromPopup(String text) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row((android.widget.ListView) popup.getContentView().findViewById(R.id.list), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The IM server of data.json "im" (prosody, stubs/im/prosody.sh); started for this JVM when it is not running. */
	public static synchronized void im() {
		int port = Integer.parseInt(backend().store().root.getAsJsonObject("im").get("port").getAsString());
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
			return;
		} catch (java.io.IOException e) {
			prosody("start");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> prosody("stop")));
		}
	}

	private static void prosody(String command) {
		try {
			new ProcessBuilder("bash", "stubs/im/prosody.sh", command).inheritIO().start().waitFor();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

	/**
	 * Runs the services of this class that the app started, as the host does: creates the service
	 * once, hands it each start command and lets activities bind to it. Other started services are
	 * passed over.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends android.app.Service> T hostService(Class<T> cls) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		T service = (T) services.get(cls.getName());
		if (service != null && service.getApplication() != app) {
			service = null;
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().equals(cls.getName())) {
				continue;
			}
			if (service == null) {
				service = Robolectric.buildService(cls, intent).create().get();
				services.put(cls.getName(), service);
				shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
			}
			service.onStartCommand(intent, 0, 1);
		}
		return service;
	}

	/**
	 * Ends each test as the host ends the app: every window it left open is closed, so that a reply
	 * the app gets after the test lays out no view while the next test starts. The hosted services
	 * end first; dialogs still showing are dismissed before the windows close, so that the app's own
	 * later dismiss does nothing. What the IM server keeps for couriers who were offline is dropped,
	 * so that no later test's login receives it.
	 */
	public static final class Ends extends org.junit.rules.ExternalResource {
		@Override
		protected void after() {
			stopServices();
			String domain = backend().store().root.getAsJsonObject("im").get("domain").getAsString().replace(".", "%2e");
			java.io.File[] kept = new java.io.File(System.getenv().getOrDefault("JALRETO_IM_DATA", "/tmp/jalreto-im"),
					domain + "/offline").listFiles();
			for (int i = 0; kept != null && i < kept.length; i++) {
				kept[i].delete();
			}
			for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
				dialog.dismiss();
			}
			android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
			for (String name : windows.getViewRootNames()) {
				View root = windows.getRootView(name);
				if (root != null) {
					windows.removeView(root, true);
				}
			}
		}
	}

	/** Logs in and waits until the app's IM session (XMPPService, hosted here) is up; returns the main screen. */
	public static <T extends Activity> T loginOnline(String phone, String password) {
		im();
		T main = login(phone, password);
		com.jalreto.zto.im.service.XMPPService service = hostService(com.jalreto.zto.im.service.XMPPService.class);
		waitUntil(() -> {
			try {
				return ((com.jalreto.zto.im.service.IXMPPChatService) service.onBind(new Intent())).isAuthenticated();
			} catch (android.os.RemoteException e) {
				throw new AssertionError(e);
			}
		});
		return main;
	}

	/** Ends the services that hostService created, as the host does when the app's process ends. */
	private static void stopServices() {
		for (android.app.Service s : services.values()) {
			s.onDestroy();
		}
		services.clear();
	}

	/** POSTs a form query to the stand-in as another party would (a payer, another device); returns the body. */
	public static String post(String path, String query) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + path + "?" + query).openConnection();
			c.setRequestMethod("POST");
			try (java.io.InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws a stroke across the view with a finger (down, moves, up), as on a signature pad. */
	public static void drawStroke(View pad) {
		float[][] points = {{10, 10}, {40, 30}, {80, 20}, {120, 50}};
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0);
			pad.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The texts a person sees on the activity and on the dialog showing above it. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append(" | dialog:");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	/** The texts a person sees in a view (a fragment's page, a list row). */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		texts(view, sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				sb.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}
}
