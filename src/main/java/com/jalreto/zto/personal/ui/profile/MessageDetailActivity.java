/*
 * Shows one message in full and lets the user approve or disapprove it once. The message arrives
 * as an intent extra from the list screen; if it is missing or has id 0, the screen closes before
 * any layout is set. A CursorLoader then reads the row with that id from the message provider,
 * copies its fields onto the same Message object and fills the views. A content observer reloads
 * the row whenever provider data changes. Ticking a check box sends the approval or disapproval
 * through the presenter, and unticking it is turned back.
 */
package com.jalreto.zto.personal.ui.profile;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.bean.Message;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.personal.ui.listener.OnMessageViewListener;
import com.jalreto.zto.presenter.NotificationPresenter;
import com.jalreto.zto.presenter.impl.NotificationPresenterImpl;
import com.jalreto.zto.provider.MessageProvider;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.UIUtils;

public class MessageDetailActivity extends BaseActivity implements OnMessageViewListener, LoaderManager.LoaderCallbacks<Cursor> {

    private final String TAG = MessageDetailActivity.class.getSimpleName();

    private TextView mTitleView;
    private TextView mTimeView;
    private ImageView mContentImageView;
    private TextView mContentView;
    private TextView mApprovalView;
    private CheckBox mApprovalCheck;
    private TextView mDisApprovalView;
    private CheckBox mDisApprovalCheck;
    private JalretoConfiguration mConfiguration;

    /**
     * Comes from the intent and stays the same object. Each load overwrites its fields but not the
     * is_approval and is_disapproval flags, which keep the values the list screen passed in.
     */
    private Message mMessage;
    /**
     * Copied from mMessage in initializeViews and used as the loader's selection argument.
     */
    private long messageId;
    private String userId = "";
    private NotificationPresenter mPresenter;
    private MessageObserver mMessageObserver = new MessageObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; only its jalretoId is used later.
        mConfiguration = KtApplication.getConfig(MessageDetailActivity.this);
        super.onCreate(savedInstanceState);
        mMessage = (Message) getIntent().getParcelableExtra("notification_to_detail");
        // When validateInit has called finish, isFinishing is true, so the return skips the layout
        // and initializeViews, which would otherwise read a null or empty message.
        validateInit();
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_message_detail);
        initializeViews();
    }

    protected void validateInit() {
        // Id 0 counts as missing, because the loader selects the row by this id.
        if (mMessage == null || 0 == mMessage.getId()) {
            finish();
            UIUtils.showToast(getApplicationContext(), getString(R.string.common_data_null), 0);
        }
    }

    protected void initializeViews() {

        userId = mConfiguration.jalretoId;

        // Must be set before initLoader below, because onCreateLoader reads it.
        messageId = mMessage.getId();

        mPresenter = new NotificationPresenterImpl(this);

        setBackViewVisibility(View.VISIBLE);
        setTitleText(R.string.message_center_detail_title);
        mTitleView = (TextView) findViewById(R.id.notification_detail_title);
        mTimeView = (TextView) findViewById(R.id.notification_detail_time);
        mContentView = (TextView) findViewById(R.id.notification_detail_text);
        mApprovalView = (TextView) findViewById(R.id.notification_detail_approval_text);
        mDisApprovalView = (TextView) findViewById(R.id.notification_detail_disapproval_text);

        mContentImageView = (ImageView) findViewById(R.id.notification_detail_image);

        mApprovalCheck = (CheckBox) findViewById(R.id.notification_detail_approval_check);
        mDisApprovalCheck = (CheckBox) findViewById(R.id.notification_detail_disapproval_check);

        // Registration comes after the views are found, because a change notification restarts the
        // loader and its result writes into these views.
        getContentResolver().registerContentObserver(MessageProvider.CONTENT_URI, true, mMessageObserver);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Runs after every successful load, not once, so it redraws all views from mMessage each time.
     */
    protected void initializeData() {
        mTitleView.setText(mMessage.getTitle());

        mTimeView.setText(mMessage.getTime());

        // Only http or https URLs are fetched through the shared Volley image loader, with the
        // placeholder shown while loading and on error; any other value leaves the image view as
        // it is.
        if (!TextUtils.isEmpty(mMessage.getImage())
                && (mMessage.getImage().startsWith("http://") || mMessage.getImage().startsWith("https://"))) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(mContentImageView,
                    R.drawable.ic_image_placeholder,
                    R.drawable.ic_image_placeholder);
            JalretoVolleyClient.getInstance(getApplicationContext()).getImageLoader().get(mMessage.getImage(), listener);
        }

        mApprovalView.setText(String.valueOf(mMessage.getApproval()));

        mDisApprovalView.setText(String.valueOf(mMessage.getDisapproval()));

        // The body is stored as HTML and rendered as styled text.
        mContentView.setText(Html.fromHtml(mMessage.getBody()));

        // An is_approval of 0 means not yet approved, so the box is enabled and unchecked; any
        // other value shows it checked and disabled, so the user can't change it.
        if (mMessage.getIsApproval() == 0) {
            mApprovalCheck.setEnabled(true);
            mApprovalCheck.setChecked(false);
            mApprovalCheck.setOnCheckedChangeListener(new ApprovalListener());
        } else {
            mApprovalCheck.setEnabled(false);
            mApprovalCheck.setChecked(true);
        }

        // Same rule for the disapproval flag and its box.
        if (mMessage.getIsDisapproval() == 0) {
            mDisApprovalCheck.setEnabled(true);
            mDisApprovalCheck.setChecked(false);
            mDisApprovalCheck.setOnCheckedChangeListener(new DisapprovalListener());
        } else {
            mDisApprovalCheck.setEnabled(false);
            mDisApprovalCheck.setChecked(true);
        }

        // Both listeners are attached again after the branches, so by the end each box has a new
        // listener whatever its flag.
        mApprovalCheck.setOnCheckedChangeListener(new ApprovalListener());
        mDisApprovalCheck.setOnCheckedChangeListener(new DisapprovalListener());
    }

    /**
     * Only a change to checked, with a known userId and a message, sends the approval; the
     * presenter receives the whole Message object.
     */
    class ApprovalListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "Approval onCheckedChanged:" + isChecked);
            // an approval can't be withdrawn
            if (!isChecked) {
                // Re-checking from inside this listener does not call it again, so no request
                // is sent.
                mApprovalCheck.setChecked(true);
            } else if (!TextUtils.isEmpty(userId) && mMessage != null) {
                mPresenter.approvalMessage(getApplicationContext(), userId, mMessage);
                Log.i(TAG, "Approval onCheckedChanged end");
            }
        }
    }

    /**
     * The presenter's results are not acted on here; the views change only when a reload runs
     * initializeData.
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

    /**
     * Mirrors ApprovalListener, sending a disapproval instead.
     */
    class DisapprovalListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // a disapproval can't be withdrawn
            if (!isChecked) {
                // Re-checking from inside this listener does not call it again, so no request
                // is sent.
                mDisApprovalCheck.setChecked(true);
            } else if (!TextUtils.isEmpty(userId) && mMessage != null) {
                mPresenter.disapprovalMessage(getApplicationContext(), userId, mMessage);
                Log.i(TAG, "Disapproval onCheckedChanged");
            }
        }
    }

    @Override
    public void onDisapprovalSuccess() {
    }

    @Override
    public void onDisapprovalError() {

    }

    @Override
    public void onAreadyDisapproval() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initializeViews so the observer stops restarting this
        // activity's loader.
        getContentResolver().unregisterContentObserver(mMessageObserver);
    }


    class MessageObserver extends ContentObserver {

        public MessageObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (MessageDetailActivity.this != null) {
                // Re-runs the query by messageId, so counts changed elsewhere show up here.
                getSupportLoaderManager().restartLoader(0, null, MessageDetailActivity.this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches the provider's id column, passed as text, rather than _id; if several rows share
        // that id, the _id order only decides which one comes first, and only the first is read.
        String selectWhere = "id" + " = ? ";
        return new CursorLoader(getApplicationContext(), MessageProvider.CONTENT_URI, null, selectWhere, new String[]{String.valueOf(messageId)}, "_id" + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result, such as a row that has been deleted, leaves mMessage and the views as
        // they were.
        if (cursor != null && cursor.getCount() != 0) {
            int idx = cursor.getColumnIndex("id");
            int typeIdx = cursor.getColumnIndex("type");
            int approvalIdx = cursor.getColumnIndex("approval");
            int disapprovalIdx = cursor.getColumnIndex("disapproval");
            int timeIdx = cursor.getColumnIndex("time");
            int titleIdx = cursor.getColumnIndex("title");
            int summaryIdx = cursor.getColumnIndex("summary");
            int imageIdx = cursor.getColumnIndex("image");
            int bodyIdx = cursor.getColumnIndex("body");

            // The cursor may be fresh or redelivered, so this moves it onto row 0.
            cursor.moveToFirst();
            // Writing into mMessage itself keeps the object that the listeners send to the
            // presenter in step with the provider.
            mMessage.setId(cursor.getLong(idx));
            mMessage.setType(cursor.getInt(typeIdx));
            mMessage.setApproval(cursor.getInt(approvalIdx));
            mMessage.setDisapproval(cursor.getInt(disapprovalIdx));
            mMessage.setTime(cursor.getString(timeIdx));
            mMessage.setTitle(cursor.getString(titleIdx));
            mMessage.setSummary(cursor.getString(summaryIdx));
            mMessage.setImage(cursor.getString(imageIdx));
            mMessage.setBody(cursor.getString(bodyIdx));

            initializeData();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }
}
