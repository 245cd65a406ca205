package com.jalreto.zto.util.updown;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalreto.zto.bean.User;
import com.jalreto.zto.util.SpUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs signature uploads and the APK download on their own threads. An upload reports 21 (obj =
 * reply) when the server answers result "success", 22 for any other answer and 1000 when the
 * network fails; type 0 is the courier's own signature, whose URL becomes the stored courier's
 * sign. The APK download reports the percentage (1 to 100) as msg.what, 101 when the file is
 * complete and -1 when it fails.
 */
public class LoadUpLoadUtil {

	private static final int TYPE_COURIER_SIGN = 0;

	private static LoadUpLoadUtil mInstance;

	public static synchronized LoadUpLoadUtil getInstance() {
		if (mInstance == null) {
			mInstance = new LoadUpLoadUtil();
		}
		return mInstance;
	}

	public void upLoadFile(final HashMap<String, String> params, final String filePath, final String url,
			final String fileType, final Handler handler, final Context context, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String result = new LoadUpLoadMachine().requestPost(params, url, filePath, fileType);
					JSONObject json = result == null ? null : new JSONObject(result);
					if (json != null && "success".equals(json.optString("result"))) {
						if (type == TYPE_COURIER_SIGN) {
							User user = SpUtil.getCourierInfo(context);
							if (user != null) {
								user.sign = json.optString("resultText");
								SpUtil.saveCourierInfo(context, user);
							}
						}
						msg.what = 21;
						msg.obj = result;
					} else {
						msg.what = 22;
					}
				} catch (JSONException e) {
					msg.what = 22;
				} catch (IOException e) {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void apkLoad(final String url, final String dir, final String name, final Handler handler,
			Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadUpLoadMachine machine = new LoadUpLoadMachine();
				machine.setHandler(handler);
				int result = machine.getRemoteFileInputStream(url, dir, name);
				handler.sendEmptyMessage(result == 200 ? 101 : -1);
			}
		}).start();
	}
}
