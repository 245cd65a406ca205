/*
 * Posts a parameter map to the fast-payment QR-code URL and reports to an OnQuickPaymentListener,
 * parsing the reply the same way as AccountBiz.getQrCodeForFastPayment. Code 0 with a resultText
 * object gives a QrCodeEntity to onGetSuccess, and anything else passes the server code to
 * onGetError.
 */
package com.jalreto.zto.personal.biz;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.account.QrCodeEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.interactor.listener.OnQuickPaymentListener;
import com.jalreto.zto.util.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class RedPacketBiz {

    public static void getPrizeNoticeList(HashMap<String,String> data,final OnQuickPaymentListener listener){

        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_QRCODE_FOR_FAST_PAYMENT,data,new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                // There is no try/catch, so a reply Gson cannot map to StatusBaseDto throws before
                // the listener is reached.
                StatusBaseDto friendsDto = gson.fromJson(response.toString(),StatusBaseDto.class);
                JSONObject resultText = response.optJSONObject("resultText");
                if(friendsDto.getCode()==0 && resultText!=null){
                    QrCodeEntity entity= (QrCodeEntity) JsonParser.json2Object(resultText.toString(),new TypeToken<QrCodeEntity>() {}.getType());
                    listener.onGetSuccess(entity);
                }else{
                    listener.onGetError(friendsDto.getCode());
                }

            }
        },new com.android.volley.Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error reports 102 here, where the AccountBiz version reports 100, so a
                // listener used with both can tell which call failed.
                listener.onGetError(102);
            }
        });
    }
}
