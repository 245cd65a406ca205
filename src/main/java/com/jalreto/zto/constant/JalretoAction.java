/*
 * Constants shared across the app's screens: broadcast action strings, intent extra keys and
 * integer codes. A sender and a receiver only match when both use the same constant, so changing a
 * value here changes it for both sides at once.
 */
package com.jalreto.zto.constant;

/**
 * 
 * ClassName: JalretoAction
 */
public class JalretoAction {
	// 最新消息的广播
	public static final String PUSH_MESSAGE_ACTION = "com.albelio.ckuaitu.push";
	/**
	 * REQUEST (100) and REQUEST_FORWARD_RESULT (101) are different values, so a handler comparing
	 * codes can tell the two apart. Any new code must differ from both.
	 */
	public static final int REQUEST = 100;
	public static final String Company_VIEW_MODEL = "company_page_model";
	/**
	 * The click and edit values (1 and 2) repeat in the messenger pair below. The number alone
	 * does not say which page it belongs to; the key it travels under, company_page_model or
	 * messenger_page_model, does.
	 */
	public static final int COMPANY_VIEW_MODEL_CLICK = 1;
	public static final int COMPANY_VIEW_MODEL_EDIT = 2;
	public static final String MESSENGER_VIEW_MODEL = "messenger_page_model";
	public static final int MESSENGER_VIEW_MODEL_CLICK = 1;
	public static final int MESSENGER_VIEW_MODEL_EDIT = 2;
	public static final String EXIT = "exit";
	public static final String EMPLOYEE_LOCUS_MESSENGER_ID = "locus_messenger_id";
	public static final String EMPLOYEE_LOCUS_MESSENGER_NAME = "locus_messenger_name";
	public static final String EMPLOYEE_COMMUNICATION_MESSENGER_LIST = "communication_messenger_list";
	public static final String DISPLAY_DISTRICT_FLAG = "display_region_flag";
	/**
	 * Broadcast action strings must match exactly between the sender and the receiver's filter, so
	 * keep this value spelled as it stands.
	 */
	public static final String LOCAION_ACTION = "com.albelio.android.location";  // 地理位置广播
	
	public static final String NOTIFICATION_TO_DETAIL = "notification_to_detail";// 跳转消息详情
	
	/** key **/
	public static final String KEY_COUNTRY = "country";// 国家
	public static final String KEY_PHONE_NUMBER = "phone";// 电话号码
	public static final String KEY_ORDER_ID = "orderId";// 订单编号
	
	/** 语音 **/
	public static final String STAFFCOMMUNICATION_TITLE = "staff_communication_title";
	public static final String STAFFCOMMUNICATION_CONTENT = "staff_communication_content";
	public static final String STAFFGROUPFRAGMENT_COMMUNICATION = "staff_group_fragment_communication";
	public static final String QUOTE_TO_SHIPMENT = "quote_to_shipment";// 跳转到下运单的action
	
	/*************询价*************/
	public static final String QUOTE_TYPE_TITLE = "quote_type_title";// 标题
	public static final String QUOTE_TYPE_ADDRESS = "quote_type_address";// 地址
	public static final String QUOTE_TYPE_PARAMS = "quote_type_params";// 参数
	public static final String QUOTE_TYPE_COUNTRY_CODE = "quote_type_country_code";// 参数
	public static final String QUOTE_TYPE_PROVICE_CODE = "quote_type_provice_code";// 参数
	public static final String QUOTE_TYPE_CITY_CODE = "quote_type_city_code";// 参数
	public static final String QUOTE_TYPE_DISTRICT_CODE = "quote_type_district_code";// 参数
	public static final String QUOTE_TYPE_WEIGHT = "quote_type_weight";// 天重
	
	public static final String QUOTE_PRODUCT_TITLE = "quote_product_title";// 标题
	public static final String QUOTE_PRODUCT_ID = "quote_product_id";// 外部产品id
	public static final String QUOTE_PRODUCT_PARAMS = "quote_product_params";// 参数
	public static final String QUOTE_PRODUCCT_COMPANY_ID = "quote_product_company_id";// 公司id
			
	/**
	 * The two filter strings below share a prefix but differ in the last segment. A receiver
	 * registered for one will not get broadcasts sent with the other.
	 */
	public static final String CREDIT_REGRESH_FILTER = "com.jalreto.cast.credit_refresh";	// 信用距离原则广播的接收filter
	
	public static final String ACCOUNT_SUM_MONEY_FILTER = "com.jalreto.cast.account_money_refresh";	// 账户余额原则广播的接收filter
	
	/********************** 打包 **********************/
	public static final int ORDER_UPDATE_STATUS_ICON = 10001;
	public static final String ORDER_TO_HOME = "order_to_home";
	/**运单扫描跳转的消息Url**/
	public static final String ORDER_TO_LINK = "order_to_link";
	
	public static final int ORDER_EXPAND_GROUP = 1000;
	
	
	/** 运单编辑 **/
	public static final String CREDIT_TOTAL_COUNT = "credit_total_count";
	public static final String CREDIT_AVAILABLE_COUNT_REQUEST = "credit_available_count_request";
	public static final String CREDIT_AVAILABLE_COUNT_RESPONSE = "credit_available_count_response";
	
	public static final int REQUEST_FORWARD_RESULT = 101;
	
	public static final int ORDER_TO_DETAIL = 10002;	// 订单编辑页面退出，刷新订单详情页

	/** 订单 **/
	public static final String ORDER_INDEX = "order_index";
	public static final String ORDER_INFORMATION = "order_information";

}
