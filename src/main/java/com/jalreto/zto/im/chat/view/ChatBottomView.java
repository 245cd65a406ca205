/*
 * Bottom area of the chat screen, holding a text input bar and a voice input bar and switching
 * which one is visible. It listens to both children through its own inner callbacks. It handles
 * the switch between text and voice mode itself and forwards send, more and talk-touch requests to
 * the host's Callback. Methods that read or change the typed text delegate to the text bar.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.im.util.UiUtilities;

/**
 * 最底部View
 */
public class ChatBottomView extends LinearLayout implements View.OnClickListener {
    public static final int IMPUT_METHOD_DELAY_MILLIS = 150;

    // 输入模式
    private ViewGroup chatInputContainer;
    private ChatBottomTextInputView textInputContainer;
    private ChatBottomVoiceInputView voiceInputContainer;
    private Callback callback;
    /**
     * Handles text-bar events: voice-mode requests are served here, more clicks and sends go to
     * the host if one is set, and focus changes are ignored.
     */
    private ChatBottomTextInputView.Callback textInputCallback = new ChatBottomTextInputView.Callback() {

        @Override
        public void onTextMoreClick() {
            if (callback != null) {
                callback.onMoreClick();
            }
        }

        @Override
        public void onChange2VoiceMode() {
            change2VoiceMode();
        }

        @Override
        public void onSendMessage(CharSequence text, int msgType) {
            if (callback != null) {
                callback.onSendMessage(text, msgType);
            }
        }

        @Override
        public void onTextInputFocusChange(View view, boolean hasFocus) {

        }
    };

    /**
     * Handles voice-bar events; a more click first returns to text mode and then tells the host.
     */
    private ChatBottomVoiceInputView.Callback textVoiceCallback = new ChatBottomVoiceInputView.Callback() {

        @Override
        public void onVoiceMoreClick() {
            change2TextMode();
            if (callback != null) {
                callback.onMoreClick();
            }
        }

        @Override
        public void onChange2TextMode() {
            change2TextMode();
        }

        @Override
        public OnTouchListener getTalkTouchListener() {
            // The voice bar reads this once, when its callback is set, so the host must be able to
            // supply its talk listener at that moment.
            return callback == null ? null : callback.getTalkTouchListener();
        }
    };

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(),
                R.layout.chat_content_bottom,
                this);
        chatInputContainer = (ViewGroup) findViewById(R.id.chat_input_container);
        textInputContainer = (ChatBottomTextInputView) findViewById(R.id.character_text_container);
        voiceInputContainer = (ChatBottomVoiceInputView) findViewById(R.id.voice_voice_container);
    }

    /**
     * The children get their callbacks only here, so their button events go unhandled until this
     * runs; calling it again makes the voice bar fetch the host's talk listener anew.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        textInputContainer.setCallback(textInputCallback);
        voiceInputContainer.setCallback(textVoiceCallback);
    }

    private void change2TextMode() {
        // The soft keyboard is hidden first on every mode switch, in both directions.
        UiUtilities.hideInputMethod(getContext(), getWindowToken());
        UiUtilities.setVisibilitySafe(textInputContainer, View.VISIBLE);
        UiUtilities.setVisibilitySafe(voiceInputContainer, View.GONE);
    }

    private void change2VoiceMode() {
        UiUtilities.hideInputMethod(getContext(), getWindowToken());
        UiUtilities.setVisibilitySafe(textInputContainer, View.GONE);
        UiUtilities.setVisibilitySafe(voiceInputContainer, View.VISIBLE);
    }

    public EditText getInputEditText() {
        return textInputContainer.getInputEditText();
    }

    public void clearSendText() {
        textInputContainer.clearSendText();
    }

    public String getInputContentText(){
        return textInputContainer.getInputContentText();
    }
    public void setInputContentText(String text){
        textInputContainer.setInputContentText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setMoreVoiceBtnVisible(boolean enabled) {
        // One flag drives both the more button and the voice-mode button of the text bar.
        textInputContainer.setMoreButtonVisible(enabled);
        textInputContainer.setVoiceModeButtonVisible(enabled);
    }

    public interface Callback {
        void onMoreClick();

        void onSendMessage(CharSequence text, int msgType);

        OnTouchListener getTalkTouchListener();
    }

}
