/*
 * Named integer error codes grouped by feature: SMS captcha, user login and registration, and cash
 * withdrawal. As static final int literals they are compile-time constants inlined into every
 * class that reads them, so changing a value requires recompiling those classes.
 */
package com.jalreto.zto.constant;

public class ErrorCode {
	// Captcha
	public static final int CAPTCHA_SMS_REQUEST_ERROR_PHONEFORMAT_CODE = 100074;
	public static final int CAPTCHA_SMS_REQUEST_ERROR_GETVAILCODE_CODE = 100078;
	public static final int CAPTCHA_SMS_REQUEST_ERROR_CODE_IS_INVALID = 100107;
	
	// user
	public static final int USER_LOGIN_ERROR_PARAM_CODE = 100005;
	public static final int USER_REGISTER_ERROR_VAIL_CODE = 100006;
	
	//提现
	public static final int FIND_EXTRACT_CASH_PWD_FAILED = 100109;//提现密码找回失败
	public static final int MODIFY_EXTRACT_CASH_PWD_FAILED = 100110;//提现密码重置失败
	public static final int SET_EXTRACT_CASH_PWD_FAILED = 100111;//提现密码设置失败
	public static final int PAY_PASSWORD_ERROR = 700001;//支付密码错误
	/**
	 * CASH_ACCOUNT_REQUEST_ERROR and CASH_ACCOUNT_NOT_EXIST carry no description. The withdrawal
	 * group mixes the 1001xx, 6000xx and 7000xx ranges.
	 */
	public static final int CASH_ACCOUNT_REQUEST_ERROR = 700002;
	public static final int ADD_COURIER_CASH_ACCOUNT_ERROR_CODE = 600001;//添加提现账号失败
	public static final int CASH_ACCOUNT_IS_EXIST_ERROR_CODE = 600002;//添加的账号已经存在
	public static final int CASH_ACCOUNT_NOT_EXIST = 600003;
}
