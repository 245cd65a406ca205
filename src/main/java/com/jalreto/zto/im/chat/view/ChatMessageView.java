/*
 * Displays one chat message row made of a sender header, a content area chosen by message type,
 * and a status area, with a background that reflects delivery status. After inflation the text and
 * voice items are registered in a map keyed by their view type, and each gets this view as its
 * callback. setMessage then updates the header's text, color and alignment, the background and the
 * header font size in turn. Finally it shows the selected item with the message and hides the
 * others, handing them null. Items reach the shared voice playback controller through this view as
 * their callback.
 */
package com.jalreto.zto.im.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.chat.ChatMessageItem;
import com.jalreto.zto.im.chat.RecordPlayController;
import com.jalreto.zto.im.chat.model.ChatMessage;
import com.jalreto.zto.im.util.UiUtilities;

public class ChatMessageView extends LinearLayout implements ChatMessageItem.Callback
{
    /**
     * Maps view type to its item; key 0 also serves as the fallback for unknown message types.
     */
    private SparseArray<ChatMessageItem> mContainers = new SparseArray<ChatMessageItem>();
    // Duration of the background fade for a new message.
    private final int DELAY_NEWMSG = 2000;

    private ViewGroup mMessageContainer;
    private LinearLayout mStatusContainer;
    private TextView mFromView = null;

    /**
     * Last bound message, compared by reference to skip redundant rebinding.
     */
    private ChatMessage mMessage;
    private RecordPlayController rpc;

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mMessageContainer = (ViewGroup) findViewById(R.id.message_container);
        mStatusContainer = (LinearLayout)findViewById(R.id.status_container);

        mFromView = (TextView)findViewById(R.id.chat_from);

        // Both lookups are cast to ChatMessageItem, so the layout must provide these ids as views
        // implementing that interface, or inflation fails with a ClassCastException.
        addContentTypeView((ChatMessageItem) findViewById(R.id.item_text));
        addContentTypeView((ChatMessageItem) findViewById(R.id.item_voice));
    }

    /**
     * Registers a ChatMessageItem for its view type. Each view type may only be registered once.
     */
    public void addContentTypeView(ChatMessageItem view) {
        // A second item with the same view type throws instead of silently replacing the first
        // one's registration.
        if (mContainers.get(view.getViewType()) != null) {
            throw new IllegalArgumentException(
                    "Repeat to add the message type(" + view.getViewType() + ").");
        }

        mContainers.put(view.getViewType(), view);
        view.setCallback(this);
    }

    public void setMessage(ChatMessage msg) {
        // Only reference identity is checked, so passing the same instance again skips every
        // update even if its fields changed. A null message that differs from the current one
        // fails later at getType().
        if (mMessage == msg) {
            return;
        }

        mMessage = msg;

        // Tag the header and the container with the message.
        mFromView.setTag(msg);
        mMessageContainer.setTag(msg);

        // Select the widget to display
        ChatMessageItem given = getMessageView(msg.getType());

        // Send the item to the view with position
        setPosition(msg);

        // Send the item to the view with status
        setStatus(msg);

        // Send the item to the view with font size
        setFontSize();

        // Items are fetched by keys 0 to size minus 1, and only the one equal to the selected item
        // is made visible and given the message.
        for (int i = 0; i < mContainers.size(); i++) {
            // Show the selected view
            ChatMessageItem view = mContainers.get(i);
            UiUtilities.setVisibilitySafe((View) view, view == given ? VISIBLE : GONE);

            // Set the content for the selected view
            view.setMessage(view == given ? msg : null);
        }
    }

    private ChatMessageItem getMessageView(int type) {
        ChatMessageItem view = mContainers.get(type);

        // For example, a type with no registered item shows the item registered under key 0.
        if (view == null) {
            // This type is not the one we can handle, fall back to the default
            // type.
            view = mContainers.get(0);
        }

        return view;
    }

    private void setPosition (ChatMessage msg) {
        boolean isFromMe = msg.isFromMe();
        // The same gravity aligns the header text and, through one shared LayoutParams, both
        // containers: right for own messages, left for others.
        int gravity = isFromMe ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL;

        if (isFromMe) {
            mFromView.setText(R.string.chat_from_me);
            mFromView.setTextColor(getResources().getColor(R.color.ChatMsgHeaderMeColor));
        } else {
            // Other senders' headers show their name followed by a colon.
            mFromView.setText(msg.getFrom() + ":");
            mFromView.setTextColor(getResources().getColor(R.color.ChatMsgHeaderYouColor));
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;

        mFromView.setGravity(gravity);
        mMessageContainer.setLayoutParams(lp);
        mStatusContainer.setLayoutParams(lp);
    }

    private void setStatus(ChatMessage msg) {
        int status = msg.getDeliveryStatus();

        boolean isFromMe = msg.isFromMe();

        // Statuses 1 and 2 clear the background, 3 sets a translucent red, 0 starts a fade, and
        // any other value leaves the previous background as it was.
        switch (status) {
            case 1:
                setBackgroundColor(0);
                break;
            case 2:
                setBackgroundColor(0);
                break;
            case 3:
                setBackgroundColor(0x30FF0000);
                break;
            case 0:
                final ColorDrawable[] vitalityColorDrawable = new ColorDrawable[2];

                vitalityColorDrawable[0] = new ColorDrawable(getResources().getColor(R.color.ChatNewMessageColor));
                // The fade ends on the stored-message color for own messages and on transparent
                // for others.
                if (isFromMe) {
                    vitalityColorDrawable[1] = new ColorDrawable(getResources().getColor(R.color.ChatStoredMessageColor));
                } else {
                    vitalityColorDrawable[1] = new ColorDrawable(0);
                }

                TransitionDrawable bgColorAnimation = new TransitionDrawable(vitalityColorDrawable);
                // Setting the background drawable resets the padding, so keep it.
                final int pL = getPaddingLeft();
                final int pT = getPaddingTop();
                final int pR = getPaddingRight();
                final int pB = getPaddingBottom();
                setBackgroundDrawable(bgColorAnimation);
                setPadding(pL, pT, pR, pB);
                // Cross-fading draws only the fading layers, so the first color fully gives way to
                // the second over the 2000 ms duration.
                bgColorAnimation.setCrossFadeEnabled(true);
                bgColorAnimation.startTransition(DELAY_NEWMSG);
                break;
            default:
                break;
        }
    }

    private void setFontSize(){
        // The config value is parsed with Integer.valueOf, so a non-numeric setting throws
        // NumberFormatException.
        int mChatFontSize =  Integer.valueOf(KtApplication.getConfig(getContext()).chatFontSize);

        // Integer division makes the header two thirds of the chat font, rounded down: 18 gives 12
        // sp, 16 gives 10 sp.
        mFromView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mChatFontSize * 2 / 3);
    }

    public void setRecordPlayController(RecordPlayController rpc) {
        this.rpc = rpc;
    }

    @Override
    public RecordPlayController getRecordPlayController() {
        // Returns null until setRecordPlayController has been called.
        return this.rpc;
    }

    @Override
    public void hideTime() {

    }

    public ChatMessage getMessage() {
        return mMessage;
    }

    @Override
    public OnClickListener getResendClickListener() {
        return null;
    }

    @Override
    public OnClickListener getRedownloadClickListener() {
        return null;
    }
}
