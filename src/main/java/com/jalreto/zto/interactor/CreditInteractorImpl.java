/*
 * Both calls post the courier UUID and one more form field through the shared KtHttpClient and
 * answer on the listener. getCredits sends a page string and parses the whole reply as a
 * CreditsDto inside a try, so a malformed body maps to 102. exchange reads only the status first,
 * then takes the remaining credit straight from the raw JSON.
 */
package com.jalreto.zto.interactor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.constant.HttpParams;
import com.jalreto.zto.dto.StatusBaseDto;
import com.jalreto.zto.dto.profile.CreditsDto;
import com.jalreto.zto.interactor.listener.OnCreditListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 积分的实现类: code 0 is success, other server codes pass through, 102 a parse failure and 100 a
 * network failure. A successful exchange reports the credit left, sent as resultText.
 */
public class CreditInteractorImpl implements CreditInteractor {

    @Override
    public void getCredits(String courierUuid, String page, final OnCreditListener listener) {
        HashMap<String, String> hs = new HashMap<>();
        hs.put(HttpParams.COURIER_UUID, courierUuid);
        // The page is passed through exactly as given; no paging state is kept here.
        hs.put(HttpParams.REQUEST_LIST_PAGE, page);
        KtHttpClient.getInstance().postWithURL(ConstantUrl.CREDIT_GET, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                CreditsDto creditsDto;
                try {
                    creditsDto = new Gson().fromJson(json.toString(), CreditsDto.class);
                } catch (Exception e) {
                    listener.onGetError(102);
                    return;
                }
                // The code is checked only after parsing, so an unparseable body reports 102 even
                // when the server sent a non-zero code.
                if (creditsDto.getCode() == 0) {
                    listener.onGetSuccess(creditsDto.getResultText());
                } else {
                    listener.onGetError(creditsDto.getCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onGetError(100);
            }
        });
    }

    @Override
    public void exchange(String courierUuid, int credit, final OnCreditListener listener) {
        HashMap<String, String> hs = new HashMap<>();
        hs.put(HttpParams.COURIER_UUID, courierUuid);
        // Sent as decimal text; for example, 50 becomes "50".
        hs.put(HttpParams.CREDIT_COUNT, String.valueOf(credit));
        KtHttpClient.getInstance().postWithURL(ConstantUrl.CREDIT_EXCHANGE, hs, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                StatusBaseDto statusDto = new Gson().fromJson(json.toString(), StatusBaseDto.class);
                if (statusDto.getCode() == 0) {
                    // optInt returns 0 when resultText is absent or not numeric, so a success
                    // reply with no value reports 0 credit left.
                    listener.onExchangeSuccess(json.optInt("resultText"));
                } else {
                    listener.onExchangeError(statusDto.getCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures go to onExchangeError rather than onGetError, so exchange
                // callers see a single error path.
                listener.onExchangeError(100);
            }
        });
    }
}
