/*
 * String keys used to put and read extras on intents and bundles. A value put under one key is
 * only found again when the reader uses the same string.
 */
package com.jalreto.zto.constant;

public class JalretoIntentKey {
    /** bundle key*/
    public static final String INTENTTYPE = "type";
    public static final String INTENTTYPE_DEPARTMENT = "department";
    public static final String INTENTTYPE_ACCOUNT = "activationAccount";
    public static final String INTENTTYPE_MANAGERID = "managerId";
    public static final String INTENTTYPE_DEPTID = "deptId";
    public static final String INTENTHEADPATH = "headPath";
    public static final String INTENTHEAD = "bitmap";
    public static final String INTENTOSIGN = "courierSign";
    public static final String STAFFMANAGMENTCOMPANYID = "staffmanament_company_id";

    /**
     * These three values are plain strings compared as written, misspellings included, so callers
     * should use the constants rather than retype them.
     */
    public static final String FROMMIANACTIVITY = "MainActivity";
    public static final String FROMMYORDER = "persionalMyOrder";
    public static final String FROMCONFIRMWAYBILL = "confrimWaybillActivity";

    // Intent key
    public static final String INTENT_ID = "id";
    public static final String INTENT_KEY_BODY = "body";      // 消息
    public static final String INTENT_KEY_MONEY = "money";
    public static final String INTENT_KEY_RESULT = "result";  // 返回的结果码
    public static final String INTENT_KEY_FINISH = "finish";
    public static final String INTENT_KEY_REFLISH = "reflish";
    public static final String INTENT_KEY_REMARK = "remark";  // 运单备注
}
