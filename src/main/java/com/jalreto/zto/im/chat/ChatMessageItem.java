/*
 * Contract for chat message row views: getViewType tells row kinds apart, setMessage binds a
 * message, and the host's Callback supplies resend and redownload listeners and a
 * RecordPlayController.
 */
package com.jalreto.zto.im.chat;

import android.view.View;

import com.jalreto.zto.im.chat.model.ChatMessage;

public interface ChatMessageItem {
    public int getViewType();
    public void setMessage(ChatMessage message);
    public void setCallback(ChatMessageItem.Callback callback);

    public static interface Callback {
        public void hideTime();
        public View.OnClickListener getResendClickListener();
        public View.OnClickListener getRedownloadClickListener();
        public RecordPlayController getRecordPlayController();
    }
}
