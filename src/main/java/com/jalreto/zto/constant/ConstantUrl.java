/*
 * Holds the addresses of the server actions the app calls, plus the external-storage folders and
 * file names it uses, all as public static fields. Nearly every address is BaseUrl plus a path,
 * joined once in declaration order when the class is first initialized, and the storage folders
 * are resolved in that same initialization. Most fields are non-final, so any class can reassign
 * one. The final ones are still computed at run time from BaseUrl rather than inlined as
 * compile-time constants.
 */
package com.jalreto.zto.constant;

import android.os.Environment;

public class ConstantUrl {
	/**
	 * Not final, so the URLs below are built from its value at class initialization, not at
	 * compile time. Assigning a new BaseUrl later leaves every derived URL pointing at the old
	 * host. The system property "base.url", when set, takes the place of the literal.
	 */
	public static String BaseUrl = System.getProperty("base.url", "https://api.courier-service.example/service-base");
	/**
	 * UP_HOST is a literal of its own. Neither the "base.url" property nor a later change to
	 * BaseUrl reaches it, and unlike the BaseUrl literal it ends with a slash.
	 */
	public static String UP_HOST = "https://api.courier-service.example/";
	/**
	 * Addresses ending in "?" take a query string appended directly, e.g. LoadUrl + "phoneNumber="
	 * + number gives BaseUrl + "/courier/login.action?phoneNumber=…". Addresses without it, such
	 * as RANGE_ENQUIRY, need a "?" added before any query, or the parameters must go in a request
	 * body.
	 */
	public static String GetCode = BaseUrl + "/captcha/sms/request.action?"; // 获取验证码
	public static String LoadUrl = BaseUrl + "/courier/login.action?"; // 登录接口
	public static String Register = BaseUrl + "/courier/registerNew.action?"; // 注册
	public static String AuthCompanyUrl = BaseUrl + "/courier/isEmpAuth.action?"; // 判断管理员
	public static String managerUrl = BaseUrl + "/authEmp.action?"; // 管理员登录
	public static String upLoadInfoUrl = BaseUrl + "/courier/courierInfo.action?"; // 提交个人信息
	public static String checkPhoneUrl = BaseUrl + "/courier/verifyPhone.action?"; // 手机号码验证
	public static String setPsdUrl = BaseUrl + "/courier/setPassword.action?"; // 设置密码
	public static String checkVersion = BaseUrl + "/app/getLatestVersion.action?"; // 版本检测
	public static String findBackPsd = BaseUrl + "/courier/editCourierPassWord.action?"; // 找回密码
	public static String uploadll = BaseUrl + "/courier/updateGPS.action?"; // 上传经纬度
	public static String getNearby = BaseUrl + "/getNearbyAddress.action?"; // 获取附近地址
	public static String getOrders = BaseUrl + "/snatchBills/getSnatchBillsList.action?"; // 获取抢单列表
	public static String submitOrders = BaseUrl + "/snatchBills/editSnatchBills.action?"; // 提交订单
	public static String getPushMsgList = BaseUrl + "/message/getPushMsgList.action?"; // 获取推送消息列表
	public static String getNoFinishList = BaseUrl + "/order/getReceivedOrders.action?"; // 获取未完成订单列表
	public static String getWaybillList = BaseUrl + "/order/getOrderDetil.action?"; // 获取运单列表
	// 生成运单
	public static String SAVE_WAYBILL_REQUEST = BaseUrl + "/order/saveWaybill.action?";
	// 生成运单二维码
	public static final String GET_GENERATOR_QRCODE = BaseUrl + "/order/generatorQrCode.action?";
	/**
	 * upLoadImg and UP_HOST_URL name the same path and differ only in the trailing "?". Despite
	 * its name, UP_HOST_URL is built from BaseUrl, not from UP_HOST, so it follows the "base.url"
	 * property like the rest.
	 */
	public static String upLoadImg = BaseUrl + "/sign/addSign.action?";
	public static String UP_HOST_URL = BaseUrl + "/sign/addSign.action"; // 上传签名
	public static String upLoadCourierSign = BaseUrl + "/order/courierSign.action?";
	public static String upLoadCustomerSign = BaseUrl + "/order/customerSign.action?"; // 运单签收提交数据
	public static String getWaybillDetail = BaseUrl + "/hawb/getHawbByWbillId.action?"; // 获取运单详情
	public static String confirmOrder = BaseUrl + "/order/editOrderDetil.action?";
	public static String setWorkStatus = BaseUrl + "/courier/updateStatusAndWorkday.action?"; // 设置工作状态
	public static String custmorSign = BaseUrl + "/order/customerSideSign.action?"; // 无客户端待签上传
	public static String getSignInInfo = BaseUrl + "/courier/punchCardByuuid.action?"; // 获取考勤信息
	public static String getSignInListRequest = BaseUrl + "/courier/getPunchCardList.action?"; // 获取考勤记录
	public static String setSignInRequest = BaseUrl + "/courier/punchCard.action?"; // 设置考勤信息
	/**
	 * serviceArea and SetServiceArea further down hold identical addresses, so both reach the same
	 * action. Changing one does not change the other.
	 */
	public static String serviceArea = BaseUrl + "/courier/updateArea.action?"; // 修改服务区域
	public static String modifyPas = BaseUrl + "/user/editUserPassword.action?"; // 修改密码
	public static String modifyOtherPhone = BaseUrl + "/courier/updateOtherPhone.action?"; // 修改备用手机号码
	public static String delSign = BaseUrl + "/sign/delSign.action?"; // 删除签名
	public static String upLoadIdCardA = BaseUrl + "/courier/uploadIDCardA.action?"; // 上传身份证正面照
	public static String upLoadIdCardB = BaseUrl + "/courier/uploadIDCardB.action?"; // 上传身份证反面照
	public static String upLoadHead = BaseUrl + "/user/uploadAvatar.action?"; // 上传头像
	public static String GetSystemMessage = BaseUrl + "/order/getSystemMessage.action?"; // 初始化消息
	public static String SetServiceArea = BaseUrl + "/courier/updateArea.action?"; // 设置服务区域
	public static String POST_DEVICE_URL = BaseUrl + "/gather/device.action?"; // 推送设备信息
	
	/** 设置推送状态*/
	public static String NOTIFICATION_SUBSCRIBE = BaseUrl + "/user/messageSet.action";
	/** 点赞*/
	public static String NOTIFICATION_CHECK_PRAISE = BaseUrl + "/article/clickPraise.action";
	/** 获取赞列表*/
	public static String NOTIFICATION_GET = BaseUrl + "/article/getPraiseList.action";
	
	public static String confirmWaybill = BaseUrl + "/hawb/addHawb.action?"; // 确认运单表单
	public static String confirmWaybillPartInfo = BaseUrl + "/waybill/editWaybillPartInfo.action?"; // 设置运单信息
	public static String confirmPayment = BaseUrl + "/payment/checkout.action?";
	public static String confirmReceivables = BaseUrl + "/payment/paymentConfirm.action?";
	public static String uploadLog = BaseUrl + "/app/uploadLog.action?"; // 上传日志

	public static String RANGE_ENQUIRY = BaseUrl + "/SysSetting/getDeliveryScope.action"; // 区域查询
	public static String RESTRICTION_ENQUIRY = BaseUrl + "/SysSetting/getContraband.action"; // 违禁品查询
	public static String FX_RATE_CURRENCY_LIST_GET = BaseUrl + "/SysSetting/getCurrency.action"; // 货币汇率获取
	public static String FX_RATE_CALCULATE = BaseUrl + "/SysSetting/calculateRate.action"; // 汇率计算
	public static String ABOUT_FEEDBACK = BaseUrl + "/SysSetting/addFeedback.action"; // 反馈意见

	// 企业账号
	public static String GETDERAPTMENT = BaseUrl + "/manage/dept/gets.action?";
	public static String GETDERAPTMENTNUM = BaseUrl + "/manage/staff/gets.action?";
	public static String ADDSTAFF = BaseUrl + "/manage/staff/add.action?";
	public static String SETSTAFFSTATUS = BaseUrl + "/manage/staff/status.action?";
	public static String SETSTAFFAUTHORIZE = BaseUrl + "/manage/staff/authorize.action?";
	public static String SETSTAFFREVOKE = BaseUrl + "/manage/staff/revoke.action?";
	public static String GETLOCUS = BaseUrl + "/manage/getCourierTrajectory.action";  // 轨迹回放
	public static String GETDEPARTMENTANDSTAFF = BaseUrl + "/manage/getStaffsOfDeparment.action"; // 获取部门和人员
	public static String DELETE_STAFF = BaseUrl + "/manage/deleteStaff.action";  // 删除员工
	public static String GET_FRIENDS = BaseUrl + "/message/getFriends.action"; // 查询我的员工
	// 员工账号
	public static String GETSTAFF = BaseUrl + "/communicate/colleague.action?";
	public static String GETDERAPTMENTLIST = BaseUrl + "/communicate/department.action?";
	public static String GETSTAFFFROMDEPARTMENT = BaseUrl + "/communicate/staff.action?";
	public static String SENDNEWS = BaseUrl + "/message/sendNews.action?";
	public static String GETNEWS = BaseUrl + "/message/getCommunicationList.action?";
	public static String GETALL = BaseUrl + "/manage/getAll.action?";
	public static String REQUEST_ONLINE = BaseUrl + "/message/whetherOnline.action";
	
	// 交流消息
	public static String GETSTAFFMESSAGELIST = BaseUrl + "/message/getNewData.action";
	public static String GETSTAFFMESSAGEDETAIL = BaseUrl + "/message/getNewDetail.action";
	public static String STAFFCOMMUNICATIONADDFRIEND = BaseUrl + "/manage/addToFriend.action";
	

	// 运价查询
	public static String GET_PROODUCT_LIST = BaseUrl + "/product/getProductList.action?";
	public static String GET_PRODUCT_DETAIL = BaseUrl + "/product/getProductDetail.action?";
	public static String GET_DESPARTITION_LIST = BaseUrl + "/product/getdesPartitionList.action?";
	public static String GET_DESWEIGHT_LIST = BaseUrl + "/product/getdesWeightList.action?";
	public static String GET_PRICE_DETAIL = BaseUrl + "/product/getProductPriceDetail.action?";
	public static String GET_PRICE_DETAIL_CN = BaseUrl + "/product/getProductPriceDetail2.action?";
	public static String SET_PRICE_ENABLE = BaseUrl + "/product/setCourierSelfPriceEnableDisable.action?";
	public static String SAVE_PRICE_DETAIL = BaseUrl + "/product/saveCourierDefinePrice.action?";
	public static String SAVE_PRICE_DETAIL_CN = BaseUrl + "/product/saveCourierDefinePriceHome.action?";

	// 提现
	public static final String WITHDRAW_CASH = BaseUrl + "/paymentForward/withdrawCashForCourier.action?";
	public static final String SET_EXTRACT_CASH_PSD = BaseUrl + "/cash/setExtractCashPwd.action?";
	public static final String FIND_EXTRACT_CASH_PSD = BaseUrl + "/cash/findExtractCashPwd.action?";
	public static final String MODIFT_EXTRACT_CASH_PSD = BaseUrl + "/cash/modifyExtractCashPwd.action?";
	public static final String USER_ACCOUNT = BaseUrl + "/payment/findUserAccount.action?";
	public static final String QUERY_TRADE_DETAIL = BaseUrl + "/cash/queryAccountTradeTypeDetail.action?";
	public static final String CHANGE_PAY_TYPE = BaseUrl + "/payment/changePayType.action?";

	// 验证码获取
	public static final String GETPSDCODE = BaseUrl+ "/captcha/sms/sendCaptcha.action";
	public static final String GETVERIFICATIONCODE = BaseUrl + "/captcha/sms/verifyCaptchaNew.action";
	
	// 兑换
	public static String CREDIT_GET = BaseUrl + "/integral/findCourierIntegralDetail.action";
	public static String CREDIT_EXCHANGE = BaseUrl + "/payment/applyForIntegralExchange.action";

	// 提现功能
	public static final String ADD_COURIER_ACCOUNT = BaseUrl + "/cash/addCourierCashAccount.action";
	public static final String GETCOURIERACOUNTLIST = BaseUrl + "/cash/queryCourierCashAccountList.action";
	public static final String GETCOURIERBANKLIST = BaseUrl + "/cash/getBankList.action";
	public static final String QUERY_WITHDRAW_CASH = BaseUrl + "/payment/findTransferInfo.action";
	/**
	 * POST_WITHDRAW and WITHDRAW_CASH share the action name but sit under different segments,
	 * "/payment/" here and "/paymentForward/" above, and only WITHDRAW_CASH ends with "?". They
	 * are different addresses.
	 */
	public static final String POST_WITHDRAW = BaseUrl + "/payment/withdrawCashForCourier.action";
	public static final String GET_DEFALUT_ACCOUNT = BaseUrl + "/payment/getDefalutAccountByUuid.action";
	public static final String GET_INTEGRAL_AND_BALANCE = BaseUrl + "/courier/findIntegralAndBalance.action";
	public static final String SET_DEFAULT_ACCOUNT = BaseUrl + "/cash/setCourierDefaultCashAccount.action";
	public static final String GET_QRCODE_FOR_FAST_PAYMENT = BaseUrl + "/payment/generatorQrCodeForFastPayment.action";
	public static final String FIND_FAST_PAYMENT_RESULT = BaseUrl + "/payment/findFastPaymentResult.action";

	// 活动奖励与红包
	public static final String GET_AWARD_DETAIL_LIST = BaseUrl + "/activity/getActivityWinnersList.action";
	public static final String GET_RED_PACKET_INFO = BaseUrl + "/activity/getRewardEnvelopesTopFour.action";
	public static final String GET_RED_PACKET_LIST = BaseUrl + "/activity/getRewardEnvelopesList.action";
	public static final String GET_AWARD_DETAIL = BaseUrl + "/activity/getActivityAwardDetail.action";
	public static final String EXCHANGE_AWARD = BaseUrl + "/payment/applyForRewardEnvelopesExchange.action";
	public static final String HAVE_RED_PACKET = BaseUrl + "/activity/isExistsAwardEnvelopes.action";

	/**
	 * Environment.getExternalStorageDirectory() returns a File, and string concatenation uses its
	 * path. That path is read once during class initialization, so reading any field here, even a
	 * URL, runs this Android call, and a later change of storage location isn't picked up. Only
	 * path strings are built; no folder is created here. Each folder ends with "/" so that a file
	 * name appends directly, e.g. headImageDir + headImage gives the storage root, then the
	 * headImage folder, then "headPhoto.jpg".
	 */
	public static String signImageDir = Environment
			.getExternalStorageDirectory() + "/ztoCourier/signImage/";
	public static String headImageDir = Environment
			.getExternalStorageDirectory() + "/ztoCourier/headImage/";
	public static String ImageDir = Environment
			.getExternalStorageDirectory() + "/ztoCourier/Image/";
	public static String DataDir = Environment
			.getExternalStorageDirectory() + "/ztoCourier/Data/";
	/**
	 * These are bare file names with no folder; prefix one of the folder paths above to get a full
	 * path.
	 */
	public static String headImage = "headPhoto.jpg";
	public static String signImage = "sign.png";
	public static String correctImage = "correct.jpg";
	public static String oppoImage = "oppo.jpg";

	// 分享
	public static String SHARE_ACTION = BaseUrl + "/app/share.action?";
	
	// 消息回调
	public static String MESSAGECALLBACK = BaseUrl + "/message/callback.action";
}
