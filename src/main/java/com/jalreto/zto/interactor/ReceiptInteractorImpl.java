/*
 * Sends a message receipt to the server off the main thread. request starts a RequestTask, which
 * calls requestReceipt on a background thread. requestReceipt posts the three values as form pairs
 * through JalretoHttpClient and returns the response text. Request exceptions and empty replies
 * are only written to the log.
 */
package com.jalreto.zto.interactor;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.interactor.listener.OnReceiptListener;
import com.jalreto.zto.util.JalretoHttpClient;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.PlatformUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReceiptInteractorImpl implements ReceiptInteractor {

    private static final String TAG = ReceiptInteractorImpl.class.getSimpleName();

    private Gson gson = new Gson();


    public ReceiptInteractorImpl() {

    }

    @TargetApi(11)
    @Override
    public void request(String messageId, String operateType, String courierUuid, OnReceiptListener listener) {
        if (PlatformUtils.hasHoneycomb()) {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor lets receipts run in parallel; older platforms only offer execute.
            new RequestTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messageId, operateType, courierUuid);
        } else {
            new RequestTask(listener).execute(messageId, operateType, courierUuid);
        }
    }


    class RequestTask extends AsyncTask<String, Void, Object> {
        private OnReceiptListener listener;

        public RequestTask(OnReceiptListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(String... params) {
            // The indices here must match the argument order messageId, operateType, courierUuid
            // passed in request.
            String messageId = params[0];
            String operateType = params[1];
            String courierUuid = params[2];
            return requestReceipt(messageId, operateType, courierUuid);
        }

        @Override
        protected void onPostExecute(Object result) {

        }


    }

    /**
     * 提交服务器消息类型
     */
    protected Object requestReceipt(String messageId, String operateType, String courierUuid) {
        String result = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("messageId", messageId));
        nameValuePairs.add(new BasicNameValuePair("operateType", operateType));
        nameValuePairs.add(new BasicNameValuePair("courierUuid", courierUuid));

        LogUtil.e(TAG,"提交服务器消息类型参数:" + "messangeId=" + messageId + ",operateType=" + operateType + ",courierUuid=" + courierUuid);

        try {

            // If post throws, result keeps its empty starting value, so a failed request and an
            // empty reply both return "".
            result = JalretoHttpClient.getInstance().post(ConstantUrl.MESSAGECALLBACK, nameValuePairs);


        } catch (Exception e) {
            LogUtil.e(TAG,"提交服务器消息类型 REQUEST_EXECEPTION:" + e.getMessage());
        }

        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG,"提交服务器消息类型 RESPONSE_EXECEPTION.");
        }

        LogUtil.e(TAG,"提交服务器消息类型返回 JSON:" + result);

        return result;
    }


}
