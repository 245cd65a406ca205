/*
 * Robolectric tests for the courier's QR card and the invite screens. Each test resets the
 * backend, logs a courier in and opens a screen. scan then reads back what that screen's QR image
 * encodes using the ZXing reader. The checks compare the decoded text with the courier's id, uuid
 * and phone rather than comparing pixels.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.PersionalInviteAdminMain;
import com.jalreto.zto.activitys.PersionalInviteMain;
import com.jalreto.zto.activitys.PersionalMyInvite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR card and the invite screens. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		// The reset gives each test the courier 1001 with the uuid and phone that the decoded
		// codes are checked against.
		AppHost.backend().reset();
	}

	/** What a phone reads from the QR code that the image view shows. */
	private static String scan(Activity activity, int id) throws Exception {
		// The image view must hold a BitmapDrawable; any other drawable makes this cast throw and
		// fails the test.
		Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Copies the ARGB pixels row by row with a stride equal to the width, which is the layout
		// RGBLuminanceSource reads.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white; decode throws when no QR code is
		// found, failing the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void theQrCardAndTheInvitePageCarryTheCourier() throws Exception {
		// centre logs in and taps the card entry of the personal centre; it returns the main
		// screen, so the invite entry can be tapped from it later.
		MainActivity main = AppHost.centre("13800000001", "123456", R.id.rl_center_card);
		Activity card = AppHost.follow();
		assertTrue(AppHost.screen(card).contains("[张伟 顺达快递]"));
		// The card's code holds a JSON object with courierId, uuid and phoneNumber.
		JsonObject scanned = JsonParser.parseString(scan(card, R.id.imgv_my_code)).getAsJsonObject();
		assertEquals("1001", scanned.get("courierId").getAsString());
		assertEquals("a1f3c9d21001", scanned.get("uuid").getAsString());
		assertEquals("13800000001", scanned.get("phoneNumber").getAsString());

		main.findViewById(R.id.rl_center_invite).performClick();
		Activity help = AppHost.follow();
		// The invite page is a web view, so the test reads the last URL it loaded; its
		// inviteFriends parameter carries the courier as JSON.
		String url = shadowOf((WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl();
		assertTrue(url, url.contains("forwardInviteFriends.action?inviteFriends={") && url.contains("\"uuid\":\"a1f3c9d21001\""));
	}

	@Test
	public void theInviteScreensShowDownloadCodesForTheCourier() throws Exception {
		AppHost.login("13800000001", "123456");
		Activity client = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PersionalInviteMain.class));
		// The client invite code points at the share page with appType 1, and the courier code on
		// the same screen carries the courier's JSON.
		assertTrue(scan(client, R.id.imgv_app_code).endsWith("/app/share.action?appType=1&uuid=a1f3c9d21001"));
		assertTrue(scan(client, R.id.imgv_courier_code).contains("\"courierId\":\"1001\""));
		Activity mine = AppHost.launch(PersionalMyInvite.class);
		assertTrue(scan(mine, R.id.imgv_app_code).endsWith("/app/share.action?appType=3&uuid=a1f3c9d21001"));
		Activity admin = AppHost.launch(PersionalInviteAdminMain.class);
		// The admin screen's code must decode to the same text as my-invite, which was checked
		// above to end with appType 3 and this uuid.
		assertEquals(scan(mine, R.id.imgv_app_code), scan(admin, R.id.imgv_app_code));
		assertTrue(AppHost.screen(admin).contains("[扫一扫，下载快递员端]"));
	}
}
