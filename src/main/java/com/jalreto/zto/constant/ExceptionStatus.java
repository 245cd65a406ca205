/*
 * Integer status codes: 100–106 cover request, response, parsing and database outcomes, 0 means
 * request success, and 6000xx/7000xx cover credit exchange. REQUEST_SUCCESS (0) and
 * RESPONSE_SUCCESS (104) are different values and can't stand in for each other.
 */
package com.jalreto.zto.constant;

public class ExceptionStatus {
	public static final int REQUEST_EXECEPTION = 100;
	public static final int RESPONSE_EXECEPTION = 101;
	public static final int PARSE_EXECEPTION = 102;
	public static final int RESPONSE_ERROR = 103;
	public static final int RESPONSE_SUCCESS = 104;
	public static final int OPERATION_DATABASE_ERROR = 105;
	public static final int REQUEST_SUCCESS = 0;
	public static final int ALREADY_EXISTS = 106;//数据已经存在
	
	/**
	 * Falls in the same 6000xx range as ErrorCode's cash-account codes (600001–600003) without
	 * repeating any of them.
	 */
	public static final int CREDIT_NOT_DEFAULT_ACCOUNT = 600006; //设置积分的时候没账号
	
	public static final int CREDIT_SERVER_ERROR = 700003; //积分兑换服务器出错
	public static final int CREDIT_TOO_LOW = 700004; //兑换后余额小于设置的提现余额
}
