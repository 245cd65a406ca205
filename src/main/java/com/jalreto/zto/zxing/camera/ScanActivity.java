package com.jalreto.zto.zxing.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.jalreto.zto.R;

/**
 * Base of the scanners started for result: frames come from the camera preview on R.id.preview_view,
 * or from onFrame / decodeFrame; each text read goes to onDecoded. R.id.ll_back closes the scanner.
 */
public abstract class ScanActivity extends Activity implements PreviewDecoder.OnDecodeListener,
		View.OnClickListener {

	/**
	 * Starts decoding the preview shown on R.id.preview_view.
	 */
	protected PreviewDecoder startPreview() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		return new PreviewDecoder(surfaceView.getHolder(), this);
	}

	/**
	 * Decodes one YUV preview frame; true if a code was read.
	 */
	public boolean onFrame(byte[] yuv, int width, int height) {
		return deliver(PreviewDecoder.decode(yuv, width, height));
	}

	/**
	 * Decodes a picture; true if a code was read.
	 */
	public boolean decodeFrame(Bitmap bitmap) {
		return deliver(PreviewDecoder.decode(bitmap));
	}

	private boolean deliver(String text) {
		if (text != null) {
			onDecoded(text);
		}
		return text != null;
	}

	/**
	 * Returns result as the extra "result" and closes the scanner.
	 */
	protected void finishWithResult(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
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
