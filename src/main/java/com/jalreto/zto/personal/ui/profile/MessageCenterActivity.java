/*
 * Shows the current user's messages as a list, newest first, read through a CursorLoader from the
 * message content provider and filtered by the user's id. A content observer on the provider URI
 * restarts the loader whenever that data changes, and each load rebuilds the message list and a
 * fresh adapter. Two seconds after creation a handler message reports the ids of whatever list has
 * loaded by then through the presenter. Tapping a type 1 message opens the detail screen with that
 * message as an extra, and the title bar function opens the notification settings.
 */
package com.jalreto.zto.personal.ui.profile;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.MessageAdapter;
import com.jalreto.zto.bean.Message;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.personal.ui.listener.OnMessageViewListener;
import com.jalreto.zto.presenter.NotificationPresenter;
import com.jalreto.zto.presenter.impl.NotificationPresenterImpl;
import com.jalreto.zto.provider.MessageProvider;
import com.jalreto.zto.set.NotificationsActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnMessageViewListener, LoaderManager.LoaderCallbacks<Cursor> {

    private final String TAG = MessageCenterActivity.class.getSimpleName();

    private ListView mListView;
    private MessageAdapter adapter;
    private JalretoConfiguration mConfiguration;

    /**
     * Empty until initView copies the configured id; onCreateLoader uses it as the only selection
     * argument, so it must be set before the loader starts.
     */
    private String userId = "";

    private NotificationPresenter mPresenter;
    /**
     * Null until the first load finishes, then replaced by a new list on each load; onItemClick
     * and the delayed report both read whichever list is current.
     */
    private ArrayList<Message> mMessageList;
    /**
     * Built with the field, so its Handler is bound to the main thread that constructs the
     * activity, and onChange runs there.
     */
    private MessageObserver mMessageObserver = new MessageObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfiguration = KtApplication.getConfig(this);
        setContentView(R.layout.activity_message_center);
        // initView must come first: it sets userId and mPresenter, which the loader query and the
        // adapter in initData depend on.
        initView();
        initData();
    }

    private void initView() {
        // title bar
        setBackViewVisibility(View.VISIBLE);
        setTitleText(R.string.message_center_title);
        setFunctionText(R.string.message_setting);

        mListView = (ListView) findViewById(R.id.notification_list_view);
        mListView.setOnItemClickListener(this);

        userId = mConfiguration.jalretoId;
        mPresenter = new NotificationPresenterImpl(this);
    }

    private void initData() {
        // Descendant notifications are on (true), so a change to any URI under CONTENT_URI also
        // triggers a reload.
        getContentResolver().registerContentObserver(MessageProvider.CONTENT_URI, true, mMessageObserver);
        // Id 0 is the only loader here; the observer restarts this same id so that a new query
        // replaces the old one.
        getSupportLoaderManager().initLoader(0, null, this);

        // report the loaded messages to the server once the list has had time to load
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 2000L);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mMessageObserver);
    }

    /**
     * Only what 1 is handled: if a load has finished by then, that list is reported; if not,
     * nothing is sent and no retry is scheduled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "Handler Message");
                    if (mMessageList != null) {
                        requestUpdateMessage(mMessageList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onFunctionListener() {
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mMessageList directly, which matches the rows because the adapter
        // was built from this same list.
        Message message = mMessageList.get(position);
        Log.i(TAG, message.toString());
        // Only type 1 opens the detail screen, passing the message under the key
        // MessageDetailActivity reads back; other types do nothing.
        switch (message.getType()) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(this, MessageDetailActivity.class);
                intent.putExtra("notification_to_detail", message);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * These presenter callbacks do nothing or only log on this screen; the list changes only when
     * the observer triggers a reload.
     */
    @Override
    public void onApprovalSuccess() {

    }

    @Override
    public void onApprovalError() {

    }

    @Override
    public void onAreadyApproval() {

    }

    @Override
    public void onDisapprovalSuccess() {
        Log.i(TAG, "onDisapprovalSuccess");
    }

    @Override
    public void onDisapprovalError() {

    }

    @Override
    public void onAreadyDisapproval() {
        Log.i(TAG, "onAreadyDisapproval");
    }


    class MessageObserver extends ContentObserver {

        public MessageObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (MessageCenterActivity.this != null) {
                // restartLoader discards the previous query and runs a new one, so each change
                // ends in a fresh onLoadFinished.
                getSupportLoaderManager().restartLoader(0, null, MessageCenterActivity.this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose user_id equals userId, ordered by _id descending so the newest row
        // comes first.
        String selectWhere = "user_id" + " = ? ";
        return new CursorLoader(getApplicationContext(), MessageProvider.CONTENT_URI, null, selectWhere, new String[]{userId}, "_id" + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the previous list and adapter in place.
        if (cursor != null) {
            mMessageList = new ArrayList<Message>();
            // Column indexes are looked up once per load, not once per row.
            int idx = cursor.getColumnIndex("id");
            int typeIdx = cursor.getColumnIndex("type");
            int approvalIdx = cursor.getColumnIndex("approval");
            int disapprovalIdx = cursor.getColumnIndex("disapproval");
            int isApprovalIdx = cursor.getColumnIndex("is_approval");
            int isDisapprovalIdx = cursor.getColumnIndex("is_disapproval");
            int timeIdx = cursor.getColumnIndex("time");
            int titleIdx = cursor.getColumnIndex("title");
            int summaryIdx = cursor.getColumnIndex("summary");
            int imageIdx = cursor.getColumnIndex("image");
            int bodyIdx = cursor.getColumnIndex("body");
            // This resets the position, since a redelivered cursor may already sit past the last
            // row; on an empty cursor isAfterLast is true at once, which yields an empty list and
            // an empty adapter.
            cursor.moveToFirst();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                String summary = cursor.getString(summaryIdx);
                // keep only the part before the last '/'
                if (summary.contains("/")) {
                    // For example "a/b/c" becomes "a/b", and "abc/" becomes "abc".
                    int idy = summary.lastIndexOf("/");
                    summary = summary.substring(0, idy);
                }
                Message message = new Message();
                message.setId(cursor.getLong(idx));
                message.setType(cursor.getInt(typeIdx));
                message.setIsApproval(cursor.getInt(isApprovalIdx));
                message.setIsDisapproval(cursor.getInt(isDisapprovalIdx));
                message.setApproval(cursor.getInt(approvalIdx));
                message.setDisapproval(cursor.getInt(disapprovalIdx));
                message.setTime(cursor.getString(timeIdx));
                message.setTitle(cursor.getString(titleIdx));
                message.setSummary(summary);
                message.setImage(cursor.getString(imageIdx));
                message.setBody(cursor.getString(bodyIdx));
                mMessageList.add(message);
            }
            // The loader owns the cursor: it closes it, and hands it on again when the screen returns.
            adapter = new MessageAdapter(this, mMessageList, mPresenter, userId);
            // A new adapter replaces the old one on every load, so the view always shows the same
            // list that onItemClick indexes.
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Joins the ids with commas and no trailing comma: ids 12, 9 and 4 give "12,9,4". An empty
     * list gives an empty string, and no request is sent.
     */
    protected void requestUpdateMessage(List<Message> messageList) {
        int i = 0;
        String ids = "";
        for (Message m : messageList) {
            if (i == messageList.size() - 1) {
                ids += m.getId();
            } else {
                ids += m.getId() + ",";
            }
            i++;
        }
        if (!TextUtils.isEmpty(ids)) {
            mPresenter.updateMessages(getApplicationContext(), ids);
        }
    }
}
