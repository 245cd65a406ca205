/*
 * Shows one chat conversation, lists its stored messages, and sends text or recorded voice
 * messages through a bound chat service. The contact comes from the intent's data string,
 * lowercased. The list adapter reads ChatProvider rows for that jid, and the roster observer
 * refreshes the contact's status. Text goes from ChatBottomView's callback to the service adapter.
 * A voice press starts a SpeexRecorder, and its end callback posts MSG_RELEASE_REC to the handler.
 * That handler releases the recorder and either uploads the file or deletes it, depending on
 * sendFlag. A successful upload sends the returned download URL as a media message. The service is
 * bound while the window has focus and unbound when it loses focus.
 */
package com.jalreto.zto.im.chat;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.albelio.kuaitong.components.SpeexRecorder;
import com.jalreto.zto.R;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.chat.model.ChatMessage;
import com.jalreto.zto.im.chat.view.ChatBottomView;
import com.jalreto.zto.im.chat.view.ChatMessageView;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.data.RosterProvider;
import com.jalreto.zto.im.http.HttpConnector;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.listener.HttpSimpleListener;
import com.jalreto.zto.im.http.upload.HttpUploadRequest;
import com.jalreto.zto.im.http.upload.HttpUploadResponse;
import com.jalreto.zto.im.http.util.FileUtil;
import com.jalreto.zto.im.service.IXMPPChatService;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.im.util.ShockUtil;
import com.jalreto.zto.im.util.UiUtilities;
import com.jalreto.zto.util.SpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ChatActivity extends ListActivity implements View.OnKeyListener, TextWatcher, ChatBottomView.Callback, View.OnClickListener {

	/**
	 * Milliseconds that getView waits before marking an unread incoming row as read.
	 */
	private static final int DELAY_NEWMSG = 2000;

	/**
	 * Extra read by setContactFromUri for the contact's display name; when it is absent, the jid
	 * is shown instead.
	 */
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";
    public static final String INTENT_EXTRA_MESSAGE = ChatActivity.class.getName() + ".message";
    private static final String TAG = ChatActivity.class.getSimpleName();

    /**
     * Columns queried from ChatProvider for this conversation; getView looks each one up by column
     * name.
     */
    private static final String[] PROJECTION_FROM =
            new String[] { "_id", "date",
            		"from_me", "jid",
                    "message", "read",
                    "type", "path" };

    private static final int[] PROJECTION_TO = new int[] { R.id.chat_from, R.id.item_text };

    /**
     * Roster columns read by updateContactStatus for the current jid.
     */
    private static final String[] STATUS_QUERY =
        new String[] { "status_mode", "status_message" };

    /**
     * Registered in onCreate on the roster URI, descendants included, and unregistered in
     * onDestroy.
     */
    private ContentObserver mContactObserver = new ContactObserver();

    private Button mSendButton = null;
    private EditText mChatInput = null;

    private ServiceConnection mServiceConnection;
	private Intent mServiceIntent;
	/**
	 * Set only in onServiceConnected, so both send methods return without sending until the
	 * service has connected.
	 */
	private XMPPChatServiceAdapter mServiceAdapter;

    private String mWithJabberID = null;
    private String mUserScreenName = null;
    /**
     * Becomes true when a voice press is accepted. It is cleared when the finger slides to or
     * above the top of the touched view, or when the recording is too short. MSG_RELEASE_REC reads
     * it to choose between uploading and deleting the file.
     */
    private boolean sendFlag=false;
    /**
     * Created last in onCreate; the touch listener, poll task and upload listener all post through
     * it.
     */
    protected Handler mHandler = null;
    private AudioManager mAudioManager;
    /**
     * Audio mode saved at press time so that release can restore it after a temporary switch away
     * from in-call mode.
     */
    private int mAudioModel;
    /**
     * Recreated on every onResume, handed to each row view, and stopped in onStop.
     */
    private RecordPlayController rpc;
    private View mBackView;
    private TextView mTitleView;
    protected ChatBottomView mBottomContainer;
    private View recVoiceContainer;
    private TextView recVoiceTipView;
    private View recVoiceHintContainer;
    private ViewGroup recVoiceHintLoading;
    private ViewGroup recVoiceHintTooshort;
    private TextView recRestTimeTipView;
    private RelativeLayout mRootView;
    private ImageView recVoiceMidAmpView;
    private View voiceTalkView;

    /**
     * Message codes handled by handleMessage.
     */
    private static final int MSG_HIDE_REC_VOICE_CONTAINER = 0X00;
    private static final int MSG_RELEASE_REC = 0X01;
    private static final int UPLOAD_FILE_FAIL = 0X02;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mContactObserver);
        // Must run before registerXMPPService and setChatWindowAdapter, because both use
        // mWithJabberID.
        setContactFromUri();
        registerXMPPService();
        setUpContentView();
        setUserInput();

        // Falls back to the jid only when the username extra exists but yields no string, since
        // setContactFromUri already substitutes the jid when the extra is absent.
        final String titleUserid = mUserScreenName!=null?mUserScreenName:mWithJabberID; //设置标题栏标题为聊天用户id
        setTitle(titleUserid);
        setChatWindowAdapter();
        initHandler();
    }

    @SuppressLint("HandlerLeak")
	private void initHandler() {
    	// Routes messages sent from recorder and upload callbacks to handleMessage on the thread
    	// that created the handler, the main thread here.
    	mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ChatActivity.this.handleMessage(msg);
			}
    	};
	}

	/**
	 * Runs on the handler's thread. It shows the upload failure toast, hides the recording overlay
	 * after its delay, or finishes a recording.
	 */
	public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case UPLOAD_FILE_FAIL :
    		showToastNotification(R.string.chat_voice_send_fail);
    		break;
    	case MSG_HIDE_REC_VOICE_CONTAINER :
            UiUtilities.setVisibilitySafe(recVoiceContainer, View.GONE);
    		break;
    	case MSG_RELEASE_REC :
    		// obj is the recorder passed in by its onEnd callback. The path is read before the
    		// instance is released.
    		SpeexRecorder recorder = (SpeexRecorder) msg.obj;
            String path = recorder.getFileName();
            Log.i(TAG, recorder+" record end 2");
            if(recorder!=null && recorder.getRecordInstance()!=null){
    			recorder.getRecordInstance().stop();
    			recorder.getRecordInstance().release();
    			// Clearing the instance is what lets the next ACTION_DOWN through, because a press
    			// is rejected while getRecordInstance() is non-null.
    			recorder.setRecordInstance(null);
    		}
    		// sendFlag reflects the end of the gesture: still true means a long-enough press that
    		// was not slid up, so the file is uploaded as type 1; otherwise it is discarded.
    		if (sendFlag) {
    			uploadFile(path, 1);
    		} else {
    			FileUtil.delete(path);
    		}
    		break;
    	}
	}

	/**
	 * Fills the custom status bar instead of the window title, and wires its back view to onClick,
	 * which finishes the activity.
	 */
	private void setTitle(String title) {
		mBackView = findViewById(R.id.status_back_view);
		mTitleView = (TextView) findViewById(R.id.status_title);
		mTitleView.setText(title);
		mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(this);
	}

    private void setChatWindowAdapter()
    {
         String selection = "jid = ?";
         // The activity manages this cursor's lifecycle. The null sort order leaves row order to
         // the provider.
         Cursor cursor  =  managedQuery(ChatProvider.CONTENT_URI, PROJECTION_FROM, selection, new String[] { mWithJabberID }, null);
         ListAdapter adapter = new ChatWindowAdapter(cursor, PROJECTION_FROM, PROJECTION_TO, mWithJabberID, mUserScreenName);
         setListAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        rpc = new RecordPlayController();
        updateContactStatus();
    }


    /**
     * Binding follows window focus: gaining focus binds with BIND_AUTO_CREATE and losing it
     * unbinds. A dialog or the notification shade taking focus therefore drops the connection.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            bindXMPPService();
        } else {
            unbindXMPPService();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // When focus is already lost, onWindowFocusChanged has unbound, so unbinding again is
        // needed only while focus is held.
        if (hasWindowFocus()) {
            unbindXMPPService();
        }
        getContentResolver().unregisterContentObserver(mContactObserver);
    }


    private void registerXMPPService()
    {
        Log.i(TAG, "called startXMPPService()");
        mServiceIntent = new Intent(this, XMPPService.class);
        // The jid travels to the service as the intent's data URI.
        Uri chatURI = Uri.parse(mWithJabberID);
        mServiceIntent.setData(chatURI);
        mServiceIntent.setAction("com.jalreto.im.XMPPSERVICE");

        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "called onServiceConnected()");
                // Wraps the raw binder in the AIDL proxy, clears this contact's pending
                // notifications, and refreshes its status now that authentication state can be
                // read.
                mServiceAdapter = new XMPPChatServiceAdapter( IXMPPChatService.Stub.asInterface(service), mWithJabberID);
                mServiceAdapter.clearNotifications( mWithJabberID );
                updateContactStatus();
            }
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "called onServiceDisconnected()");
            }
        };
    }

    private void unbindXMPPService() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example on a second focus loss; it is logged instead of crashing.
            unbindService(mServiceConnection);
            } catch ( IllegalArgumentException e ) {
                Log.e(TAG, "Service wasn't bound!");
            }
    }

    private void bindXMPPService() {
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }


    /**
     * Its Handler is built when the activity constructs this observer, so onChange runs on that
     * thread's looper.
     */
    private class ContactObserver extends ContentObserver{
        public ContactObserver(){
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            Log.d(TAG, "ContactObserver.onChange: " + selfChange);
            updateContactStatus();
            }
    }

    /**
     * Replaces the base adapter's row binding: getView builds every row itself, so the
     * simple_list_item_1 layout and from/to mapping are not used to draw rows.
     */
    class ChatWindowAdapter extends SimpleCursorAdapter {

        String mJID;
        String mScreenName;

        ChatWindowAdapter(Cursor cursor, String[] from, int[] to, String JID, String screenName) {
            super(ChatActivity.this, android.R.layout.simple_list_item_1, cursor, from, to);
            mScreenName = screenName;
            mJID = JID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cursor cursor = getCursor();
            // The cursor is shared by all rows, so it is repositioned before each row's columns
            // are read.
            cursor.moveToPosition(position);

            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String date="";
            String message = cursor.getString(cursor.getColumnIndex("message"));
            boolean from_me = (cursor.getInt(cursor.getColumnIndex("from_me")) == 1);
            String jid = cursor.getString(cursor.getColumnIndex("jid"));
            int delivery_status = cursor.getInt(cursor.getColumnIndex("read"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String path = cursor.getString(cursor.getColumnIndex("path"));

            LayoutInflater inflater = getLayoutInflater();

            ChatMessageView view;
            if (convertView == null) {
                // Reuses convertView when given. The cast requires activity_chat_row's root to be
                // a ChatMessageView.
                view = (ChatMessageView) (inflater.inflate(R.layout.activity_chat_row, null));
            } else {
                view = (ChatMessageView) convertView;
            }
            view.setRecordPlayController(rpc);
            // Each bind of an unread incoming row starts a delayed mark. A row bound twice within
            // 2000 ms gets two threads, and both write read=1.
            if ((!from_me) && (delivery_status == 0)) {
                markAsReadDelayed(_id, DELAY_NEWMSG);
            }

            String from = jid;
            // Incoming rows from the conversation's jid show the screen name; any other jid is
            // shown as is.
            if (jid.equals(mJID)) {
                from = mScreenName;
            }
            setMessage(message, date, from_me, from, delivery_status, view, type, path);
            return view;
        }
    }



    private void setUpContentView() {
    	mRootView = (RelativeLayout) findViewById(R.id.chat_content_view);
    	// The same listener instance is returned to ChatBottomView by getTalkTouchListener. The
    	// root view and the talk button therefore share one recorder and one set of timestamps,
    	// and autoEndRec can end a recording by dispatching to the root.
    	mRootView.setOnTouchListener(talkOnTouchListener);
    	mBottomContainer = (ChatBottomView) findViewById(R.id.chat_bottom_container);
    	mBottomContainer.setCallback(this);
    	voiceTalkView = findViewById(R.id.chat_voice_talk_btn);
    	recVoiceContainer = findViewById(R.id.chat_rec_voice_container);
    	recVoiceHintContainer = (ViewGroup) findViewById(R.id.rec_voice_hint_rcding);
    	recVoiceHintLoading = (ViewGroup) findViewById(R.id.rec_voice_loading);
    	recVoiceHintTooshort = (ViewGroup) findViewById(R.id.rec_voice_hint_tooshort);
    	recVoiceTipView = (TextView) findViewById(R.id.rec_voice_tip);
    	recRestTimeTipView = (TextView) findViewById(R.id.rec_rest_time_tip);
    	recVoiceMidAmpView = (ImageView) findViewById(R.id.rec_voice_mid_amp);
    }


    private void setUserInput() {
        registerForContextMenu(getListView());
       }


    private void setContactFromUri() {
       Intent i = getIntent();
       // The intent must carry data; the lowercased string is used for the provider query, the
       // service URI and the jid comparison in getView.
       mWithJabberID = i.getDataString().toLowerCase();
       if (i.hasExtra(INTENT_EXTRA_USERNAME)) {
           mUserScreenName = i.getExtras().getString(INTENT_EXTRA_USERNAME);
        } else {
            mUserScreenName = mWithJabberID;
        }
    }

    /**
     * Inflates the copy and resend menu. Resend is disabled unless the row's sender label matches
     * the chat_from_me string.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
           super.onCreateContextMenu(menu, v, menuInfo);

           AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
           View targetView = adapterInfo.targetView;
           TextView from = (TextView) targetView.findViewById(R.id.chat_from);

           MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.menu.chat_contextmenu, menu);

           if (!from.getText().equals( (getString(R.string.chat_from_me))) ) {
               MenuItem actionSend = menu.findItem(R.id.chat_contextmenu_resend);
               actionSend.setEnabled(false);
               }
    }

    /**
     * Returns the ChatMessage that setMessage attached to the long-pressed row view.
     */
    private ChatMessage getMessageFromContextMenu(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        View targetView = adapterInfo.targetView;
        ChatMessageView chatMessageView = (ChatMessageView) targetView;
        ChatMessage msg = chatMessageView.getMessage();
        return msg;
    }

    public boolean onContextItemSelected(MenuItem item) {
           switch (item.getItemId()) {
           case R.id.chat_contextmenu_copy_text:
                 ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                 clipboard.setText(getMessageFromContextMenu(item).getContent());
                 return true;
           case R.id.chat_contextmenu_resend:
                 ChatMessage msg = getMessageFromContextMenu(item);
                 // Resends the stored content and type through sendMessage, which passes an empty
                 // path.
                 sendMessage(msg.getContent(), msg.getType());
                 Log.d(TAG, "resend!");
                 return true;

           default:
                 return super.onContextItemSelected(item);
           }
    }

    @Override
    protected void onStop() {
        super.onStop();
        rpc.stop();
    }

    /**
     * Drops the message when the service has not connected yet. Otherwise it sends, and it shows
     * the stored-offline toast when the service is not authenticated.
     */
    private void sendMessage(String message, int type) {
        if (mServiceAdapter == null) {
            return;
        }
        mServiceAdapter.sendMessage(mWithJabberID, message, type, "");
        if (!mServiceAdapter.isServiceAuthenticated()) {
            showToastNotification(R.string.toast_stored_offline);
        }
    }

    /**
     * Same as sendMessage but carries the local file path, so a voice row can still reference its
     * recording.
     */
    private void sendMediaMessage(String message, int type, String path) {
        if (mServiceAdapter == null) {
            return;
        }
        mServiceAdapter.sendMessage(mWithJabberID, message, type, path);
        if (!mServiceAdapter.isServiceAuthenticated()) {
            showToastNotification(R.string.toast_stored_offline);
        }
    }

    /**
     * Posts the file over HTTP with the courier id and the file length as a decimal string. The
     * listener keeps type and path so the result can become a media message or a deleted file.
     */
    private void uploadFile(String path, int type) {
		String fileType = "2";
		Log.i(TAG, "线程前文件路径:" + path);
		HttpUploadRequest httpUploadRequest = new HttpUploadRequest(getApplicationContext(), path, fileType, "0");
		httpUploadRequest.setHttpListener(new UploadHttpSimpleListener(type, path));
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SpUtil.getCourierInfo(this).courierId);
		params.put("signType", "user");
		Log.i(TAG, " 文件大小" + FileUtil.getFileLength(path));
		params.put("contentLength", FileUtil.getFileLength(path) + "");
		params.put("uploadType", "openvoice");
		httpUploadRequest.setPostUrlParamData(params);
		HttpConnector.sendHttpRequest(httpUploadRequest);
    }

    private void markAsReadDelayed(final int id, final int delay)
    {
           // One sleeping thread per call. An interrupted sleep is swallowed and the row is still
           // marked read.
           new Thread() {
                 @Override
                 public void run()
                 {
                       try {
                             Thread.sleep(delay);
                           } catch ( Exception e) {
                       }
                       markAsRead(id);
                }
                  }.start();
    }

    private void markAsRead(int _id)
    {
          // Targets one row by appending its id, so id 42 updates .../chats/42.
          Uri rowuri = Uri.parse("content://com.jalreto.zto.im.provider.Chats/chats/" + _id);
          Log.d(TAG, "markAsRead: " + rowuri );
          ContentValues values = new ContentValues();
          values.put("read", 1);
          getContentResolver().update(rowuri, values, null, null);
    }

    /**
     * Formats epoch milliseconds with the device's default locale and time zone in a
     * two-digit-year pattern.
     */
    private String getDateString(long milliSeconds)
    {
      SimpleDateFormat dateFormater = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
      Date date = new Date(milliSeconds);
      return dateFormater.format(date);
    }

    /**
     * Packs the row's columns into a ChatMessage that the view draws, and that the context menu
     * later reads back.
     */
    private void setMessage(String message, String date, boolean fromMe, String from, int status, ChatMessageView view, int type, String path)
    {
          ChatMessage chatMessage = new ChatMessage();
          chatMessage.setContent(message);
          chatMessage.setDateTime(date);
          chatMessage.setFromMe(fromMe);
          chatMessage.setFrom(from);
          chatMessage.setDeliveryStatus(status);
          chatMessage.setType(type);
          chatMessage.setPath(path);
          view.setMessage(chatMessage);
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
          // Consumes Enter key-down so it reaches no further handling. This is attached only after
          // the input first becomes non-empty.
          if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
          {
                return true;
          }
          return false;
    }

    public void afterTextChanged(Editable s)
    {
          // Enables sending once there is at least one character; nothing in these methods
          // disables it again.
          if (mChatInput.getText().length() >= 1) {
                 mChatInput.setOnKeyListener(this);
                 mSendButton.setEnabled(true);
          }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,  int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

     }

    private void showToastNotification(int message)
    {
           Toast toastNotification = Toast.makeText(this, message, Toast.LENGTH_SHORT);
           toastNotification.show();
    }

    private void showToastNotification(String message)
    {
           Toast toastNotification = Toast.makeText(this, message, Toast.LENGTH_SHORT);
           toastNotification.show();
    }



    /**
     * Called from onResume, on service connection and on roster changes. It reads status only when
     * exactly one roster row matches the jid, and it always closes the cursor.
     */
    private void updateContactStatus()
    {
           Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, STATUS_QUERY, "jid"
                      + " = ?", new String[] { mWithJabberID }, null);
           int MODE_IDX = cursor.getColumnIndex("status_mode");
           int MSG_IDX = cursor.getColumnIndex("status_message");

           if (cursor.getCount() == 1) {
                 cursor.moveToFirst();
                 int status_mode = cursor.getInt(MODE_IDX);
                 String status_message = cursor.getString(MSG_IDX);
                 Log.d(TAG, "contact status changed: " + status_mode + " " + status_message);

                 if ( (mServiceAdapter != null) && (!mServiceAdapter.isServiceAuthenticated()) ) {
                 }
          }
          cursor.close();
    }



    @Override
    public void onSendMessage(CharSequence value, int type) {
    	String message = value.toString();

		// Only type 0 clears the input box; other types are sent without touching it.
		if (type == 0) {
			mBottomContainer.clearSendText();
		}

		sendMessage(message, type);
    }


	@Override
	public void onMoreClick() {
	}

	@Override
	public View.OnTouchListener getTalkTouchListener() {
		return talkOnTouchListener;
	}

	/**
	 * Push-to-talk handler: press starts recording, a 300 ms poll drives the amplitude image and
	 * countdown, sliding up cancels, and release or the 60 s limit stops it. Presses under 500 ms
	 * apart are ignored. Recordings of 1500 ms or less are discarded.
	 */
	private View.OnTouchListener talkOnTouchListener = new View.OnTouchListener() {
		private static final int MIN_REC_TIME = 1500;
		private static final int MAX_REC_TIME = 60 * 1000;
		private static final long FREEZE_TIME = 500;
		private static final int POLL_INTERVAL = 300;
		private static final int START_REC_REST_TIME_TIP = 50 * 1000;

		private SpeexRecorder recorder;
		private String voiceName = "";
		private String voiceFilePath;
		private long startVoiceTime;
		private long endVoiceTime;
		private long lastClickTime;
		// Never written in this listener, so the synthetic cancel in autoEndRec is always placed
		// at (0, 0).
		private int[] location = new int[2];

		// Reposts itself before checking the elapsed time, so the cancel dispatched by autoEndRec
		// runs the release branch's removeCallbacks and removes the post just made. Past 50 s it
		// shows seconds left, for example (60000 − 52300) / 1000 = 7. Vibration fires on each poll
		// whose whole second is 50, which can be up to four polls.
		private Runnable pollTask= new Runnable() {
			@Override
			public void run() {
				double amp = recorder.getAmplitude();
				updateMidDisplay(amp);
				mHandler.postDelayed(pollTask, POLL_INTERVAL);
				long time = SystemClock.uptimeMillis() - startVoiceTime;
				if (time >= MAX_REC_TIME) {
                    UiUtilities.setVisibilitySafe(recRestTimeTipView, View.GONE);
					autoEndRec();
				} else if (time >= START_REC_REST_TIME_TIP) {
					if (time / 1000 == START_REC_REST_TIME_TIP / 1000) {
						ShockUtil.Vibrate(getApplicationContext(), 1000);
					}
                    UiUtilities.setVisibilitySafe(recRestTimeTipView, View.VISIBLE);
					recRestTimeTipView.setText(getString(R.string.audio_count_down, (MAX_REC_TIME - time)/1000));
				}
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = 0;
			Log.i(TAG, "Talking onTouch" + action);
			// Y relative to the touched view; zero or negative means the finger is at or above its
			// top edge.
			int y = Math.round(event.getY());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Ignore a press while a recorder instance is still held or within 500 ms of
					// the last accepted press. Returning false from ACTION_DOWN means this
					// listener gets no further events of that gesture. sendFlag is set true only
					// once the press is accepted.
					if ((recorder != null && recorder.getRecordInstance() != null)
							|| (SystemClock.uptimeMillis() - lastClickTime) < FREEZE_TIME) {
						return false;
					}
					ChatActivity.this.sendFlag = true;
					voiceTalkView.setBackgroundResource(R.drawable.chat_bottom_mid_voice_btn_bg_on);

					startVoiceTime = SystemClock.uptimeMillis();
					endVoiceTime = startVoiceTime;
					lastClickTime = startVoiceTime;
					// Drops a pending hide from the previous recording so it cannot close the
					// overlay just opened.
					mHandler.removeMessages(MSG_HIDE_REC_VOICE_CONTAINER);
					mAudioModel = mAudioManager.getMode();
					// Recording is started outside in-call audio mode; the saved mode is restored
					// on release.
					if(mAudioModel == AudioManager.MODE_IN_CALL) {
				    	mAudioManager.setMode(AudioManager.MODE_NORMAL);
				    }
					
					boolean success = startRecoding();
					if (success) {
						changeViewStatus2Start();
						mHandler.postDelayed(pollTask, POLL_INTERVAL);
					} else {
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					voiceTalkView.setBackgroundResource(R.drawable.chat_bottom_mid_voice_btn_bg_off);
					// Stops the poll before checking the recorder, so a rejected or failed press
					// leaves no poll running.
					mHandler.removeCallbacks(pollTask);
					if (recorder == null || !recorder.isRecording()) {
						return false;
					}
					// Only flips the recording flag. The recorder later calls onEnd, and
					// MSG_RELEASE_REC then reads sendFlag as it stands after this branch.
					stopVoiceRecoding();
					mAudioManager.setMode(mAudioModel);
					endVoiceTime = SystemClock.uptimeMillis();

					int delayedTime = 1000;
					// Three outcomes. Over 1500 ms with sendFlag set shows the loading hint, and
					// the file will be uploaded. A shorter press, for example 1200 ms, clears
					// sendFlag and shows the too-short hint, so the file is deleted. A slide-up
					// cancel just hides the overlay.
					if(endVoiceTime - startVoiceTime > MIN_REC_TIME && sendFlag) {
				        UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.GONE);
				        UiUtilities.setVisibilitySafe(recVoiceHintLoading, View.VISIBLE);
				        UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.GONE);
					} else if (sendFlag){
				        sendFlag = false;
				        UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.GONE);
				        UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.VISIBLE);
					} else {
						// 撤销录音，直接隐藏布局
						UiUtilities.setVisibilitySafe(recVoiceContainer, View.GONE);
					}
					
					mHandler.removeMessages(MSG_HIDE_REC_VOICE_CONTAINER);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_REC_VOICE_CONTAINER, delayedTime);// 提示时间太短，显示1秒提示语

					break;
				case MotionEvent.ACTION_MOVE:
					if (recorder == null || !recorder.isRecording()) {
						return false;
					}
					voiceTalkView.setBackgroundResource(R.drawable.chat_bottom_mid_voice_btn_bg_on);
					if (y > 0) {
						recVoiceTipView.setTextColor(Color.WHITE);
						recVoiceTipView.setText(R.string.rec_fling_up_cancel_send);
					} else {
						// Once cleared, sliding back down restores the white tip text but not
						// sendFlag, so the recording stays cancelled.
						ChatActivity.this.sendFlag = false;
						recVoiceTipView.setTextColor(Color.RED);
						recVoiceTipView.setText(R.string.rec_fling_loosen_cancel_send);
					}

					break;
			}
			event.getAction();
			return true;
		}

		// Ends a recording from the poll task by feeding the root view an ACTION_CANCEL, which
		// runs this same listener's release branch. The event is recycled after dispatch.
		private void autoEndRec() {
			long downTime = SystemClock.uptimeMillis();
			final MotionEvent evt = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, location[0] , location[1], 0);
			mRootView.dispatchTouchEvent(evt);
			evt.recycle();
		}

		// Truncates the amplitude and takes its magnitude, then maps it two values per image: 4.8
		// becomes 4 and shows amp3, −3.2 becomes 3 and shows amp2, and 12 or more shows amp7.
		private void updateMidDisplay(double signalEMA) {
				switch (Math.abs((int) signalEMA)) {
				case 0:
				case 1:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp1);
					break;
				case 2:
				case 3:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp2);
					break;
				case 4:
				case 5:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp3);
					break;
				case 6:
				case 7:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp4);
					break;
				case 8:
				case 9:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp5);
					break;
				case 10:
				case 11:
					recVoiceMidAmpView.setImageResource( R.drawable.chat_content_mid_amp6);
					break;
				default:
					recVoiceMidAmpView.setImageResource(R.drawable.chat_content_mid_amp7);
					break;
				}
		}

		private boolean startRecoding() {
            // Names the file by current epoch milliseconds with a .spx suffix in the user's record
            // cache directory. Any exception looking up that directory is treated as missing
            // storage: a toast is shown and the press is refused.
            voiceName = System.currentTimeMillis() + ".spx";
			try {
                voiceFilePath = FileUtil.getUserRecordCacheDir(KtApplication.getConfig(ChatActivity.this).userName) + File.separator + voiceName;
			} catch (Exception e) {
				showToastNotification("请插入SDCard");
                UiUtilities.setVisibilitySafe(recVoiceContainer, View.GONE);
				return false;
			}
            recorder = new SpeexRecorder();
            recorder.setFileName(voiceFilePath);

            recorder.setCallback(new SpeexRecorder.Callback() {
                public void onEnd() {
                    Log.i(TAG, recorder+" record end 1");
                    // Reads the recorder field when onEnd runs and passes it to the handler, which
                    // releases it on the main thread.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RELEASE_REC, recorder));
                };
            });
            recorder.setRecording(true);
            recorder.start();
            Log.i(TAG, recorder+" record start.");
			return true;
		}

		private void stopVoiceRecoding() {
            Log.i(TAG, recorder+" record stop.");
            recorder.setRecording(false);
		}

		// Shows the overlay in its recording state, with only the recording hint visible and the
		// slide-up-to-cancel tip in white.
		private void changeViewStatus2Start() {
            UiUtilities.setVisibilitySafe(recVoiceContainer, View.VISIBLE);
            UiUtilities.setVisibilitySafe(recVoiceHintContainer, View.VISIBLE);
            UiUtilities.setVisibilitySafe(recVoiceHintLoading, View.GONE);
            UiUtilities.setVisibilitySafe(recVoiceHintTooshort, View.GONE);
            recVoiceTipView.setTextColor(Color.WHITE);
            recVoiceTipView.setText(R.string.rec_fling_up_cancel_send);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status_back_view:
            finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Receives an upload result. A state code of 0 with an HttpUploadResponse sends the download
	 * URL as a media message with the local path. Any other result posts UPLOAD_FILE_FAIL, so the
	 * toast appears on the handler's thread, and deletes the local file.
	 */
	private class UploadHttpSimpleListener implements HttpSimpleListener {

		private int type ;
		private String path;

		public UploadHttpSimpleListener(int type, String path) {
			this.type = type;
			this.path = path;
		}

		@Override
		public void onHttpFinish(HttpResponse response) {
			if (response.getStateCode() == 0 && response instanceof HttpUploadResponse) {
				HttpUploadResponse httpUploadResponse = (HttpUploadResponse) response;
				String Url = httpUploadResponse.getDownloadUrl();
				sendMediaMessage(Url, type, path);
			} else {
				mHandler.sendEmptyMessage(UPLOAD_FILE_FAIL);
				new File(path).delete();
			}
		}
	}

}
