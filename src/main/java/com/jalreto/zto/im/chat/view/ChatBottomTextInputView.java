/*
 * Text-entry bar of the chat bottom area: it inflates its layout, wires the voice-mode button, the
 * send button and the edit field to itself, and reports user actions to a host Callback. Ordinary
 * sends pass type 0. When the field's whole text matches clipboard text that begins with the
 * [msg:type] marker, it is sent at once as type 2 and the field is cleared. The send button is
 * enabled only while the field holds text, and focus changes are passed on to the host.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.im.util.UiUtilities;

public class ChatBottomTextInputView extends RelativeLayout implements View.OnClickListener,
        TextWatcher, View.OnFocusChangeListener {

    // UI references.
    private EditText contentEditView;
    private ImageButton moreButton;
    private ImageButton voiceModeButton;
    private Button sendMsgButton;
    private ClipboardManager clip;
    private Callback callback;

    public ChatBottomTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View
                .inflate(getContext(), R.layout.chat_bottom_text, this);
        voiceModeButton = (ImageButton) findViewById(R.id.chat_voice_mode_btn);
        voiceModeButton.setOnClickListener(this);
        contentEditView = (EditText) findViewById(R.id.chat_content_et);
        contentEditView.addTextChangedListener(this);
        contentEditView.setOnFocusChangeListener(this);
        sendMsgButton = (Button) findViewById(R.id.chat_send_msg_btn);
        sendMsgButton.setOnClickListener(this);
        // Kept so onTextChanged can compare the field against the current clipboard text.
        clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_voice_mode_btn:
                if (callback != null) {
                    callback.onChange2VoiceMode();
                }
                break;

            case R.id.chat_send_msg_btn:
                if (callback != null) {
                    // Passes the field's Editable as is, with type 0; clearing the field is left
                    // to the host through clearSendText.
                    callback.onSendMessage(contentEditView.getText(), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing is done for an empty field or an empty clipboard, which also stops the
        // setText("") below from triggering a second send.
        if (TextUtils.isEmpty(s) || (clip == null || TextUtils.isEmpty(clip.getText()))) {
            return;
        }
        // 粘贴的内容以 [msg:type] 开头时作为特殊消息直接发送
        String content = clip.getText().toString().trim();
        // Example: clipboard "  [msg:type] hi " trims to "[msg:type] hi"; only when the whole
        // field equals that, ignoring case, is it treated as a paste, so typing the marker by hand
        // with no matching clipboard text sends nothing.
        if (content.startsWith("[msg:type]") && s.toString().equalsIgnoreCase(content)) {
            if (callback != null) {
                // The marker is removed and the rest trimmed, so the example sends "hi" as type 2.
                callback.onSendMessage(content.replace("[msg:type]", "").trim(), 2);
            }
            contentEditView.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 有内容时才可发送
        if (s == null || s.length() == 0) {
            // This runs after every edit, including the clear in onTextChanged, so the button's
            // state follows the field.
            sendMsgButton.setEnabled(false);
        } else {
            sendMsgButton.setEnabled(true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onTextInputFocusChange(v, hasFocus);
        }
    }

    /**
     * May be null; every use of the callback in this class checks for null first, so events are
     * dropped until one is set.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearSendText() {
        contentEditView.getText().clear();
    }

    public String getInputContentText(){
        return contentEditView.getText().toString();
    }
    public void setInputContentText(String text){
        contentEditView.setText(text);
    }

    public EditText getInputEditText() {
        return contentEditView;
    }

    public void setMoreButtonVisible(boolean visible) {
        if (visible) {
            UiUtilities.setVisibilitySafe(moreButton, View.VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(moreButton, View.GONE);
        }
    }

    public void setVoiceModeButtonVisible(boolean visible) {
        if (visible) {
            UiUtilities.setVisibilitySafe(voiceModeButton, View.VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(voiceModeButton, View.GONE);
        }
    }

    public interface Callback {
        void onTextMoreClick();

        void onChange2VoiceMode();

        void onTextInputFocusChange(View view, boolean hasFocus);

        void onSendMessage(CharSequence text, int msgType);
    }
}
