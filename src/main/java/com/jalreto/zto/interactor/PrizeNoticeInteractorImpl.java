/*
 * Fetches a courier's prize list and reports it to an OnPrizeNoticeListener. getNotices puts the
 * courier id into a one-entry form map, and getPrizeNoticeList posts it to the award-detail URL.
 * The reply arrives later on Volley's listeners. A status code of 0 leads to a typed parse and
 * onGetSuccess with the list. A non-zero server code, a parse failure (102) or a network failure
 * (100) all go to onGetError, so callers must tell server codes from local ones by value.
 */
package com.jalreto.zto.interactor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.redpacket.PrizeEntity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.interactor.listener.OnPrizeNoticeListener;
import com.jalreto.zto.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取奖品名单的实现类
 */
public class PrizeNoticeInteractorImpl implements PrizeNoticeInteractor {
    private static final String TAG = PrizeNoticeInteractorImpl.class.getSimpleName();

    @Override
    public void getNotices(String courierUuid, OnPrizeNoticeListener prizeNoticeListener) {
        HashMap<String, String> hs = new HashMap<>();
        hs.put("courierUuid", courierUuid);
        getPrizeNoticeList(hs, prizeNoticeListener);
    }

    public void getPrizeNoticeList(HashMap<String, String> hs, final OnPrizeNoticeListener
            listener) {

        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_AWARD_DETAIL_LIST, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Gson gson = new Gson();
                // Reading only the status first avoids parsing the list body when the server
                // reports an error.
                StatusBaseDto friendsDto = gson.fromJson(json.toString(), StatusBaseDto.class);
                if (friendsDto.getCode() == 0) {
                    BaseEntity<ArrayList<PrizeEntity>> prizeDtos = null;
                    try {
                        // The TypeToken carries ArrayList<PrizeEntity> as the element type, so
                        // resultText holds PrizeEntity objects, not generic maps.
                        prizeDtos = (BaseEntity<ArrayList<PrizeEntity>>) JsonParser
                                .json2Object(json.toString(), new TypeToken<BaseEntity<ArrayList<PrizeEntity>>>() {}.getType());
                    } catch (Exception e) {
                        // 102: response could not be parsed
                        listener.onGetError(102);
                        return;
                    }
                    // The listener gets the bare list from resultText, not the envelope.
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

}
