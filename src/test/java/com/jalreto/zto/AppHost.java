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

	/** Idles the main looper until cond holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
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
