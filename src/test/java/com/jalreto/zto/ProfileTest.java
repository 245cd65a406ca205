/*
 * Robolectric tests of the courier's profile screens, each run against a backend reset before the
 * test. They reach screens either by taps followed with AppHost.follow or by launching them
 * directly, and they hand activity results back by hand with receiveResult. Each check reads
 * either the rendered screen, the courier's JSON record in the backend, or the courier info saved
 * on the device through SpUtil.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalreto.stub.CourierModule;
import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.PersionalInfoClipHeadActivity;
import com.jalreto.zto.activitys.PersionalInfoStatusActivity;
import com.jalreto.zto.activitys.PersionalInformationActivity;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.service.LocationService;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile (avatar, other phone, work status and days, login password, log out). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** Logs in as 张伟 and opens the profile from the personal centre's header. */
	private static PersionalInformationActivity openProfile() {
		AppHost.centre("13800000001", "123456", R.id.rl_center);
		return AppHost.follow();
	}

	private static String stored(String key) {
		// Reads one field of the record for the courier with phone 13800000001; getAsString fails
		// if the field is absent or not a primitive.
		return AppHost.backend().courier("13800000001").get(key).getAsString();
	}

	@Test
	public void profileShowsTheCourierAndTheOtherPhoneIsCheckedThenSaved() {
		PersionalInformationActivity info = openProfile();
		String screen = AppHost.screen(info);
		assertTrue(screen, screen.contains("[张伟]") && screen.contains("[男]") && screen.contains("[工作中]")
				&& screen.contains("[顺达快递]") && screen.contains("[上海市上海市浦东新区]"));
		info.findViewById(R.id.rl_center_info_phone_num).performClick();
		Intent request = AppHost.nextStarted();
		Activity edit = AppHost.open(request);
		// Saving with the field left empty is refused with a toast, and the stored value stays
		// empty.
		edit.findViewById(R.id.tv_right).performClick();
		AppHost.waitUntil(() -> "修改固定电话失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", stored("otherPhone"));
		((EditText) edit.findViewById(R.id.ed_center_info_modify_name)).setText("021-55550000");
		edit.findViewById(R.id.tv_right).performClick();
		// The edit screen finishes only after a successful save, so waiting on isFinishing waits
		// for the request.
		AppHost.waitUntil(edit::isFinishing);
		assertEquals("021-55550000", stored("otherPhone"));
		// The result is passed back by hand so the profile shows the new number without a reload.
		shadowOf(info).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(AppHost.screen(info).contains("[021-55550000]"));
	}

	@Test
	public void aPhotoFromTheCameraBecomesTheAvatar() {
		// External storage is reported as mounted before the profile opens, so the camera path of
		// the avatar menu is the one taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersionalInformationActivity info = openProfile();
		info.findViewById(R.id.imgv_courier_logo).performClick();
		// The avatar menu is a PopupWindow, so it is found through the application shadow and not
		// through the activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = AppHost.nextStarted();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// A 40×40 red bitmap in the "data" extra stands in for the camera thumbnail; the app then
		// uploads it and stores the returned address.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppHost.waitUntil(() -> !MyUtils.isNull(SpUtil.getCourierInfo(info).avatar));
		String url = SpUtil.getCourierInfo(info).avatar;
		// The address saved on the device must be the backend's absolute form of the avatar path
		// stored in the courier record.
		assertEquals(AppHost.backend().absoluteUrl(stored("avatar")), url);
		// The last path segment of the address is the file name under which the backend kept the
		// upload.
		byte[] kept = AppHost.backend().fileBytes(url.substring(url.lastIndexOf('/') + 1));
		int pixel = BitmapFactory.decodeByteArray(kept, 0, kept.length).getPixel(20, 20);
		// Thresholds instead of exact equality allow for re-encoding of the upload shifting the
		// colour slightly.
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
	}

	@Test
	public void theClipScreenReturnsTheSquareInsideTheFrame() {
		// A 300×200 photo is wider than high, so a square result proves the screen clipped it.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionalInfoClipHeadActivity.class)
				.putExtra("bitmap", MyUtils.Bitmap2Bytes(photo));
		PersionalInfoClipHeadActivity clip = AppHost.open(intent);
		clip.findViewById(R.id.tv_right).performClick();
		// Confirming sets the result at once, with no request involved.
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		byte[] bytes = shadowOf(clip).getResultIntent().getByteArrayExtra("bitmap");
		Bitmap clipped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(clipped.getWidth(), clipped.getHeight());
		assertEquals(Color.BLUE, clipped.getPixel(clipped.getWidth() / 2, clipped.getHeight() / 2));
	}

	@Test
	public void atRestTheOrderTabsRefuse() {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		// The right button of the confirmation dialog applies the switch to rest, which the
		// backend stores as "rest".
		main.findViewById(R.id.imgv_swith).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		AppHost.waitUntil(() -> "状态已切换，20分钟以后生效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("rest", stored("status"));
		main.findViewById(R.id.imgv_main_set_price).performClick();
		// The toast is read with no wait, so the refusal happens locally without a request.
		assertEquals("休息时不能接单取件，请去个人中心改成工作状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWorkDaysAreSaved() {
		AppHost.login("13800000001", "123456");
		PersionalInfoStatusActivity status = AppHost.launch(PersionalInfoStatusActivity.class);
		// The initial selection comes from the logged-in courier's stored work days.
		assertTrue(status.findViewById(R.id.button_fir).isSelected());
		assertTrue(!status.findViewById(R.id.button_sat).isSelected());
		status.findViewById(R.id.button_mon).performClick();
		status.findViewById(R.id.button_sat).performClick();
		status.findViewById(R.id.btn_sure).performClick();
		AppHost.waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		// After toggling button_mon and button_sat, the backend and the device copy must both hold
		// the same string.
		assertEquals("23456", stored("workday"));
		assertEquals("23456", SpUtil.getCourierInfo(status).workday);
	}

	@Test
	public void theNewLoginPasswordIsCheckedSavedAndLogsIn() {
		PersionalInformationActivity info = openProfile();
		info.findViewById(R.id.rl_center_info_safe).performClick();
		Activity safe = AppHost.follow();
		((EditText) safe.findViewById(R.id.et_old_psd)).setText("111111");
		((EditText) safe.findViewById(R.id.et_new_psd)).setText("abc123");
		safe.findViewById(R.id.btn_confirm).performClick();
		// A wrong old password is refused without waiting, before any request.
		assertEquals("输入的旧密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) safe.findViewById(R.id.et_old_psd)).setText("123456");
		safe.findViewById(R.id.btn_confirm).performClick();
		AppHost.waitUntil(safe::isFinishing);
		// The backend keeps the MD5 digest of the new password, as computed by CourierModule.md5.
		assertEquals(CourierModule.md5("abc123"), stored("password"));

		info.findViewById(R.id.btn_center_log_out).performClick();
		// Stopped services come back in stop order, so log out must stop XMPPService before
		// LocationService.
		assertEquals(XMPPService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		LoadActivity load = AppHost.follow();
		((EditText) load.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) load.findViewById(R.id.et_pass)).setText("abc123");
		load.findViewById(R.id.btn_load).performClick();
		MainActivity main = AppHost.follow();
		assertNotNull(main);
	}
}
