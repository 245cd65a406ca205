/*
 * Wraps the account and withdrawal endpoints in static calls that each post a parameter map to one
 * URL through the shared KtHttpClient and hand the outcome back later. Each request method pairs a
 * success listener that reads the JSON reply with an error listener, and turns either one into a
 * Message built by MyNetWorkUtil.createMsg from a numeric code and an optional payload, which is
 * sent to the caller's Handler. No state is kept beyond the log tag, so the calls are independent
 * and can be made in any order. getType and getCashType are plain lookups from integer codes to
 * display labels. getQrCodeForFastPayment reports to an OnQuickPaymentListener instead of a
 * Handler.
 */
package com.jalreto.zto.personal.biz;

import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.account.QrCodeEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.dto.profile.WithdrawCashInfosDto;
import com.jalreto.zto.interactor.listener.OnQuickPaymentListener;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyNetWorkUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：我的账户相关业务处理类
 */
public class AccountBiz {

    /**
     * Log tag for the LogUtil.e calls that print raw replies in the listeners below.
     */
    private static final String TAG=AccountBiz.class.getSimpleName();
    /**
     * 功能：获取交易类型
     */
    public static String getType(int type) {
        // The label stays empty for any code outside 1 to 6, so callers get "" and never null; for
        // example getType(3) yields the withdraw-to-Alipay label, while getType(0) or getType(7)
        // yields "".
        String trade = "";
        switch (type) {
            case 1:
                trade = "订单运费收入";
                break;
            case 2:
                trade = "积分兑换";
                break;
            case 3:
                trade = "提现到支付宝";
                break;
            case 4:
                trade = "红包兑换";
                break;
            case 5:
                trade = "支付宝收款";
                break;
            case 6:
                trade = "提现到银行卡";
                break;
        }

        return trade;
    }

    /**
     * 功能：获取现金交易类型
     */
    public static String getCashType(int type) {
        // Only 0 and 1 have labels; any other value, negative ones included, returns "".
        String trade = "";
        switch (type) {
            case 0:
                trade = "未提现";
                break;
            case 1:
                trade = "已提现";
                break;
        }
        return trade;
    }
    /**
     * 功能：设置提现密码
     */
    public static void setExtractCashPwd(HashMap<String, String> hs,
                                         final Handler handler){

        // The reply is judged only by its "result" string. Exactly "success" sends code 200 with
        // no payload, and any other value sends 0. A Volley error sends 1000. The handler is final
        // because the anonymous listeners capture it.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.SET_EXTRACT_CASH_PSD, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns "" for a missing key, so equals cannot throw here and
                        // a reply without "result" falls to the failure branch.
                        String result=response.optString("result");
                        if(result.equals("success")){
                            Message msg= MyNetWorkUtil.createMsg(200,null);
                            handler.sendMessage(msg);
                        }else{
                            Message msg=MyNetWorkUtil.createMsg(0,null);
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
     * 功能：提现密码找回
     */
    public static void findExtractCashPwd(HashMap<String, String> hs,
                                          final Handler handler){

        // Same 200 / 0 / 1000 contract as setExtractCashPwd; only the URL differs.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.FIND_EXTRACT_CASH_PSD, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result=response.optString("result");
                        if(result.equals("success")){
                            Message msg= MyNetWorkUtil.createMsg(200,null);
                            handler.sendMessage(msg);
                        }else{
                            Message msg=MyNetWorkUtil.createMsg(0,null);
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
     * 功能：提现密码更改
     */
    public static void modifyExtractCashPwd(HashMap<String, String> hs,
                                            final Handler handler){

        // PsdBiz.modifyExtractCashPwd posts to this same URL but decides by the numeric "code"
        // field and passes that code on failure; this version reads only "result" and sends no
        // payload on failure.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.MODIFT_EXTRACT_CASH_PSD, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            //成功
                            Message msg = MyNetWorkUtil.createMsg(200,null);
                            handler.sendMessage(msg);
                        } else {
                            //失败
                            Message msg = MyNetWorkUtil.createMsg(0,null);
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
     * 功能：查询用户账户信息
     */
    public static void findUsetAccount(HashMap<String, String> hs,
                                       final Handler handler) {

        KtHttpClient.getInstance().postWithURL(ConstantUrl.USER_ACCOUNT, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            // On success the raw resultText string is the payload and parsing is
                            // left to the handler; a missing resultText arrives as "" rather than
                            // null.
                            Message msg = MyNetWorkUtil.createMsg(200,response.optString("resultText").toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(0,null);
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
     * 功能：查询交易类型明细
     */
    public static void queryAccountTradeTypeDetail(HashMap<String, String> hs,final Handler handler) {

        // Same shape as findUsetAccount: 200 with the resultText string, 0 otherwise, 1000 on a
        // Volley error.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.QUERY_TRADE_DETAIL, hs,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = response.optString("result");
                        if (result.equals("success")) {
                            Message msg = MyNetWorkUtil.createMsg(200,response.optString("resultText").toString());
                            handler.sendMessage(msg);
                        } else {
                            Message msg = MyNetWorkUtil.createMsg(0,null);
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
     * 功能：获取提现信息
     */
    public static void getWithdrawCashInformation(HashMap<String,String> data,final Handler handler){
        // Unlike the result-string methods, this maps the whole reply onto WithdrawCashInfosDto
        // and branches on its numeric code. Code 0 sends 328 with the DTO's resultText, and any
        // other code, for example 4, sends 329 with 4 as the payload.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.QUERY_WITHDRAW_CASH,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"查询提现信息:"+response.toString());
                if(response!=null)
                {
                    // Any exception thrown by Gson or by the DTO getters is caught and reported as
                    // 1000, the same code a network error gets, so the handler sees a malformed
                    // reply and a failed request alike.
                    try{
                        Gson gson = new Gson();
                        WithdrawCashInfosDto friendsDto = gson.fromJson(response.toString(),WithdrawCashInfosDto.class);
                        if(friendsDto.getCode()==0){
                            Message msg=MyNetWorkUtil.createMsg(328,friendsDto.getResultText());
                            handler.sendMessage(msg);
                       }else{
                            Message msg=MyNetWorkUtil.createMsg(329,friendsDto.getCode());
                            handler.sendMessage(msg);
                       }
                    }catch (Exception e){
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 功能：获取默认提现账户
     */
    public static void getDefalutAccount(HashMap<String,String>data,final Handler handler){
        // Success sends 332 with the raw resultText string, and anything else sends 333 with no
        // payload. These codes differ from the 200 / 0 pair above, so one handler can take this
        // reply alongside the others.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_DEFALUT_ACCOUNT,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"执行提现:"+response.toString());
                String result=response.optString("result");
                if(result.equals("success")){
                    Message msg=MyNetWorkUtil.createMsg(332, response.optString("resultText").toString());
                    handler.sendMessage(msg);
                }else{
                    Message msg=MyNetWorkUtil.createMsg(333,null);
                    handler.sendMessage(msg);
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 功能：执行提现
     */
    public static void doWithdraw(HashMap<String,String>data,final Handler handler){
        // StatusBaseDto is used only to read the code. On code 0 the payload for 330 is resultText
        // taken straight from the JSON as a string, not from the DTO. A nonzero code is sent with
        // 331.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.POST_WITHDRAW,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"执行提现:"+response.toString());
                if(response!=null)
                {
                    // Same catch-all as getWithdrawCashInformation: a parse failure becomes 1000.
                    try{
                        Gson gson = new Gson();
                        StatusBaseDto friendsDto = gson.fromJson(response.toString(),StatusBaseDto.class);
                        if(friendsDto.getCode()==0){
                            Message msg=MyNetWorkUtil.createMsg(330,response.optString("resultText").toString());
                            handler.sendMessage(msg);
                        }else{
                            Message msg=MyNetWorkUtil.createMsg(331,friendsDto.getCode());
                            handler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        Message msg=MyNetWorkUtil.createMsg(1000,null);
                        handler.sendMessage(msg);
                    }
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 功能：得到积分和余额
     */
    public static void findIntegralAndBalance(HashMap<String,String>data,final Handler handler){
        // Success sends 334 with the resultText string, and anything else sends 335; a Volley
        // error still sends 1000.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_INTEGRAL_AND_BALANCE,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"执行提现:"+response.toString());
                String result=response.optString("result");
                if(result.equals("success")){
                    Message msg=MyNetWorkUtil.createMsg(334, response.optString("resultText").toString());
                    handler.sendMessage(msg);
                }else{
                    Message msg=MyNetWorkUtil.createMsg(335,null);
                    handler.sendMessage(msg);
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 功能：查询是否有红包
     */
    public static void findRedPacket(HashMap<String,String>data,final Handler handler){
        // Success sends 340 with the resultText string, and anything else sends 341.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.HAVE_RED_PACKET,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"执行提现:"+response.toString());
                String result=response.optString("result");
                if(result.equals("success")){
                    Message msg=MyNetWorkUtil.createMsg(340, response.optString("resultText").toString());
                    handler.sendMessage(msg);
                }else{
                    Message msg=MyNetWorkUtil.createMsg(341,null);
                    handler.sendMessage(msg);
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 功能：查询快捷支付结果
     */
    public static void checkQuickPaymentFinish(HashMap<String,String>data,final Handler handler){
        // Success sends 338 with the resultText string, and anything else sends 339.
        KtHttpClient.getInstance().postWithURL(ConstantUrl.FIND_FAST_PAYMENT_RESULT,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG,"执行提现:"+response.toString());
                String result=response.optString("result");
                if(result.equals("success")){
                    Message msg=MyNetWorkUtil.createMsg(338, response.optString("resultText").toString());
                    handler.sendMessage(msg);
                }else{
                    Message msg=MyNetWorkUtil.createMsg(339,null);
                    handler.sendMessage(msg);
                }
            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg=MyNetWorkUtil.createMsg(1000,null);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Reports through an OnQuickPaymentListener: onGetSuccess receives a QrCodeEntity, and
     * onGetError receives either the server's code or the fixed value 100 when Volley reports an
     * error.
     */
    public static void getQrCodeForFastPayment(HashMap<String,String>data,final OnQuickPaymentListener listener){

        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_QRCODE_FOR_FAST_PAYMENT,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                // Nothing here catches exceptions. The listener is reached only when the outer
                // JSON parses. On code 0 without resultText as an object, onGetError gets the code.
                Gson gson = new Gson();
                StatusBaseDto friendsDto = gson.fromJson(response.toString(),StatusBaseDto.class);
                JSONObject resultText = response.optJSONObject("resultText");
                // Both conditions must hold. Code 0 with resultText sent as a plain string, or
                // code 3 with a valid object, each go to onGetError with 0 or 3.
                if(friendsDto.getCode()==0 && resultText!=null){
                    // The resultText object is serialized back to a string and parsed into
                    // QrCodeEntity through the TypeToken type.
                    QrCodeEntity entity= (QrCodeEntity)JsonParser.json2Object(resultText.toString(),new TypeToken<QrCodeEntity>() {}.getType());
                    listener.onGetSuccess(entity);
                }else{
                    listener.onGetError(friendsDto.getCode());
                }

            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fixed 100 goes through the same onGetError as server codes, so the listener
                // receives it the same way.
                listener.onGetError(100);
            }
        });
    }
}
