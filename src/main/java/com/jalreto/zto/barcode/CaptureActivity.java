package com.jalreto.zto.barcode;

import android.os.Bundle;

import com.jalreto.zto.R;
import com.jalreto.zto.zxing.camera.ScanActivity;

/**
 * 扫描推荐人二维码, started for result: the first text read is returned as the extra "result".
 * Frames come from the camera preview, or from onFrame / decodeFrame.
 */
public class CaptureActivity extends ScanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_capture);
		startPreview();
	}

	@Override
	public void onDecoded(String text) {
		finishWithResult(text);
	}
}
