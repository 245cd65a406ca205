/*
 * Robolectric tests for login: typed credentials on the login screen, automatic login from the
 * splash screen with a stored courier, logout through a broadcast, and password recovery with an
 * SMS code read from the backend. tryLogin resets toasts, types the phone and password and taps
 * log in. It returns the toast, or null when the login screen finishes, so one screen serves
 * several attempts in a row.
 */
package com.jalreto.zto;

import static com.jalreto.zto.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.activitys.LoginFindBackPsd;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.SplashActivity;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.management.staffmanage.ui.MainManagementActivity;
import com.jalreto.zto.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in (typed and automatic), log out, recover the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Types and taps log in; returns the toast shown, or null once the main screen is started. */
	private static String tryLogin(LoadActivity load, String phone, String password) {
		// Clearing first keeps a toast left over from an earlier attempt from ending the wait at
		// once.
		ShadowToast.reset();
		type(load, R.id.et_phone, phone);
		type(load, R.id.et_pass, password);
		load.findViewById(R.id.btn_load).performClick();
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || load.isFinishing());
		// A finishing screen means the login went through, and any toast shown at the same time is
		// ignored.
		return load.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInThenOutThenTheStartAsksAgain() {
		MainActivity main = AppHost.login("13800000001", "123456");
		assertEquals("1001", SpUtil.getCourierInfo(main).courierId);
		// After login, the next service started is the XMPP service.
		assertEquals(XMPPService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// This broadcast with finish set to 2 logs out: the login screen is started and the stored
		// courier id becomes exit.
		main.sendBroadcast(new Intent(MainActivity.SENT_FINISH_ACTION).putExtra("finish", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		assertEquals("exit", SpUtil.getCourierInfo(main).courierId);

		// With exit stored as the courier id, the splash screen sends the user to the login
		// screen.
		AppHost.launch(SplashActivity.class);
		assertEquals(LoadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aStoredCourierIsLoggedInByTheStart() {
		AppHost.login("13800000002", "654321");
		// The stored manager is enough for the splash screen to open the main screen without
		// typing.
		AppHost.launch(SplashActivity.class);
		MainActivity main = AppHost.follow();
		assertEquals("李娜", SpUtil.getCourierInfo(main).realName);
	}

	@Test
	public void theLoginScreenRefusesBadInput() {
		LoadActivity load = AppHost.loginScreen();
		assertFalse(load.findViewById(R.id.btn_load).isEnabled());
		// An empty password gets the toast requiring at least six characters; the wrong
		// seven-character password gets the wrong-password toast.
		assertEquals("密码不能少于六位,请重新输入", tryLogin(load, "13800000001", ""));
		assertEquals("密码错误", tryLogin(load, "13800000001", "1234567"));
		// Phone 0 with the button starts the management activity; the password field still holds
		// 1234567 from the attempt before.
		type(load, R.id.et_phone, "0");
		load.findViewById(R.id.btn_load).performClick();
		assertEquals(MainManagementActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsReplacedWithTheSmsCode() {
		LoadActivity load = AppHost.loginScreen();
		load.findViewById(R.id.tv_forget_psd).performClick();
		LoginFindBackPsd find = AppHost.follow();
		type(find, R.id.et_phone, "13800000001");
		find.findViewById(R.id.btn_send_code).performClick();
		// The backend records each SMS code it sends, and the test reads the code from there.
		AppHost.waitUntil(() -> AppHost.backend().lastSmsCode("13800000001") != null);
		String code = AppHost.backend().lastSmsCode("13800000001");
		type(find, R.id.et_psd, "newpass1");
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.btn_next).performClick();
		AppHost.waitUntil(() -> "设置新密码失败".equals(ShadowToast.getTextOfLatestToast()));

		type(find, R.id.et_code, code);
		find.findViewById(R.id.btn_next).performClick();
		load = AppHost.follow();
		assertEquals("设置新密码成功", ShadowToast.getTextOfLatestToast());
		// The old password now fails, while the new one finishes the login screen.
		assertEquals("密码错误", tryLogin(load, "13800000001", "123456"));
		assertEquals(null, tryLogin(load, "13800000001", "newpass1"));
	}
}
