/*
 * Callbacks a view implements so that work can show and hide progress.
 */
package com.jalreto.zto.common;

public interface BaseViewlistener {
	public void showProgress();

	public void hideProgress();

}
