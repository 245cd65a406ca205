/*
 * Posts red-packet requests for a courier through KtHttpClient and turns each JSON reply into
 * calls on an OnAllRedPacketListener. getRedPackets and exchangeRedPacket only build a form map
 * and pass it to getPrizeNoticeList or requestExchange. Those post to a fixed URL and return at
 * once, and the reply arrives later in the Volley listeners. Each reply is first read as a
 * StatusBaseDto: code 0 means success, and any other server code goes to the listener unchanged.
 * Server codes and the local codes 100 and 102 share the same int callback.
 */
package com.jalreto.zto.interactor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.redpacket.RedPacketListResponse;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.interactor.listener.OnAllRedPacketListener;
import com.jalreto.zto.util.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class OnAllRedPacketInteractorImpl implements OnAllRedPacketInteractor {
    @Override
    public void getRedPackets(String courierUuid, final OnAllRedPacketListener
            onAllRedPacketListener) {
        HashMap<String, String> hs = new HashMap<>();
        hs.put("courierUuid", courierUuid);
        getPrizeNoticeList(hs, onAllRedPacketListener);
    }

    public void getPrizeNoticeList(HashMap<String, String> hs, final OnAllRedPacketListener
            listener) {

        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_RED_PACKET_LIST, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Gson gson = new Gson();
                // This first parse reads only the status code; the typed body is parsed a second
                // time below, and only when the code is 0.
                StatusBaseDto friendsDto = gson.fromJson(json.toString(), StatusBaseDto.class);
                if (friendsDto.getCode() == 0) {
                    BaseEntity<RedPacketListResponse> prizeDtos = null;
                    try {
                        // The anonymous TypeToken keeps the full generic type at runtime, so
                        // resultText is built as a RedPacketListResponse; the unchecked cast
                        // relies on the parser honouring that type.
                        prizeDtos = (BaseEntity<RedPacketListResponse>) JsonParser.json2Object
                                (json.toString(), new TypeToken<BaseEntity<RedPacketListResponse>>() {}.getType());
                    } catch (Exception e) {
                        // 102: response could not be parsed
                        listener.onGetError(102);
                        return;
                    }
                    // Only resultText, the payload inside the BaseEntity envelope, is handed to
                    // the listener.
                    listener.onGetSuccess(prizeDtos.resultText);

                } else {
                    listener.onGetError(friendsDto.getCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // 100: network request failed
                listener.onGetError(100);
            }
        });
    }

    @Override
    public void exchangeRedPacket(String courierUuid, String rewardIds, final
    OnAllRedPacketListener
            listener) {
        HashMap<String, String> hs = new HashMap<>();
        hs.put("courierUuid", courierUuid);
        // rewardIds is sent as one form field, passed through exactly as the caller built it.
        hs.put("rewardIds", rewardIds);
        requestExchange(hs, listener);
    }

    public void requestExchange(HashMap<String, String> hs, final OnAllRedPacketListener
            listener) {
        KtHttpClient.getInstance().postWithURL(ConstantUrl.EXCHANGE_AWARD, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Gson gson = new Gson();
                StatusBaseDto friendsDto = gson.fromJson(json.toString(), StatusBaseDto.class);
                // Exchange replies carry no payload used here, so the status code alone picks
                // onExchangeSuccess or onExchangeFalse.
                if (friendsDto.getCode() == 0) {
                    listener.onExchangeSuccess();
                } else {
                    listener.onExchangeFalse(friendsDto.getCode());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure reuses code 100, as in the list request, but is reported
                // through the exchange-failure callback.
                listener.onExchangeFalse(100);
            }
        });
    }
}
