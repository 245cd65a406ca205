package com.jalreto.zto.presenter.impl;

import android.content.Context;

import com.jalreto.zto.bean.Message;
import com.jalreto.zto.bean.NotificationMessage;
import com.jalreto.zto.interactor.NotificationInteractor;
import com.jalreto.zto.interactor.NotificationInteractorImpl;
import com.jalreto.zto.interactor.listener.OnNotificationListener;
import com.jalreto.zto.personal.ui.listener.OnMessageViewListener;
import com.jalreto.zto.personal.ui.listener.OnNotificationViewListener;
import com.jalreto.zto.presenter.NotificationPresenter;

/**
 * Presenter for notification settings and message approval. It forwards each request to a
 * NotificationInteractorImpl and routes the interactor's callbacks to one of two view listeners.
 * Which listener is set depends on the constructor: the settings constructor serves
 * subscribeMessage and its set callbacks, and the message constructor serves approval and
 * disapproval with their success, error and already-done callbacks. getNotification returns its
 * result directly, and updateMessages passes no callback, so neither reports back through a
 * listener.
 */
public class NotificationPresenterImpl implements NotificationPresenter, OnNotificationListener {

    /**
     * Set only by the settings constructor; the set callbacks need an instance built that way.
     */
    private OnNotificationViewListener mListener;
    /**
     * Set only by the message constructor; the approval and disapproval callbacks need an instance
     * built that way.
     */
    private OnMessageViewListener mMessageViewListener;
    private NotificationInteractor mInteractor;

    public NotificationPresenterImpl(OnNotificationViewListener listener) {
        this.mListener = listener;
        mInteractor = new NotificationInteractorImpl();
    }

    public NotificationPresenterImpl(OnMessageViewListener messageViewListener) {
        mMessageViewListener = messageViewListener;
        mInteractor = new NotificationInteractorImpl();
    }

    @Override
    public NotificationMessage getNotification(Context context, String authcode) {
       // Synchronous: the interactor's return value is handed straight back, with no progress
       // indicator and no callback.
       return mInteractor.getNotification(context,authcode);
    }

    @Override
    public void subscribeMessage(Context context, String authcode, int orderNotification, int orderType, int otherType) {
       mInteractor.subscribeMessage(context,authcode,orderNotification,orderType,otherType,this);
    }

    @Override
    public void onSetSuccess(NotificationMessage message) {
        mListener.onSetSuccess(message);
    }

    @Override
    public void onSetError() {
       mListener.onSetError();
    }

    @Override
    public void onApprovalSuccess() {
        mMessageViewListener.onApprovalSuccess();
    }

    @Override
    public void onApprovalError() {
        mMessageViewListener.onApprovalError();
    }

    /**
     * A third approval outcome besides success and error, forwarded unchanged.
     */
    @Override
    public void onAreadyApproval() {
        mMessageViewListener.onAreadyApproval();
    }

    @Override
    public void approvalMessage(Context context, String authcode, Message message) {
        mInteractor.approvalMessage(context,authcode,message,this);
    }

    @Override
    public void disapprovalMessage(Context context, String authcode, Message message) {
        mInteractor.disapprovalMessage(context,authcode,message,this);
    }

    @Override
    public void onDisapprovalSuccess() {
        mMessageViewListener.onDisapprovalSuccess();
    }

    @Override
    public void onDisapprovalError() {
        mMessageViewListener.onDisapprovalError();
    }

    @Override
    public void onAreadyDisapproval() {
        mMessageViewListener.onAreadyDisapproval();
    }

    @Override
    public void updateMessages(Context context, String ids) {
        mInteractor.updateMessages(context,ids);
    }
}
