/*
 * Wraps another exception, so printing this one's stack trace or converting it to a string prints
 * the wrapped exception's trace instead.
 */
package com.jalreto.zto.im.http;

/**
 * 
 * 
 * Http处理异常类
 * 
 */
public class HttpOperateException extends Exception {

	private static final long serialVersionUID = 5422352613308800172L;

	// 异常
	private Exception mException;

	public HttpOperateException(Exception ex) {
		mException = ex;
	}

	@Override
	public String toString() {
		mException.printStackTrace();
		return "您的程序崩溃了!请注意检查代码  onHttpFinish";
	}

	@Override
	public void printStackTrace() {
		mException.printStackTrace();
	}
}
