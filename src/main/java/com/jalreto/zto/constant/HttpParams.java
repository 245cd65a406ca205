/*
 * String key names grouped by feature, plus two status words and a single int. All are literal
 * compile-time constants, so readers get the text inlined and must be recompiled after a change.
 * The names are not unique across groups: several constants hold identical text, so if two of them
 * go into one key-value map, the second put replaces the first.
 */
package com.jalreto.zto.constant;

public class HttpParams {
	public static final String KEY_DEFAULT = "default";

	public static final String TYPE = "type";
	public static final String ID = "id";

	public static final String MESSAGE_NEWS = "subJalretoMsg"; // 新闻
	public static final String MESSAGE_LOGISTICS = "subLogisticsMsg"; // 物流公告
	public static final String MESSAGE_ORDER = "subOrderMsg"; // 运单异动消息

	public static final String LATITUDE = "latitude"; // 纬度
	public static final String LONGITUDE = "longitude"; // 经度

	public static final String DISTANCE = "distance";

	public static final String REQUEST_LIST_PAGE = "currentPage";

	/**
	 * LOGIN_USER and REGISTER_PHONE are both "phoneNumber", and LOGIN_PASSWORD and
	 * REGISTER_PASSWORD are both "password". Login and registration therefore use the same names
	 * for phone and password.
	 */
	public static final String LOGIN_USER = "phoneNumber";
	public static final String LOGIN_PASSWORD = "password";
	public static final String USER_ID = "userId";

	// 注册
	public static final String REGISTER_CODE = "code";
	public static final String REGISTER_PHONE = "phoneNumber";
	public static final String REGISTER_NAME = "nickName";
	public static final String REGISTER_PASSWORD = "password";
	public static final String REGISTER_VERIFY_CODE = "captcha";
	public static final String REGISTER_TYPE = "registerType";
	public static final String REGISTER_STATUS = "isRegister";

	public static final String SELECTTYPE = "selectType";
	public static final String SELECTID = "selectId";
	public static final String IDS = "ids";

	public static final String OWNER_ORDER_GET_KEYWORD = "keyword";

	// 接单界面
	public static final String ODERTIME = "orderTime";
	public static final String ORDER_ID = "orderId";
	public static final String COLLECTAREACODE = "areaCode";
	public static final String COLLECTQUANTITY = "collectQuantity";
	public static final String COLLECTWEIGHT = "collectWeight";
	/**
	 * The collection-location keys match the address-management keys below text for text. For
	 * example, COLLECTPERSON and ADDRESS_CONTACTPERSON are both "contactPerson", and
	 * COLLECTAREACODE and ADDRESS_AREACODE are both "areaCode". One map cannot hold a pickup
	 * location and a separate address at once.
	 */
	public static final String COLLECTADDRESSDETAIL = "addressDetail";
	public static final String COLLECTCOUNTRYCODE = "countryCode";
	public static final String COLLECTCOUNTRYNAME = "countryName";
	public static final String COLLECTPROVINCECODE = "provinceCode";
	public static final String COLLECTPROVINCENAME = "provinceName";
	public static final String COLLECTCITYCODE = "cityCode";
	public static final String COLLECTCITYNAME = "cityName";
	public static final String COLLECTAREANAME = "areaName";
	public static final String COLLECTPERSON = "contactPerson";
	public static final String COLLECTPHONE = "contactPhone";
	public static final String COLLECTTIME = "collectTime";
	public static final String MESSANGE_ID = "messageId";
	/**
	 * MESSENGER_UUID and COURIER_UUID are both "courierUuid", so either constant produces the same
	 * key.
	 */
	public static final String MESSENGER_UUID = "courierUuid";
	// 注册
	public static final String COUNTRY_CODE = "itdc";

	// 地址管理
	public static final String ADDRESS_SQL_TYPE = "sqlType";
	public static final String ADDRESS_ID = "addressId";
	/**
	 * ADDRESS_COUNTRYCODE is "countryCode", while COUNTRY_CODE under registration is "itdc". The
	 * two country keys are not interchangeable.
	 */
	public static final String ADDRESS_COUNTRYCODE = "countryCode";
	public static final String ADDRESS_COUNTRYNAME = "countryName";
	public static final String ADDRESS_PROVINCECODE = "provinceCode";
	public static final String ADDRESS_PROVINCENAME = "provinceName";
	public static final String ADDRESS_CITYCODE = "cityCode";
	public static final String ADDRESS_CITYNAME = "cityName";
	public static final String ADDRESS_AREACODE = "areaCode";
	public static final String ADDRESS_AREANAME = "areaName";
	public static final String ADDRESS_ADDRESSDETAIL = "addressDetail";
	public static final String ADDRESS_CONTACTPERSON = "contactPerson";
	public static final String ADDRESS_CONTACTPHONE = "contactPhone";
	public static final String ADDRESS_ISDEFAULT = "isDefault";
	public static final String ADDRESS_ISI18N = "isI18n";
	/**
	 * ADDRESS_REMARK and STARTORDERREMARK are both "remark".
	 */
	public static final String ADDRESS_REMARK = "remark";

	// 预下单
	public static final String STARTORDERREMARK = "remark";
	public static final String STARTORDERPRODUCTCODE = "productCode";

	// 工作状态
	public static final String COMPANY_NAME = "companyName";
	public static final String COMPANY_ID = "companyId";

	// 签收
	public static final String CREATETIME = "createTime";

	// 上报信息
	public static final String ISATOMIC = "isAtomic";
	public static final String CHANNEL_NAME = "channel";
	// 修改密码
	public static final String OPERATE_TYPE = "operateType";

	// 服务区域
	public static final String COURIER_UUID = "courierUuid";

	// 运价查询
	public static final String QUOTE_PRODUCT_EXPRESS_TYPE = "expressType";
	/**
	 * Origin and destination codes carry "From" and "To" suffixes, so one map can hold both ends
	 * of a route without keys clashing. The address and collection keys above lack this.
	 */
	public static final String QUOTE_TYPE_WEIGHT = "weight";
	public static final String QUOTE_TYPE_FROM_STATUS = "fromlsl18n";
	public static final String QUOTE_TYPE_FROM_COUNTRY = "countryCodeFrom";
	public static final String QUOTE_TYPE_FROM_PROVICE = "provinceCodeFrom";
	public static final String QUOTE_TYPE_FROM_CITY = "cityCodeFrom";
	public static final String QUOTE_TYPE_TO_STATUS = "toIsI18n";
	public static final String QUOTE_TYPE_TO_COUNTRY = "countryCodeTo";
	public static final String QUOTE_TYPE_TO_PROVICE = "provinceCodeTo";
	public static final String QUOTE_TYPE_TO_CITY = "cityCodeTo";

	// 反馈
	public static final String FEEDBACK_UUID = "uuid";
	public static final String FEEDBACK_CONTENT = "feedback";

	// 范围
	public static final String RANGE_ENQUIRY_COUNTRY_CODE = "countryCode";
	/**
	 * The range-enquiry keys reuse the plain "countryCode", "provinceCode", "cityCode" and
	 * "areaCode" names. The district level is sent under "areaCode", matching COLLECTAREACODE and
	 * ADDRESS_AREACODE.
	 */
	public static final String RANGE_ENQUIRY_PROVICE_CODE = "provinceCode";
	public static final String RANGE_ENQUIRY_CITY_CODE = "cityCode";
	public static final String RANGE_ENQUIRY_DISTRICT_CODE = "areaCode";

	// 错误信息
	public static final String RESPONSE_STATUS_ERROR = "error";
	/**
	 * Unlike the keys around them, these two hold status words, "error" and "success", rather than
	 * parameter names.
	 */
	public static final String RESPONSE_STATUS_SUCCESS = "success";

	// 汇率
	public static final String FX_RANGE_AMOUNT = "amount";
	public static final String FX_RANGE_SOURCE_CODE = "source";
	public static final String FX_RANGE_DESTINATION_CODE = "destination";

	// 个推
	public static final String DEVICE_INFO = "device";
	
	// 升级
	public static final String UPGRADE_DEVICE_TYPE = "deviceType";
	public static final String UPGRADE_APP_TYPE = "appType";
	
	// 删除订单
	public static final String PROFILE_ORDER_CANCEL_TYPE = "deltype";
	/**
	 * This is the only int in the class. Going by its name, it is a value for the "deltype" key
	 * above, not a key itself.
	 */
	public static final int PROFILE_ORDER_CANCEL_TYPE_VALUE = 1;
	
	// 积分兑换
	public static final String CREDIT_ACCOUNT = "collectAccountId";
	public static final String CREDIT_COUNT = "integral";
}
