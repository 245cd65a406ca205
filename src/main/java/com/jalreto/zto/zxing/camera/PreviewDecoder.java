package com.jalreto.zto.zxing.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scanners' frame source: shows the back camera's preview (portrait) on a SurfaceView, decodes
 * one preview frame at a time on a background thread and reports a decoded text on the main
 * thread. The static decode methods read a barcode or QR code from a YUV frame or a bitmap.
 */
public class PreviewDecoder implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface OnDecodeListener {
		void onDecoded(String text);
	}

	private OnDecodeListener listener;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Handler mainHandler = new Handler();
	private boolean scanning = false;

	public PreviewDecoder(SurfaceHolder holder, OnDecodeListener listener) {
		this.listener = listener;
		holder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			return;
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		scanning = true;
		requestFrame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		scanning = false;
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
	}

	/**
	 * 继续扫描: asks the camera for the next preview frame.
	 */
	public void requestFrame() {
		if (scanning && camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	public void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH
					: Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {

			@Override
			public void run() {
				// The sensor is landscape and the screen portrait, so the frame is turned upright
				// first; 1D codes are then read along the screen's width.
				final String text = decode(rotate(data, size.width, size.height), size.height,
						size.width);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!scanning) {
							return;
						}
						if (text != null) {
							listener.onDecoded(text);
						} else {
							requestFrame();
						}
					}
				});
			}
		});
	}

	private static byte[] rotate(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		return rotated;
	}

	/**
	 * Decodes the luminance (Y) plane of a YUV preview frame; null if no code is found.
	 */
	public static String decode(byte[] yuv, int width, int height) {
		return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
	}

	/**
	 * Decodes a bitmap; null if no code is found.
	 */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
