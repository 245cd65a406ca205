/*
 * Voice message row: binds a message, downloads its audio when no local path is known, and plays
 * or stops it on click. The message is kept in mMessage and as the container's tag. Clicks read
 * the tag, and the playback-finished handler compares against it before restoring the idle icon.
 * Playback goes through the host's RecordPlayController, and a finished download writes the file
 * path into the message that started it.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.albelio.kuaitong.components.SpeexDecoder;
import com.jalreto.zto.R;
import com.jalreto.zto.im.chat.ChatMessageItem;
import com.jalreto.zto.im.chat.RecordPlayController;
import com.jalreto.zto.im.chat.model.ChatMessage;
import com.jalreto.zto.im.http.HttpConnector;
import com.jalreto.zto.im.http.HttpResponse;
import com.jalreto.zto.im.http.download.HttpDownloadRequest;
import com.jalreto.zto.im.http.download.HttpDownloadResponse;
import com.jalreto.zto.im.http.listener.HttpSimpleListener;
import com.jalreto.zto.im.http.util.FileUtil;

/**
 * 消息条目语音View
 */
public class ChatMessageItemVoiceView extends LinearLayout implements ChatMessageItem, View.OnClickListener {

    private final String TAG = ChatMessageItemVoiceView.class.getSimpleName();

    private ViewGroup voiceContainer;
    private ImageView imageView;
    private ChatMessageItem.Callback callback;

    /**
     * 当前显示的语音消息
     */
    private ChatMessage mMessage;

    public ChatMessageItemVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.chat_message_voice, this);
        voiceContainer = (ViewGroup) findViewById(R.id.voice_container);
        imageView = (ImageView) findViewById(R.id.voice_image);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void setMessage(ChatMessage msg) {
        if (msg != null) {
            mMessage = msg;
            // The tag is what onClick plays and what the finish handler checks, so it changes
            // whenever the row is rebound.
            voiceContainer.setTag(msg);
            voiceContainer
                    .setBackgroundResource(R.drawable.chat_content_right_content_bg);
            imageView.setBackgroundResource(R.drawable.chat_content_right_voice3_bg);
            // With no local path the content is used as the download URL; each bind of such a
            // message starts a new download.
            if (TextUtils.isEmpty(msg.getPath())) {
                downloadFile(msg.getContent());
            }
        }
    }

    /**
     * 开启文件下载
     *
     * @param url 文件URL
     */
    public void downloadFile(String url) {
        // 下载语音
        HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(getContext().getApplicationContext(),
                url,
                FileUtil.RESOURCE_USER_RECORD_CACHE_PATH);
        httpDownloadRequest.setHttpListener(new DownloadHttpSimpleListener());
        HttpConnector.sendHttpRequest(httpDownloadRequest);
    }

    @Override
    public void onClick(View v) {
        Log.i("VoiceMessage", "onClick");
        final ChatMessage message = (ChatMessage) v.getTag();
        if (message != null) {
            RecordPlayController rpc = callback.getRecordPlayController();
            if (rpc != null) {
                // Acts as a toggle: while the controller reports playing, a click only stops
                // playback; otherwise it starts this message.
                if (rpc.isPlaying()) {
                    rpc.stop();
                } else {
                    // The path stays empty until a download has succeeded, so the user gets a
                    // not-found toast.
                    if (TextUtils.isEmpty(message.getPath())) {
                        Toast.makeText(getContext(), R.string.chat_file_not_exist, Toast.LENGTH_LONG).show();
                    } else {
                        String filename = message.getPath();
                        // The animation resource is set as the background so that getBackground
                        // can be cast to AnimationDrawable and started.
                        imageView.setBackgroundResource(R.animator.voice_content_right_animator);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                                .getBackground();
                        animationDrawable.start();
                        rpc.play(filename, new SpeexDecoder.SpeexDecoderFinish() {

                            @Override
                            public void onSpeexDecoderFinish() {
                                // The finish listener is called on the decoding thread, so view
                                // changes are posted back to the UI thread.
                                ChatMessageItemVoiceView.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.stop();
                                        // 视图未被复用给其他消息时才恢复图标
                                        if (voiceContainer.getTag() == message) {
                                            imageView.setBackgroundResource(R.drawable.chat_content_right_voice3_bg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void setCallback(ChatMessageItem.Callback callback) {
        this.callback = callback;
        // Clicks are wired only once a callback exists, since onClick asks it for the controller.
        voiceContainer.setOnClickListener(this);
    }

    /**
     * 下载回调
     */
    private class DownloadHttpSimpleListener implements HttpSimpleListener {

        /**
         * 发起下载时绑定的消息
         */
        private final ChatMessage message = mMessage;

        @Override
        public void onHttpFinish(HttpResponse response) {
            // 成功
            if (response.getStateCode() == 0 && response instanceof HttpDownloadResponse) {
                HttpDownloadResponse downloadResponse = (HttpDownloadResponse) response;
                String path = downloadResponse.getFilePath();
                // Writes to the message that mMessage held when the listener was built, so a row
                // rebound in the meantime is unaffected; onClick reads that same object from the
                // tag and finds the path.
                message.setPath(path);
                Log.i(TAG, "下载成功:" + path);
            }
        }
    }

}
