/*
 * Text message row that shows the message content in the configured chat font size and reports
 * view type 0.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.chat.ChatMessageItem;
import com.jalreto.zto.im.chat.model.ChatMessage;

public class ChatMessageItemTextView extends TextView implements ChatMessageItem {

    public ChatMessageItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setMessage(ChatMessage msg) {
        if (msg != null) {
            // render
            if (!TextUtils.isEmpty(msg.getContent())) {
                setText(msg.getContent());
                setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(KtApplication.getConfig(getContext()).chatFontSize).intValue());
            }
        }
    }

    @Override
    public void setCallback(ChatMessageItem.Callback callback) {
    }
}
