/*
 * Voice-entry bar with a button that returns to text mode and a talk button whose touch handling
 * comes from the host. Clicks on the mode button are reported through Callback. The talk button's
 * touch listener is taken from the callback when the callback is set.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;

public class ChatBottomVoiceInputView extends LinearLayout implements View.OnClickListener {

    // UI references.
    private ImageButton characterModeButton;
    private TextView talkButton;
    private ImageButton moreButton;
    private Callback callback;

    public ChatBottomVoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.chat_bottom_voice, this);
        characterModeButton = (ImageButton) findViewById(R.id.chat_character_mode_btn);
        characterModeButton.setOnClickListener(this);
        talkButton = (TextView) findViewById(R.id.chat_voice_talk_btn);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Fetched only here: a null callback removes the touch listener, and a listener the host
        // swaps in later is not used until setCallback runs again.
        talkButton.setOnTouchListener(callback == null ? null : callback.getTalkTouchListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_character_mode_btn:
                if (callback != null) {
                    callback.onChange2TextMode();
                }
                break;

            default:
                break;
        }
    }

    public interface Callback {
        void onVoiceMoreClick();

        void onChange2TextMode();

        OnTouchListener getTalkTouchListener();
    }

}
