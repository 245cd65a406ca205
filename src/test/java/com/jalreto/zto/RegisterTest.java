/*
 * Robolectric tests of the registration flow that starts at the login screen. verifyPhone does the
 * shared first step of sending and typing the SMS code; the tests then cover the new-account form,
 * refusal at the first step, and activation of a pre-created account. Pickers for area, company
 * and recommender are started by the app, opened by hand, and their results handed back through
 * AppHost.returnResult or by resuming the registering screen. Each test starts from a reset
 * backend and ends by logging in or checking what the backend stored.
 */
package com.jalreto.zto;

import static com.jalreto.zto.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.jalreto.zto.activitys.CameraActivity;
import com.jalreto.zto.activitys.GetCodeActivity;
import com.jalreto.zto.activitys.LoadActivity;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.SignActivity;
import com.jalreto.zto.activitys.UserInfoActivity;
import com.jalreto.zto.barcode.CaptureActivity;
import com.jalreto.zto.set.HelpActivity;
import com.jalreto.zto.util.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register or activate an account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
	}

	/** From the login screen: register, type the phone, request and type the SMS code, verify. */
	private static GetCodeActivity verifyPhone(String phone, boolean rightCode) {
		LoadActivity load = AppHost.loginScreen();
		load.findViewById(R.id.btn_register).performClick();
		GetCodeActivity reg = AppHost.follow();
		type(reg, R.id.et_phone, phone);
		reg.findViewById(R.id.btn_send_code).performClick();
		AppHost.waitUntil(() -> "发送短信成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = AppHost.backend().lastSmsCode(phone);
		// A wrong code is "000000", or "111111" when the real code happens to be "000000", so it
		// never matches.
		type(reg, R.id.et_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btn_next).performClick();
		return reg;
	}

	@Test
	public void aNewCourierRegistersAndLogsIn() throws Exception {
		GetCodeActivity reg = verifyPhone("13900000009", true);
		// The second step only becomes visible once the backend has accepted the code.
		AppHost.waitUntil(() -> reg.findViewById(R.id.sl_register_step2).getVisibility() == View.VISIBLE);

		reg.findViewById(R.id.tv_terms).performClick();
		assertEquals(HelpActivity.class, AppHost.follow().getClass());

		type(reg, R.id.et_step3_name, "赵六");
		type(reg, R.id.et_step3_nick_name, "小赵");
		reg.findViewById(R.id.tv_step3_scope).performClick();
		Activity province = AppHost.follow();
		AppHost.clickRow((ListView) province.findViewById(R.id.lv_center_info), "上海市");
		Activity city = AppHost.follow();
		AppHost.clickRow((ListView) city.findViewById(R.id.lv_center_info), "上海市");
		Activity district = AppHost.follow();
		AppHost.clickRow((ListView) district.findViewById(R.id.lv_center_info), "浦东新区");
		// Picking the district finishes all three picker screens; the registering screen is then
		// resumed so it shows the chosen area.
		AppHost.waitUntil(() -> province.isFinishing() && city.isFinishing() && district.isFinishing());
		AppHost.resume(reg);
		assertEquals("上海市上海市浦东新区", ((TextView) reg.findViewById(R.id.tv_step3_scope)).getText().toString());

		reg.findViewById(R.id.tv_step3_company).performClick();
		Intent pick = AppHost.nextStarted();
		Activity companies = AppHost.open(pick);
		// Companies are listed under letter headers, as the bracketed screen text shows.
		assertTrue(AppHost.screen(companies).contains("[A] [安捷物流] [S] [顺达快递]"));
		AppHost.clickRow((ListView) companies.findViewById(R.id.lv_center_info), "顺达快递");
		AppHost.returnResult(reg, pick, companies);

		reg.findViewById(R.id.iv_scan).performClick();
		Intent scan = AppHost.nextStarted();
		CaptureActivity capture = AppHost.open(scan);
		// onFrame returns true when the frame decodes; the QR code carries the recommender's phone
		// and app type as JSON.
		assertTrue(capture.onFrame(AppHost.codeFrame("{\"phoneNumber\":\"13800000002\",\"appType\":2}", BarcodeFormat.QR_CODE, 240, 240), 240, 240));
		AppHost.returnResult(reg, scan, capture);
		assertEquals("13800000002", ((TextView) reg.findViewById(R.id.et_recommender_phone)).getText().toString());

		type(reg, R.id.et_login_password, "abc123");
		reg.findViewById(R.id.btn_next3).performClick();
		LoadActivity load = AppHost.follow();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = AppHost.backend().courier("13900000009");
		// The stored company id, area code and recommender type must be those of the company,
		// district and scanned recommender picked above.
		assertEquals("11", stored.get("companyId").getAsString());
		assertEquals("310115", stored.getAsJsonObject("area").get("areaCode").getAsString());
		assertEquals("2", stored.get("recommenderType").getAsString());

		type(load, R.id.et_phone, "13900000009");
		type(load, R.id.et_pass, "abc123");
		load.findViewById(R.id.btn_load).performClick();
		MainActivity main = AppHost.follow();
		assertEquals("赵六", SpUtil.getCourierInfo(main).realName);
	}

	@Test
	public void aWrongCodeOrARegisteredPhoneStopsAtTheFirstStep() {
		GetCodeActivity reg = verifyPhone("13900000009", false);
		AppHost.waitUntil(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, reg.findViewById(R.id.sl_register_step2).getVisibility());
		// A phone that is already registered is refused at the same step even with the right code.
		GetCodeActivity again = verifyPhone("13800000001", true);
		AppHost.waitUntil(() -> "已注册请登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, again.findViewById(R.id.sl_register_step2).getVisibility());
	}

	@Test
	public void aPreCreatedAccountSetsItsPasswordUploadsItsIdCardAndLogsIn() {
		// This phone belongs to a pre-created account, so verification leads to the set-password
		// screen instead of the form.
		verifyPhone("13800000003", true);
		Activity setPsd = AppHost.follow();
		assertTrue(AppHost.screen(setPsd).contains("[王强] [安捷物流] [快递员]"));
		// The call count before the attempt shows that the short password is refused without a
		// request.
		int sent = AppHost.backend().calls("/courier/setPassword.action");
		type(setPsd, R.id.et_psd, "wq12");
		setPsd.findViewById(R.id.btn_info).performClick();
		assertEquals("密码不能少于六位,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, AppHost.backend().calls("/courier/setPassword.action"));
		type(setPsd, R.id.et_psd, "wq1234");
		setPsd.findViewById(R.id.btn_info).performClick();
		UserInfoActivity info = AppHost.follow();
		assertTrue(AppHost.screen(info).contains("[王强] [快递员] [安捷物流]"));

		info.findViewById(R.id.imgv_id_card_positive).performClick();
		Intent photo = AppHost.nextStarted();
		Bitmap picture = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		// The camera thumbnail comes back as a result, after which the app starts the upload
		// screen with it.
		shadowOf(info).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Intent upload = AppHost.nextStarted();
		CameraActivity camera = AppHost.open(upload);
		camera.findViewById(R.id.tv_upload).performClick();
		AppHost.waitUntil(camera::isFinishing);
		AppHost.returnResult(info, upload, camera);
		// The front of the ID card is stored in the courier record once the upload screen has
		// finished.
		assertTrue(AppHost.backend().courier("13800000003").has("idCardA"));
		info.findViewById(R.id.iv_sign).performClick();
		SignActivity sign = AppHost.follow();
		AppHost.drawStroke(sign.findViewById(R.id.hv));
		sign.findViewById(R.id.btn_upload).performClick();
		AppHost.waitUntil(sign::isFinishing);
		assertEquals("上传签名成功", ShadowToast.getTextOfLatestToast());

		int submitted = AppHost.backend().calls("/courier/courierInfo.action");
		info.findViewById(R.id.btn_next).performClick();
		MainActivity main = AppHost.follow();
		assertEquals("1003", SpUtil.getCourierInfo(main).courierId);
		// Moving on sends exactly one courier info request and logs the account in with its
		// courier id.
		assertEquals(submitted + 1, AppHost.backend().calls("/courier/courierInfo.action"));
	}
}
