/*
 * Becomes the process-wide default uncaught-exception handler. It logs the exception with the
 * thread name and package, then passes it to the handler that was installed before it.
 */
package com.jalreto.zto.common.exception;

import android.content.Context;

import com.jalreto.zto.util.LogUtil;

/**
 * Logs any uncaught exception and then hands it on to the handler that was the default before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = MyCrashHandler.class.getSimpleName();

	private static MyCrashHandler mInstance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static synchronized MyCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new MyCrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping a repeat init keeps mDefaultHandler from pointing at this object, which would
		// make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(TAG, ex, "uncaught exception in thread " + thread.getName() + " of "
				+ mContext.getPackageName());
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
