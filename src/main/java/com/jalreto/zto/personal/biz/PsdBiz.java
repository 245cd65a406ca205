/*
 * Handles changing the withdrawal password, requesting and checking a verification code, adding a
 * withdrawal account and loading the account and bank lists, as static calls. Each call posts a
 * parameter map through KtHttpClient and sends the outcome to the caller's Handler as a Message
 * from MyNetWorkUtil.createMsg. Except for getCode, which reads the "result" string, every method
 * here decides by the integer "code" field: 0 means success, and any other code is passed on as
 * the message payload. The two list methods turn the resultText string into typed lists with Gson
 * before sending them. Every Volley error is reported as 1000, and no state beyond the log tag is
 * shared, so calls need no set order.
 */
package com.jalreto.zto.personal.biz;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.account.WithdrawAccountEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.ChooseBankDto;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：提现密码及提现账户业务处理
 */
public class PsdBiz {

    /**
     * Log tag for the android.util.Log.e calls that print each raw reply.
     */
    private static final String TAG=PsdBiz.class.getSimpleName();


    /**
     * 功能：修改提现密码
     */
    public static void modifyExtractCashPwd(HashMap<String, String> hs,
                                            final Handler handler){

        KtHttpClient.getInstance().postWithURL(ConstantUrl.MODIFT_EXTRACT_CASH_PSD, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when "code" is missing or cannot be read as a number,
                        // so such a reply counts as success and sends 200. A code of 5 sends 0
                        // with 5 as the payload.
                        int errCode = response.optInt("code");
                        Log.e(TAG,"修改提现密码服务器返回："+response);
                        if (errCode == 0) {
                            //成功
                            Message msg = MyNetWorkUtil.createMsg(200,null);
                            handler.sendMessage(msg);
                        } else {
                            //失败
                            Message msg = MyNetWorkUtil.createMsg(0,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });

    }


    /**
     * 功能：获取验证码
     */
    public static void getCode(HashMap<String, String> hs, final Handler handler) {
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETPSDCODE, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reads "result" instead of "code": "success" sends 66 and anything else
                        // sends 67, both without a payload, so the handler never receives the
                        // server's reason.
                        String result = response.optString("result");
                        Log.e(TAG,"获取验证码服务器返回结果："+response);
                        if (result.equals("success")) {
                            Message msg = MyNetWorkUtil.createMsg(66,null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(67,null);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }


    /**
     * 功能：验证码的校验
     */
    public static void verificationCode(HashMap<String, String> hs, final Handler handler) {

        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETVERIFICATIONCODE, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Code 0 sends 111, and any other code sends 112 carrying that code. These
                        // differ from getCode's 66 / 67, so one handler can receive both the
                        // request and the check replies.
                        int errCode = response.optInt("code");
                        Log.e(TAG,"校验验证码服务器返回结果："+response);
                        if (errCode == 0) {
                            Message msg = MyNetWorkUtil.createMsg(111,null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(112,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }


    /**
     * 功能：添加快递员提现账户
     */
    public static void addCourierAccount(HashMap<String, String> hs, final Handler handler) {
        // Same pattern as modifyExtractCashPwd: 200 on code 0, otherwise 0 with the server code,
        // and 1000 on a Volley error.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.ADD_COURIER_ACCOUNT, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errCode = response.optInt("code");
                        Log.e(TAG,"添加快递员提现账户服务器返回结果："+response);
                        if (errCode == 0) {
                            Message msg = MyNetWorkUtil.createMsg(200,null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(0,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 功能：获得快递员提现账户列表
     */
    public static void getCourierAccountList(HashMap<String, String> hs, final Handler handler) {
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETCOURIERACOUNTLIST, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing "code" reads as 0 here too, so the list branch runs and parses
                        // resultText.
                        int errCode = response.optInt("code");
                        String str = response.optString("resultText");
                        Log.e(TAG,"获得快递员提现账户列表服务器返回结果："+response);
                        if (errCode == 0) {
                            ArrayList<WithdrawAccountEntity> mList = new ArrayList<>();
                            Gson gson = new Gson();
                            // Gson parses resultText as a JSON array of WithdrawAccountEntity,
                            // which becomes the 200 payload. Nothing here catches a parse failure,
                            // so a resultText that is not an array throws out of the listener
                            // before any message is sent.
                            mList = gson.fromJson(str, new TypeToken<List<WithdrawAccountEntity>>() {
                            }.getType());
                            Message msg = MyNetWorkUtil.createMsg(200,mList);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(0,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }


    /**
     * 功能：获得银行列表数据
     */
    public static void getCourierBankList(HashMap<String, String> hs, final Handler handler) {
        // Same flow as getCourierAccountList, but the elements are ChooseBankDto and the list
        // comes from the bank-list URL.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GETCOURIERBANKLIST, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errCode = response.optInt("code");
                        String str = response.optString("resultText");
                        Log.e(TAG,"获得银行列表服务器返回结果："+response);
                        if (errCode == 0) {
                            ArrayList<ChooseBankDto> mList = new ArrayList<>();
                            Gson gson = new Gson();
                            // As in the account list, a resultText that Gson cannot read as an
                            // array throws here and no message is sent.
                            mList = gson.fromJson(str, new TypeToken<List<ChooseBankDto>>() {
                            }.getType());
                            Message msg = MyNetWorkUtil.createMsg(200,mList);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(0,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 功能：设置默认提现账户
     */
    public static void setDefaultAccount(HashMap<String, String> hs, final Handler handler) {
        // Code 0 sends 336, and any other code sends 337 with that code. Neither value matches the
        // 330–341 codes used in AccountBiz, so one handler can also serve those calls.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SET_DEFAULT_ACCOUNT, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errCode= response.optInt("code");
                        Log.e(TAG,"设置默认提现账户服务器返回："+response);
                        if (errCode== 0) {
                            Message msg= MyNetWorkUtil.createMsg(336,null);
                            handler.sendMessage(msg);
                        } else {
                            Message msg=MyNetWorkUtil.createMsg(337,errCode);
                            handler.sendMessage(msg);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                });
    }


}
