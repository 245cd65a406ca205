/*
 * Checks whether a courier has red packets and exchanges selected ones, reporting every outcome
 * through OnGetRedPacketListener. The check runs on an AsyncTask: doInBackground posts courierUuid
 * through JalretoHttpClient and parses the reply with Gson. It returns either the payload or an
 * Integer error code, and onPostExecute tells the two apart by type on the main thread. The
 * exchange posts a parameter map through KtHttpClient with Volley listeners. It maps server code 0
 * to success and anything else, including network errors, to onExchangeFalse.
 */
package com.jalreto.zto.interactor;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.bean.redpacket.RedPacketResponse;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.dto.redpacket.RedPacketDto;
import com.jalreto.zto.interactor.listener.OnGetRedPacketListener;
import com.jalreto.zto.util.JalretoHttpClient;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetRedPacketInteractorImpl implements GetRedPacketInteractor {
    private final String TAG =GetRedPacketInteractorImpl.class.getSimpleName();

    /**
     * Used by requestHaveRedPacket; the exchange response callback creates its own Gson instance
     * instead.
     */
    private Gson gson = new Gson();

    @Override
    @TargetApi(11)
    public void haveRedPacket(String courierUuid,OnGetRedPacketListener listener) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR exists only from API 11, which is why
        // @TargetApi(11) and this guard are needed; older platforms fall back to plain execute.
        if (PlatformUtils.hasHoneycomb()){
            new HaveRedPacketTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, courierUuid);
        }else {
            new HaveRedPacketTask(listener).execute(courierUuid);
        }
    }

    @Override
    public void exchangeRedPacket(String courierUuid, String rewardIds,OnGetRedPacketListener listener){
        // Both values become POST parameters as given; rewardIds is passed through as one string.
        HashMap<String,String> hs = new HashMap<>();
        hs.put("courierUuid", courierUuid);
        hs.put("rewardIds", rewardIds);
        requestExchange(hs,listener);
    }

    /**
     * Runs on the task's background thread. It returns the server's resultText when code is 0.
     * Otherwise it returns an Integer: 100 if the request threw, 101 for an empty body, 102 if
     * Gson failed, 103 for a null DTO, or else the nonzero server code itself.
     */
    protected Object requestHaveRedPacket(String courierUuid) {

        List<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("courierUuid",courierUuid));
        LogUtil.e(TAG, "是否有红包请求参数:" + courierUuid);
        String result;
        try {
            result = JalretoHttpClient.getInstance().post(ConstantUrl.GET_RED_PACKET_INFO, nameValuePairs);
        } catch (Exception e) {
            LogUtil.e(TAG, "是否有红包 REQUEST_EXECEPTION:" + e.getMessage());
            return 100;
        }

        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG, "是否有红包 RESPONSE_EXECEPTION.");
            return 101;
        }
        LogUtil.e(TAG, "是否有红包 JSON:" + result);

        RedPacketDto responseDto;
        try {
            responseDto = gson.fromJson(result, RedPacketDto.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "是否有红包 PARSE_EXECEPTION:" + e.getMessage());
            return 102;
        }

        if (responseDto == null) {
            LogUtil.e(TAG, "是否有红包 RESPONSE_ERROR");
            return 103;
        } else {
            if (responseDto.getCode() == 0) {
                return responseDto.resultText;
            }

            return responseDto.getCode();
        }
    }

    public void requestExchange(HashMap<String, String> hs, final OnGetRedPacketListener listener){
        KtHttpClient.getInstance().postWithURL(ConstantUrl.EXCHANGE_AWARD,hs, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                StatusBaseDto friendsDto = gson.fromJson(response.toString(), StatusBaseDto.class);
                  // Code 0 means success; any other server code is forwarded unchanged to the
                  // listener.
                  if (friendsDto.getCode() == 0) {
                      listener.onExchangeSuccess();
                  }else {
                      listener.onExchangeFalse(friendsDto.getCode());
                  }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error is reported as 100, the same value the red-packet check uses
                // when its request throws.
                listener.onExchangeFalse(100);
            }
        });

    }

    class HaveRedPacketTask extends AsyncTask<String, Void, Object> {

        private OnGetRedPacketListener listener;

        public HaveRedPacketTask(OnGetRedPacketListener listener) {
            this.listener = listener;
        }


        @Override
        protected Object doInBackground(String ... params) {
            String courierUuid = params[0];
            Object entity = requestHaveRedPacket(courierUuid);
            return entity;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any non-Integer result is cast to RedPacketResponse, so a null resultText reaches
            // onGetSuccess as null rather than as an error.
            if (result instanceof Integer) {//返回错误码,调用对应错误码错误提示
                int resultCode = (Integer) result;
                listener.onGetFalse(resultCode);

            } else {
                RedPacketResponse entity = (RedPacketResponse) result;
                listener.onGetSuccess(entity);
            }
        }
    }
}
