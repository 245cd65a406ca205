/*
 * Exercises the personal centre's signature screens in native graphics mode, so bitmaps drawn and
 * compressed in the test hold real pixels. Navigation goes from login to the mine tab to the
 * signature entry. Which activity opens depends on whether the courier's backend record holds a
 * sign path. The first test draws, uploads and deletes through the UI and checks the backend's
 * file store. The second seeds a PNG and the record directly, then checks the bitmap the screen
 * downloads.
 */
package com.jalreto.zto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.jalreto.zto.activitys.CourierSignActivity;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.activitys.PersionalMySignActivity;
import com.jalreto.zto.activitys.PersionalMysignShowActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** My signature, from the personal centre: drawn, uploaded, shown (downloaded) and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
	@Rule
	public final AppHost.Ends ends = new AppHost.Ends();

	@Before
	public void setUp() throws Exception {
		AppHost.backend().reset();
		// Marks external storage as mounted before each test, so any app code that checks the
		// storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static JsonObject courier() {
		return AppHost.backend().courier("13800000001");
	}

	private static void toast(String text) {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The signature picture the screen shows. */
	private static Bitmap shown(PersionalMysignShowActivity screen) {
		return ((BitmapDrawable) screen.findViewById(R.id.imgv_sign).getBackground()).getBitmap();
	}

	/** Personal centre -> my signature: the screen it opens. */
	private static <T extends android.app.Activity> T mySignature() {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		return mySignature(main);
	}

	private static <T extends android.app.Activity> T mySignature(MainActivity main) {
		main.findViewById(R.id.rl_center_sign).performClick();
		return AppHost.follow();
	}

	@Test
	public void aSignatureIsDrawnUploadedShownAndDeleted() {
		MainActivity main = AppHost.login("13800000001", "123456");
		main.findViewById(R.id.imgv_main_mine).performClick();
		PersionalMySignActivity none = mySignature(main);
		none.findViewById(R.id.btn_sign).performClick();
		CourierSignActivity pad = AppHost.follow();
		AppHost.drawStroke(pad.findViewById(R.id.hv));
		pad.findViewById(R.id.btn_sure).performClick();
		PersionalMysignShowActivity shown = AppHost.follow();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String sign = courier().get("sign").getAsString();
		// The stored path is /files/ plus a name starting with sign1001_, and the file store is
		// keyed by that name without the /files/ prefix.
		assertTrue(sign, sign.startsWith("/files/sign1001_"));
		assertTrue(AppHost.backend().fileBytes(sign.substring("/files/".length())).length > 0);
		assertNotNull(shown(shown));
		// Once a sign path is stored, the same centre entry opens the show screen instead of the
		// drawing prompt.
		assertEquals(PersionalMysignShowActivity.class, mySignature(main).getClass());

		shown.findViewById(R.id.btn_remove).performClick();
		assertTrue(AppHost.screen(shown).contains("[删除签名后需要重新签名，确定删除吗？]"));
		// Confirming the dialog with right_button deletes the signature: the app returns to the
		// drawing pad, the backend path becomes empty and the file is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertEquals(CourierSignActivity.class, AppHost.follow().getClass());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", courier().get("sign").getAsString());
		assertNull(AppHost.backend().fileBytes(sign.substring("/files/".length())));
		assertEquals(PersionalMySignActivity.class, mySignature(main).getClass());
	}

	@Test
	public void aSignatureKeptOnTheStandInIsDownloadedAndShown() {
		// A 60 by 30 black PNG is stored and linked to courier 1001 directly, so only the download
		// path is tested; a shown width of 60 proves the bitmap came from that file.
		Bitmap drawn = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		drawn.eraseColor(Color.BLACK);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		drawn.compress(Bitmap.CompressFormat.PNG, 100, png);
		AppHost.backend().putFile("sign1001_7.png", png.toByteArray(), "image/png");
		AppHost.backend().store().courierById("1001").addProperty("sign", "/files/sign1001_7.png");

		PersionalMysignShowActivity shown = mySignature();
		toast("成功");
		assertEquals(60, shown(shown).getWidth());
	}
}
