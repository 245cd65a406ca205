package com.jalreto.zto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalreto.zto.activitys.GuideActivity;
import com.jalreto.zto.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the backend stand-in, launches SplashActivity under
 * Robolectric and prints each screen that the app reaches, until it stays on one for five seconds. On the guide it pages to the
 * last page and taps it, as a person does.
 * Not part of the test suite (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws InterruptedException {
		System.out.println("backend stand-in: " + AppHost.backend().baseUrl());
		Activity current = AppHost.launch(SplashActivity.class);
		while (true) {
			System.out.println("screen " + AppHost.screen(current));
			if (current instanceof GuideActivity) {
				AppHost.leaveGuide((GuideActivity) current);
			}
			Intent next = null;
			long end = System.currentTimeMillis() + 5000;
			while (next == null && System.currentTimeMillis() < end) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (next == null) {
				return;
			}
			current = AppHost.open(next);
		}
	}
}
