/*
 * Manages a user's notification subscriptions and per-message approval or disapproval by combining
 * server POSTs through JalretoHttpClient with local rows in NotificationProvider and
 * MessageProvider. Each public method stores its Context in mContext and starts an AsyncTask whose
 * background request returns a status code: 100 request threw, 101 empty body, 102 parse failure,
 * 103 no success result, 104 success, 106 already flagged locally. onPostExecute maps that code to
 * listener callbacks on the main thread. Local rows change only after the server answers
 * "success"; getNotification instead queries synchronously and may insert defaults.
 */
package com.jalreto.zto.interactor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalreto.zto.bean.Message;
import com.jalreto.zto.bean.NotificationMessage;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.BaseDto;
import com.jalreto.zto.dto.profile.MessageListDto;
import com.jalreto.zto.interactor.listener.OnNotificationListener;
import com.jalreto.zto.provider.MessageProvider;
import com.jalreto.zto.provider.NotificationProvider;
import com.jalreto.zto.util.JalretoHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationInteractorImpl implements NotificationInteractor {
    private final String TAG = NotificationInteractorImpl.class.getSimpleName();

    /**
     * Overwritten by every public method before its work starts, and used for all provider access,
     * so the protected helpers need a public call first; a task still running uses whichever
     * Context was stored last.
     */
    private Context mContext;
    private Gson gson = new Gson();
    /**
     * Columns of the notification table; the order flag lives in the "orders" column.
     */
    private static final String [] NOTIFICATION_PROJECTION = new String [] {
            "user_id",
            "news",
            "orders",
            "logistics"
    };
    /**
     * Always completed with "?" so the user id is bound as a selection argument.
     */
    private static final String QUERY = "user_id = ";

    @Override
    public void subscribeMessage(Context context, String userId, final int news, final int order, final int logistics, OnNotificationListener listener) {
        this.mContext = context;
        // The ints are boxed into the Object varargs; SetTask unpacks them by position, so this
        // order must match doInBackground.
        new SetTask(listener).execute(userId,news,order,logistics);
    }

    @Override
    public NotificationMessage getNotification(Context context, String userId) {
        this.mContext = context;
        // Runs entirely on the calling thread, including the provider query and any default
        // insert.
        return queryNotification(userId);
    }

    @Override
    public void approvalMessage(Context context, String userId, Message message, OnNotificationListener listener) {
        this.mContext = context;
        new ApprovalTask(listener).execute(userId, message);
    }

    @Override
    public void disapprovalMessage(Context context, String userId, Message message, OnNotificationListener listener) {
        this.mContext = context;
        new DisapprovalTask(listener).execute(userId,message);
    }

    @Override
    public void updateMessages(Context context, String messageIds) {
        this.mContext = context;
        new RequestMessageTask().execute(messageIds);
    }

    /**
     * Posts the four flags, then on a "success" reply stores them locally and returns a
     * NotificationMessage built from the same values. Every failure returns an Integer from 100 to
     * 103, and SetTask relies on that type difference.
     */
    protected Object requestSubscribe(String mUserId ,  int news, int order, int logistics) {

        List<NameValuePair> nameValuePairs = new ArrayList<>(4);
        nameValuePairs.add(new BasicNameValuePair("userId",String.valueOf(mUserId)));
        nameValuePairs.add(new BasicNameValuePair("subJalretoMsg",String.valueOf(news)));
        nameValuePairs.add(new BasicNameValuePair("subOrderMsg",String.valueOf(order)));
        nameValuePairs.add(new BasicNameValuePair("subLogisticsMsg",String.valueOf(logistics)));
        Log.i(TAG, "消息订阅请求参数值:" + mUserId + ", " + news + ", " + order + ", " + logistics);
        String result;
        try {
            result = JalretoHttpClient.getInstance().post(ConstantUrl.NOTIFICATION_SUBSCRIBE, nameValuePairs);
        } catch (Exception e) {

            Log.e(TAG, String.valueOf(e.getMessage()));
            return 100;
        }

        if (TextUtils.isEmpty(result)) {
            return 101;
        }

        Log.i(TAG, "消息订阅返回 JSON:" + result);

        BaseDto responseDto;
        try {
            responseDto = gson.fromJson(result, BaseDto.class);
        } catch (Exception e) {
            return 102;

        }
        // The result is compared ignoring case, so "SUCCESS" also counts; a null DTO, an empty
        // result or any other text gives 103.
        if(responseDto != null && !TextUtils.isEmpty(responseDto.getResult())){
            if("success".equalsIgnoreCase(responseDto.getResult())){
                // Saving before returning keeps the stored settings equal to those reported to
                // onSetSuccess.
                saveOrUpdateMessage(mUserId, news, order, logistics);
                return setMessage(mUserId, news, order, logistics);
            }
        }
        return 103;
    }

    protected NotificationMessage setMessage(String mUserId, int news, int order, int logistics) {
        NotificationMessage message = new NotificationMessage();
        message.setUserId(mUserId);
        message.setNews(news);
        message.setOrder(order);
        message.setLogistics(logistics);
        return message;
    }


    /**
     * Upsert keyed on user_id: update matching rows, and insert only if none changed. For example,
     * the first save for user "u1" updates 0 rows and inserts; the next save updates 1 row.
     */
    protected void saveOrUpdateMessage(String mUserId , int news, int order, int logistics) {
        ContentValues values = new ContentValues();
        values.put("user_id", mUserId);
        values.put("news", news);
        values.put("orders", order);
        values.put("logistics", logistics);
        int count = mContext.getContentResolver().update(NotificationProvider.CONTENT_URI,
                values,
                QUERY + "?",
                new String[]{String.valueOf(mUserId)});
        if (count == 0) {

            mContext.getContentResolver().insert(NotificationProvider.CONTENT_URI, values);
        }
    }

    /**
     * Returns the stored flags for the user, or creates, stores and returns all-enabled defaults
     * when no row exists.
     */
    protected NotificationMessage queryNotification(String userId) {
        String selectWhere = QUERY + "?";
        Cursor cursor = mContext.getContentResolver().query(NotificationProvider.CONTENT_URI, NOTIFICATION_PROJECTION, selectWhere, new String[]{String.valueOf(userId)}, null);
        int IDIdx = cursor.getColumnIndex("user_id");
        int NEWSIdx = cursor.getColumnIndex("news");
        int ORDERIdx = cursor.getColumnIndex("orders");
        int LOGISTICSIdx = cursor.getColumnIndex("logistics");

        NotificationMessage message = null;

        if (cursor.getCount() == 0) {
            cursor.close();
            // No stored settings yet: default to all subscriptions enabled
            message = new NotificationMessage();
            message.setUserId(userId);
            message.setNews(1);
            message.setOrder(1);
            message.setLogistics(1);
            // Persisting the defaults means later calls read this row instead of rebuilding
            // defaults.
            saveOrUpdateMessage(userId , 1, 1, 1);
        } else {
            cursor.moveToFirst();
            // Each row replaces message, so if several rows match the user, the last one wins.
            while (!cursor.isAfterLast()) {
                message = new NotificationMessage();
                message.setUserId(cursor.getString(IDIdx));
                message.setNews(cursor.getInt(NEWSIdx));
                message.setOrder(cursor.getInt(ORDERIdx));
                message.setLogistics(cursor.getInt(LOGISTICSIdx));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return message;
    }


    /**
     * doInBackground unpacks the four varargs, and onPostExecute routes an Integer to
     * responseHandler and anything else to onSetSuccess.
     */
    class SetTask extends AsyncTask<Object, Void, Object> {
        OnNotificationListener listener;

        public SetTask(OnNotificationListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            String userId = (String) params[0];
            int news = (Integer) params[1];
            int order = (Integer) params[2];
            int logistics = (Integer) params[3];
            Object entity = requestSubscribe(userId, news, order, logistics);
            return entity;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Integer) {//返回错误码,调用对应错误码错误提示
                int resultCode = (Integer) result;
                responseHandler(resultCode);
            } else {
                NotificationMessage message = (NotificationMessage) result;
                listener.onSetSuccess(message);
            }
        }

        /**
         * requestSubscribe only yields Integers 100 to 103, so every failure ends in onSetError.
         */
        protected void responseHandler(int resultCode) {
            switch (resultCode) {
                case 100:
                    listener.onSetError();
                    break;
                case 101:
                    listener.onSetError();
                    break;
                case 102:
                    listener.onSetError();
                    break;
                case 103:
                    listener.onSetError();
                    break;
            }
        }
    }

    /**
     * Sends an approval only when the local message row is not already approved, and reports the
     * outcome through the approval callbacks.
     */
    class ApprovalTask extends AsyncTask<Object, Void, Integer> {

        private OnNotificationListener listener;

        public ApprovalTask(OnNotificationListener listener) {
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            String userId = (String) params[0];
            Message message = (Message) params[1];
            long messageId = message.getId();
            final boolean result = queryApproval(messageId, userId);
            // If the local flag is already set, the network is skipped. Example: is_approval 1
            // makes queryApproval false, which returns 106, which calls onAreadyApproval. The
            // message's current approval count is passed on for the local increment.
            return result ? requestApproval(userId, messageId,message.getApproval()) : 106;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            responseHandler(result);
        }

        /**
         * Covers every value doInBackground can produce: 100 to 104 from requestApproval and 106
         * from the local check.
         */
        protected void responseHandler(int resultCode) {
            switch (resultCode) {
                case 100:
                    listener.onApprovalError();
                    break;
                case 101:
                    listener.onApprovalError();
                    break;
                case 102:
                    listener.onApprovalError();
                    break;
                case 103:
                    listener.onApprovalError();
                    break;
                case 104:
                    listener.onApprovalSuccess();
                    break;
                case 106:
                    listener.onAreadyApproval();
                    break;

            }
        }
    }

    /**
     * True means the message may still be approved: there is no local row for this id and user, or
     * the first row has is_approval 0.
     */
    protected boolean queryApproval(long messageId , String userId) {
        String selectWhere = "id = ? AND user_id = ?";
        Cursor cursor = mContext.getContentResolver().query(MessageProvider.CONTENT_URI, null, selectWhere,
                new String[]{String.valueOf(messageId), String.valueOf(userId)}, null);
        int APPROVALIdx = cursor.getColumnIndex("is_approval");

        boolean result = false;
        // A missing row counts as not yet approved, so the request is still sent, though the later
        // local update then has no row to match.
        if (cursor.getCount() == 0) {
            cursor.close();
            result = true;
        } else {

            cursor.moveToNext();
            int approvalFlag = cursor.getInt(APPROVALIdx);
            result = (approvalFlag == 0) ? true : false;
            cursor.close();
        }
        return result;
    }

    /**
     * Only type and id go to the server; userId is used for logging and the local update, and
     * approval is the count before this vote.
     */
    protected int requestApproval(String userId , long messageId,int approval) {

        List<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("type","approval"));
        nameValuePairs.add(new BasicNameValuePair("id",String.valueOf(messageId)));
        Log.i(TAG, "点赞请求参数值:" + userId + ", " + messageId);
        String result;
        try {
            result = JalretoHttpClient.getInstance().post(ConstantUrl.NOTIFICATION_CHECK_PRAISE, nameValuePairs);
        } catch (Exception e) {

            Log.e(TAG, String.valueOf(e.getMessage()));
            return 100;
        }

        if (TextUtils.isEmpty(result)) {
            return 101;
        }

        Log.i(TAG, "点赞返回 JSON:" + result);

        BaseDto responseDto;
        try {
            responseDto = gson.fromJson(result, BaseDto.class);
        } catch (Exception e) {
            return 102;
        }
        if(responseDto != null && !TextUtils.isEmpty(responseDto.getResult())){
            if("success".equalsIgnoreCase(responseDto.getResult())){
                // The local flag and count change only after the server confirms success.
                updateApproval(approval, messageId, userId);
                return 104;
            }
        }
        return 103;
    }

    /**
     * Sets is_approval, which queryApproval checks, and stores a count derived from the passed
     * value rather than the stored row. Example: approval 4 is stored as 5.
     */
    protected void updateApproval(int approval , long messageId , String userId) {
        ContentValues values = new ContentValues();
        values.put("is_approval", 1);
        values.put("approval", approval + 1);
        mContext.getContentResolver().update(MessageProvider.CONTENT_URI,
                values,
                "id = ? AND user_id = ?",
                new String[]{String.valueOf(messageId), userId});
    }

    /**
     * Mirror of ApprovalTask for disapproval, using is_disapproval and the disapproval callbacks.
     */
    class DisapprovalTask extends AsyncTask<Object, Void, Integer> {

        private OnNotificationListener listener;

        public DisapprovalTask(OnNotificationListener listener) {
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            String userId = (String) params[0];
            Message message = (Message) params[1];
            long messageId = message.getId();
            final boolean result = queryDisapproval(messageId, userId);
            return result ? requestDisapproval(userId,messageId,message.getDisapproval()) : 106;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            responseHandler(result);
        }

        protected void responseHandler(int resultCode){
            switch (resultCode){
                case 100:
                    listener.onDisapprovalError();
                    break;
                case 101:
                    listener.onDisapprovalError();
                    break;
                case 102:
                    listener.onDisapprovalError();
                    break;
                case 103:
                    listener.onDisapprovalError();
                    break;
                case 104:
                    listener.onDisapprovalSuccess();
                    break;
                case 106:
                    listener.onAreadyDisapproval();
                    break;

            }

        }
    }

    /**
     * Same rule as queryApproval, but it reads is_disapproval: there is no row, or the flag is 0,
     * means the user may still disapprove.
     */
    protected boolean queryDisapproval(long messageId , String userId) {
        String selectWhere = "id = ? AND user_id = ?";
        Cursor cursor = mContext.getContentResolver().query(MessageProvider.CONTENT_URI, null, selectWhere,
                new String[]{String.valueOf(messageId), String.valueOf(userId)}, null);
        int DISAPPROVALIdx = cursor.getColumnIndex("is_disapproval");

        boolean result = false;
        if (cursor.getCount() == 0) {
            cursor.close();
            result = true;
        } else {

            cursor.moveToNext();
            int disapprovalFlag = cursor.getInt(DISAPPROVALIdx);
            result = (disapprovalFlag == 0) ? true : false;
            cursor.close();
        }
        return result;
    }

    /**
     * Uses the same endpoint as requestApproval and differs only by type "disapproval"; the
     * parameter named approval carries the current disapproval count.
     */
    protected int requestDisapproval(String userId , long messageId,int approval) {

        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("type","disapproval"));
        nameValuePairs.add(new BasicNameValuePair("id",String.valueOf(messageId)));
        Log.i(TAG, "点踩请求参数值:" + userId + ", " + messageId);
        String result;
        try {
            result = JalretoHttpClient.getInstance().post(ConstantUrl.NOTIFICATION_CHECK_PRAISE, nameValuePairs);
        } catch (Exception e) {

            Log.e(TAG, String.valueOf(e.getMessage()));
            return 100;
        }

        if (TextUtils.isEmpty(result)) {
            return 101;
        }

        Log.i(TAG, "点踩返回 JSON:" + result);

        BaseDto responseDto;
        try {
            responseDto = gson.fromJson(result, BaseDto.class);
        } catch (Exception e) {
            return 102;
        }
        if(responseDto != null && !TextUtils.isEmpty(responseDto.getResult())){
            if("success".equalsIgnoreCase(responseDto.getResult())){
                updateDisapproval(approval, messageId, userId);
                return 104;
            }
        }
        return 103;
    }

    /**
     * Example: disapproval 2 is stored as 3, and is_disapproval becomes 1 so later attempts return
     * 106.
     */
    protected void updateDisapproval(int approval , long messageId , String userId) {
        ContentValues values = new ContentValues();
        values.put("is_disapproval", 1);
        values.put("disapproval", approval+1);
        mContext.getContentResolver().update(MessageProvider.CONTENT_URI,
                values,
                "id = ? AND user_id = ?",
                new String[]{String.valueOf(messageId), userId});
    }

    /**
     * Fire-and-forget: the status code from requestUpdateMessages is discarded, and no listener is
     * told.
     */
    class RequestMessageTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            String messengerIds = (String) params[0];
            requestUpdateMessages(messengerIds);
            return null;
        }


    }

    /**
     * Posts the ids string unchanged and, on a "success" reply, writes the returned approval and
     * disapproval counts into MessageProvider; it returns 104 whatever the batch write returns.
     */
    protected int requestUpdateMessages(String messageIds){
        List<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("ids",messageIds));
        Log.i(TAG, "请求点赞和点踩参数值:" + messageIds);
        String result;
        try {
            result = JalretoHttpClient.getInstance().post(ConstantUrl.NOTIFICATION_GET, nameValuePairs);
        } catch (Exception e) {

            Log.e(TAG, String.valueOf(e.getMessage()));
            return 100;
        }

        if (TextUtils.isEmpty(result)) {
            return 101;
        }

        Log.i(TAG, "请求点赞和点踩返回 JSON:" + result);

        MessageListDto responseDto;
        try {
            responseDto = gson.fromJson(result, MessageListDto.class);
        } catch (Exception e) {
            return 102;
        }
        if(responseDto != null && !TextUtils.isEmpty(responseDto.getResult())){
            if("success".equalsIgnoreCase(responseDto.getResult())){
                // Calls the single-argument List<Message> overload below, not the public
                // two-argument method.
                updateMessages(responseDto.getResultText());
                return 104;
            }
        }
        return 103;
    }

    /**
     * Updates only approval and disapproval counts for each id, leaving the is_approval and
     * is_disapproval flags untouched; a null or empty list returns 104 without touching the
     * provider.
     */
    protected int updateMessages(List<Message> messages){

        if(messages == null || messages.size() == 0){
            return 104;
        }

        final String UPDATE = "id = ?";

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for(Message message : messages){
            ContentValues values = new ContentValues();
            values.put("approval",message.getApproval());
            values.put("disapproval",message.getDisapproval());
            // Messages with id 0 are skipped; if all are skipped, the empty batch is still
            // applied.
            if(0l != message.getId()){
                operations.add(ContentProviderOperation.newUpdate(MessageProvider.CONTENT_URI).withSelection(UPDATE,new String[]{String.valueOf(message.getId())}).withValues(values).build());
            }
        }

        try {
            // The authority string must match the one MessageProvider is registered under, and the
            // whole list is sent in one batch; either exception returns 105.
            mContext.getContentResolver().applyBatch("com.jalreto.zto.provider.Message", operations);
        } catch (RemoteException e) {
            Log.i(TAG, "批量更新消息列表异常RemoteException:" + e.getMessage());
            e.printStackTrace();
            return 105;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            Log.i(TAG, "批量更新消息列表异常OperationApplicationException:" + e.getMessage());
            return 105;
        }


        return 104;
    }
}
