package com.jalreto.zto.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.jalreto.zto.R;
import com.jalreto.zto.zxing.camera.PreviewDecoder;

/**
 * 扫描推荐人二维码, started for result: the first text read is returned as the extra "result".
 * Frames come from the camera preview, or from onFrame / decodeFrame.
 */
public class CaptureActivity extends Activity implements View.OnClickListener,
		PreviewDecoder.OnDecodeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.ll_back).setOnClickListener(this);
		new PreviewDecoder(surfaceView.getHolder(), this);
	}

	/**
	 * Decodes one YUV preview frame; true if a code was read.
	 */
	public boolean onFrame(byte[] yuv, int width, int height) {
		String text = PreviewDecoder.decode(yuv, width, height);
		if (text != null) {
			onDecoded(text);
		}
		return text != null;
	}

	/**
	 * Decodes a picture; true if a code was read.
	 */
	public boolean decodeFrame(Bitmap bitmap) {
		String text = PreviewDecoder.decode(bitmap);
		if (text != null) {
			onDecoded(text);
		}
		return text != null;
	}

	@Override
	public void onDecoded(String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
