/*
 * Callbacks for whether a receipt request succeeded or failed.
 */
package com.jalreto.zto.interactor.listener;

/**
 * 类描述：回执回调函数
 * <p/>
 */
public interface OnReceiptListener {

    public void requestSuccess();

    public void requestFalse();
}
