/*
 * Two stateless view helpers: one changes a view's visibility only when it differs from the
 * current value and ignores a null view; the other hides the soft keyboard for a window token.
 */
package com.jalreto.zto.im.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers for the chat screens.
 */
public class UiUtilities {

	public static void setVisibilitySafe(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void hideInputMethod(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
}
