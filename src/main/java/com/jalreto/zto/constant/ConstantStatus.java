/*
 * Integer result codes marking the outcome of local checks, updates, uploads, FTP transfers,
 * registration, company and staff actions, orders, payments, messages and withdrawals. Most come
 * as a success and failure pair in which the failure code is the success code plus 1.
 * RegisterSuccess/RegisterFalse (69/68) and SUCCESS/Failure (200/0) break that pattern, and a few
 * codes stand alone. Several values are shared by more than one constant, and Java rejects two
 * case labels with the same value in one switch, so shared codes can't be told apart by value.
 */
package com.jalreto.zto.constant;

/**
 * 验证,结果状态
 */
public class ConstantStatus {

    /**
     * Pair 11/12, the lowest success and failure codes in the class.
     */
    public static final int GetLocalSuccess                   = 11;

    public static final int GetLocalFalse                     = 12;

    // ====================系统更新相关===================================

    // 状态

    public static final int Interrupted                       = 2000;                    // 提示用户已放弃下载

    /**
     * NetWorkError and NetSecondWorkError equal ConstantReponseStatus.RETURNSUCCESS (1000) and
     * RETURNNULL (1001), so code that mixes the two classes can't separate them by value.
     */
    public static final int NetWorkError                      = 1000;   //网络出错

    public static final int NetSecondWorkError                = 1001;   //连接异常

    /**
     * Sits next to Interrupted (2000) in the 2000 range used for update-download problems.
     */
    public static final int SD_NOSPACE                        = 2001;   //存储空间已满

    // ====================数据上传====================

    public static final int UploadInfoSuccess                 = 101;

    /**
     * Pairs with UploadInfoSuccess (101); 101 is also the value of every UploadInfoSuccess code in
     * ConstantReponseStatus.
     */
    public static final int UploadInfoFalse                   = 102;

    /**
     * A second upload pair, 21/22, separate from 101/102.
     */
    public static final int UpLoadSuccess                     = 21;    // 上传成功

    public static final int UpLoadFalse                       = 22;    // 上传失败

    // ====================FTP的上传和下载===================================

    // 状态
    public static final int FtpUpSuccess                      = 31;                     //上传成功

    /**
     * The FTP codes run from 31 to 34: the upload pair first, then the download pair.
     */
    public static final int FtpUpFalse                        = 32;                     //上传失败

    public static final int FtpDownSuccess                    = 33;                     //下载成功

    public static final int FtpDownFalse                      = 34;                     //下载失败

    // =======================注册================================

    // 状态
    // 验证码结果
    public static final int GetCodeSuccess                    = 66;                     //成功

    /**
     * 66/67 serve the verification code; the registration pair that follows is 69/68.
     */
    public static final int GetCodeFalse                      = 67;                     //失败

    public static final int                                      RegisterSuccess            = 69;   // 注册成功

    /**
     * Lower than RegisterSuccess, so the plus-one rule used by the other pairs does not hold here.
     */
    public static final int                                      RegisterFalse              = 68;   // 注册不成功

    /**
     * 161 to 164 cover password setting at registration and password recovery, as two pairs in a
     * row.
     */
    public static final int                                      setPsdSuccess              = 161;   // 注册设置密码成功

    public static final int                                      setPsdSignFalse            = 162;   // 注册设置密码不成功

    public static final int                                      setFindBackPsdSuccess      = 163;    // 找回密码成功

    public static final int                                      setFindBackPsdFalse        = 164;   // 找回密码不成功

    // =======================注册公司================================

    // 状态
    public static final int                                      GetCompanysSuccess         = 71;

    public static final int                                      GetCompanysFalse           = 72;

    // =======================注册经理================================

    // 状态
    public static final int                                      ManagerSuccess             = 91;    //成功

    /**
     * 91/92, following the plus-one rule like the company pair 71/72 above.
     */
    public static final int                                      ManagerFalse               = 92;    //失败

    // =======================获取本地数据================================

    public static final int                                      GetLoadOpenFireSuccess     = 147;

    /**
     * GetLoadOpenFireSuccess and GetLoadOpenFireFalse share 147/148 with GetWaybillSuccess and
     * GetWaybillFalse below.
     */
    public static final int                                      GetLoadOpenFireFalse       = 148;

    public static final int                                      LoadSuccess                = 55;

    public static final int                                      LoadFalse                  = 56;

    // =======================获取快件list================================
    public static final int                                      GetWaybillSuccess          = 147;

    /**
     * Same values as the GetLoadOpenFire pair above, so a receiver given 147 or 148 sees no
     * difference between the two.
     */
    public static final int                                      GetWaybillFalse            = 148;

    // =======================快件打开================================

    // 状态
    public static final int                                      CollectOrderInfoSuccess    = 145;

    /**
     * 145/146 sits just under the shared 147/148 pair, while the list-fetch pairs 141 to 144 come
     * after it in the file.
     */
    public static final int                                      CollectOrderInfoFalse      = 146;

    // =======================操作失败或成功================================

    // 状态
    public static final int                                      SUCCESS                    = 200;

    /**
     * Failure is 0, the default value of any int field or array slot, so a code that was never set
     * reads as Failure; SUCCESS is 200.
     */
    public static final int                                      Failure                    = 0;

    // =======================获取已补充件================================

    public static final int                                      GetGoodFinishSuccess       = 143;

    /**
     * 143/144 covers finished items and is listed before the 141/142 unfinished pair below.
     */
    public static final int                                      GetGoodFinishFalse         = 144;

    // =======================获取未完成================================

    public static final int                                      GetGoodNofinishSuccess     = 141;

    public static final int                                      GetGoodNofinishFalse       = 142;

    // =======================确认订单================================

    public static final int                                      ConfirmOrderSuccess        = 149;

    /**
     * From here the codes run 149 to 160 in six plus-one pairs: order confirmation, child
     * waybills, system messages, payment confirmation, receivables confirmation and sign deletion.
     */
    public static final int                                      ConfirmOrderFalse          = 150;

    // =======================获取子运单================================

    public static final int                                      GetChildWaybillSuccess     = 151;

    public static final int                                      GetChildWaybillFalse       = 152;

    // =======================获取系统信息================================

    public static final int                                      GetSystemMessageSuccess    = 153;

    public static final int                                      GetSystemMessageFalse      = 154;

    // =======================确认付款================================

    public static final int                                      ConfirmPaymentSuccess      = 155;

    public static final int                                      ConfirmPaymentFalse        = 156;

    // =======================确认收款收款================================

    public static final int                                      ConfirmReceivablesSuccess  = 157;

    public static final int                                      ConfirmReceivablesFalse    = 158;

    // =======================确认收款命令删除================================

    public static final int                                      ConfirmDelSignSuccess      = 159;

    public static final int                                      ConfirmDelSignFalse        = 160;

    // =======================获取交流信息================================

    public static final int                                      GETCOMMUNICATIONSUCCESS    = 177;

    /**
     * 177/178 sits after staff codes 171 to 176 and before 179/180 by value, although it is
     * declared earlier in the file.
     */
    public static final int                                      GETCOMMUNICATIONFALSE      = 178;

    // =====================拍照，从相册选取========================================

    public static final int                                      CAMERA                     = 44;

    /**
     * CAMERA 44 and Photo 45 are two separate values, not a success and failure pair.
     */
    public static final int                                      Photo                      = 45;

    // =======================获取附近公司================================

    public static final int                                      GetNearbySuccess           = 131;

    /**
     * The nearby lookup uses 131/132, the phone check 111/112, the version check 121/122 and
     * company authentication 81/82 below, each following the plus-one rule.
     */
    public static final int                                      GetNearbyFalse             = 132;

    // =======================检测手机号======================================================

    // 状态

    public static final int                                      CheckPhoneSuccess          = 111;

    public static final int                                      CheckPhoneFalse            = 112;

    // =======================检测更新======================================================

    // 状态

    public static final int                                      CheckVersionSuccess        = 121;

    public static final int                                      CheckVersionFalse          = 122;

    // =======================认证公司======================================================

    // 状态

    public static final int                                      AuthCompanySuccess         = 81;

    public static final int                                      AuthCompanyFalse           = 82;

    // =======================签到======================================================

    // 状态

    public static final int                                      signInSuccess              = 165;

    /**
     * 165 to 168 hold two sign-in pairs: one for signing in and one for fetching sign-ins.
     */
    public static final int                                      signInFalse                = 166;

    public static final int                                      getSignInSuccess           = 167;

    public static final int                                      getSignInFalse             = 168;

    // =======================staff ststus======================================================

    // 状态

    public static final int                                      SETSTAFFSTATUSSUCCESS      = 169;

    /**
     * 169/170, followed by 171 to 176 as three staff pairs: authorize, revoke and fetch.
     */
    public static final int                                      SETSTAFFSTATUSFALSE        = 170;

    // =======================员工授权======================================================

    // 状态

    public static final int                                      SETAUTHORIZESUCCESS       = 171;

    public static final int                                      SETAUTHORIZEFALSE         = 172;

    public static final int                                      SETREVOLESUCCESS          = 173;

    public static final int                                      SETREVOLEFALSE            = 174;

    public static final int                                      GETSTAFFSUCCESS           = 175;

    public static final int                                      GETSTAFFFALSE             = 176;

    /**
     * GETCOMPANYMEMBERSUCCESS and GETCOMPANYMEMBERFALSE hold 179/180, the same as
     * GET_PRICE_DETAIL_SUCCESS and GET_PRICE_DETAIL_FAILE just below.
     */
    public static final int                                      GETCOMPANYMEMBERSUCCESS   = 179;

    public static final int                                      GETCOMPANYMEMBERFALSE     = 180;
//  价格明细
    public static final int                                      GET_PRICE_DETAIL_SUCCESS  = 179;

    /**
     * Because 179 and 180 repeat here, a switch can list each only once, so one branch has to
     * serve both the company-member and the price-detail meaning.
     */
    public static final int                                      GET_PRICE_DETAIL_FAILE    = 180;

    /**
     * 185/186 is declared before 181 to 184, so the price codes are not in file order.
     */
    public static final int                                      GET_ORDER_DETAIL_SUCCESS  = 185;

    public static final int                                      GET_ORDER_DETAIL_FAILE    = 186;

    /**
     * 181/182 and 183/184 complete the price range between 179 and 186.
     */
    public static final int                                      SET_PRICE_ENABLE_SUCCESS  = 181;

    public static final int                                      SET_PRICE_ENABLE_FAILE    = 182;

    public static final int                                      SAVE_PRICE_DETAIL_SUCCESS = 183;

    public static final int                                      SAVE_PRICE_DETAIL_FAILE   = 184;

    /**
     * A new run starts at 310 and climbs in pairs up to 339, with a few single codes.
     */
    public static final int                                      STAFF_REQUEST_ONLINE_SUCCESS = 310;

    public static final int                                      STAFF_REQUEST_ONLINE_FAILE  = 311;

    public static final int                                      GETSTAFFMESSAGELISTSUCCESS  = 312;
    /**
     * 312/313, 314/315 and 316/317 follow the plus-one rule for message lists, message details and
     * friend adding.
     */
    public static final int                                      GETSTAFFMESSAGELISTFALSE    = 313;

    public static final int                                      GETSTAFFMESSAGEDETAILSUCCESS = 314;
    public static final int                                      GETSTAFFMESSAGEDETAILFALSE   = 315;

    public static final int                                      STAFFCOMMUNICATIONADDFRIENDSUCCESS = 316;
    public static final int                                      STAFFCOMMUNICATIONADDFRIENDFALSE   = 317;

    /**
     * 318 and 319 stand alone, with no matching failure code.
     */
    public static final int                                      STAFFCOMMNICATIONTPMESSAGE  = 318;

    public static final int                                      GETLEADERDEPARTMENTSUCCESS  = 319;

    /**
     * 320 to 327 hold the staff friends, staff deletion, pay-type change and QR-code request
     * pairs.
     */
    public static final int                                      GET_STAFF_FRIENDS_SUCCESS       = 320;
    public static final int                                      GET_STAFF_FRIENDS_FALSE          = 321;

    public static final int                                      DELETE_STAFF_SUCCESS            = 322;
    public static final int                                      DELETE_STAFF_FALSE               = 323;

    public static final int                                      CHANGE_PAY_TYPE_SUCCESS         = 324;
    public static final int                                      CHANGE_PAY_TYPE_FALSE            = 325;

    public static final int                                      REQUEST_QRCODE_SUCCESS          = 326;
    public static final int                                      REQUEST_QRCODE_FALSE             = 327;

    /**
     * 328/329 is shared with GET_WITHDRAW_CASH_SUCCESS and GET_WITHDRAW_CASH_FALSE below.
     */
    public static final int                                      REFLISH_MONEY_AND_SCORE_SUCCESS = 328;
    public static final int                                      REFLISH_MONEY_AND_SCORE_FALSE   = 329;

    /**
     * Same values as the money-and-score pair above; compared by value, a 328 matches both
     * constants.
     */
    public static final int                                      GET_WITHDRAW_CASH_SUCCESS       = 328;
    public static final int                                      GET_WITHDRAW_CASH_FALSE         = 329;

    /**
     * 330 to 339 then run as five plus-one pairs, ending with FIND_FAST_PAYMENT_RESULT.
     */
    public static final int                                      DO_WITHDRAW_SUCCESS             = 330;
    public static final int                                      DO_WITHDRAW_FALSE               = 331;

    public static final int                                      GET_DEFAULT_ACCOUNT_SUCCESS     = 332;
    public static final int                                      GET_DEFAULT_ACCOUNT_FALSE       = 333;

    public static final int                                      GET_INTEGRAL_BACLACNE_SUCCESS   = 334;
    public static final int                                      GET_INTEGRAL_BACLACNE_FALSE     = 335;

    public static final int                                      SET_DEFAULT_ACCOUNT_SUCCESS     = 336;
    public static final int                                      SET_DEFAULT_ACCOUNT_FALSE       = 337;

    public static final int                                      FIND_FAST_PAYMENT_RESULT_SUCCESS= 338;
    public static final int                                      FIND_FAST_PAYMENT_RESULT_FALSE  = 339;

    /**
     * 9000 lies outside every other range in the class.
     */
    public static final int                                      REQUEST_SUCCESS                  = 9000;

    //    运单线路信息
    public static final int                                      GET_LOCUS_INFO_SUCCESS           = 300;
    /**
     * 300/301 sits below the 310 run; 302 to 305, which follow, are single codes with no failure
     * partner.
     */
    public static final int                                      GET_LOCUS_INFO_FALSE             = 301;



    public static final int                                      GetALLDEPARTMENTSUCCESS         = 302;
    public static final int                                      GETALLSTAFFSUCESS               = 303;
    /**
     * 302 to 305 rise by one each, covering departments and staff, and none has a matching failure
     * code.
     */
    public static final int                                      INSERTDEPARTINTOSQLSUCCESS   = 304;
    public static final int                                      STAFFMANAGERMENTTOADDSTAF    = 305;


    /**
     * 340/341 continues directly after 338/339.
     */
    public static final int                                      FIND_HAVE_RED_PACKET_SUCCESS           = 340;
    public static final int                                      FIND_HAVE_RED_PACKET_FALSE           = 341;


    /**
     * RECOMMENDER_PHONE and CHOOSE_COMPANY are both 342, so they can't be told apart by value.
     */
    public static final int                                      RECOMMENDER_PHONE           = 342;

    public static final int                                      CHOOSE_COMPANY               = 342;
}
