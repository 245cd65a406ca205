/*
 * Posts an empty parameter map to the award-detail URL through the shared KtHttpClient and hands
 * the reply to the listener. The JSON is read twice: first as a StatusBaseDto to get the code,
 * then, only when that code is 0, as a BaseEntity<RuleResponse>, whose resultText goes to the
 * listener.
 */
package com.jalreto.zto.interactor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.redpacket.RuleResponse;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.interactor.listener.OnActiveRuleListener;
import com.jalreto.zto.util.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取活动规则的实现类: code 0 gives the parsed rules, other server codes pass through, 102 a parse
 * failure and 100 a network failure.
 */
public class ActiveRuleInteractorImpl implements ActiveRuleInteractor {

    @Override
    public void getActiveRule(final OnActiveRuleListener listener) {
        // The request takes no parameters, so the map is sent empty.
        HashMap<String, String> hs = new HashMap<>();
        KtHttpClient.getInstance().postWithURL(ConstantUrl.GET_AWARD_DETAIL, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                StatusBaseDto statusDto = new Gson().fromJson(json.toString(), StatusBaseDto.class);
                if (statusDto.getCode() == 0) {
                    BaseEntity<RuleResponse> ruleDto;
                    try {
                        // The anonymous TypeToken keeps the generic type at runtime, so the nested
                        // resultText is parsed as a RuleResponse; the cast back is unchecked.
                        ruleDto = (BaseEntity<RuleResponse>) JsonParser.json2Object(json.toString(),
                                new TypeToken<BaseEntity<RuleResponse>>() {}.getType());
                    } catch (Exception e) {
                        listener.onGetError(102);
                        // Return here so that onGetSuccess is not also called after the error has
                        // been reported.
                        return;
                    }
                    listener.onGetSuccess(ruleDto.resultText);
                } else {
                    listener.onGetError(statusDto.getCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onGetError(100);
            }
        });
    }
}
