/*
 * Queues HTTP requests and runs them on worker threads grouped by request type (action, download,
 * upload), with at most three workers of each kind. sendHttpRequest checks that a request is
 * complete. For most priorities it then drops the request, or attaches it to an equal request
 * already waiting or running. Otherwise it places the request at the front or back of one shared
 * waiting queue and wakes an idle worker of that kind, or starts a new one. Each kind's listener
 * gives its workers the first waiting request of that type, moves it to the in-progress queue, and
 * removes it when finishHttpRequest is called. Queue changes happen under the static lock object;
 * each listener's own monitor is what idle workers wait on and what new requests notify.
 */
package com.jalreto.zto.im.http;

import android.util.Log;

import com.jalreto.zto.im.http.listener.HttpSimpleListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 
 * http连接器
 * 
 */
public class HttpConnector {

    private static final String TAG = HttpConnector.class.getSimpleName();
    // 最大动作线程数
    private static final int MAX_THREAD_ACTION = 3;
    // 最大下载线程数
    private static final int MAX_THREAD_DOWN = 3;
    // 最大上传线程数
    private static final int MAX_THREAD_UPLOAD = 3;
    // 对象 锁
    private static Object object = new Object();
    // 动作线程事件
    private HttpThreadListener mHttpThreadAction = new HttpThreadListener() {

        // Scans the waiting queue from the front and returns the first action request, or null
        // when none waits. The request moves to the in-progress queue so that equal requests sent
        // later are still found and merged.
        @Override
        public HttpRequest getHttpRequest() {
            // 获取动作类型的请求
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> it = mRequestQueue.iterator();
                    while (it.hasNext()) {
                        HttpRequest request = it.next();
                        if (request.getRequestType() == HttpRequest.REQUEST_TYPE_ACTION) {
                            // The return two lines down ends the loop, so the iterator is not
                            // advanced after this Vector removal and no concurrent-modification
                            // error is raised.
                            mRequestQueue.remove(request);
                            mRequestQueueCurr.add(request);
                            return request;
                        }
                    }
                }
                return null;
            }
        }

        // Removing the finished request from the in-progress queue means an equal request sent
        // afterwards is queued and run again instead of being merged into this one.
        @Override
        public void finishHttpRequest(HttpRequest httpRequest) {
            // 维护处理和等待任务
            synchronized (object) {
                Log.w(TAG,
                        "httpFrame finishHttpRequest 当前正在处理的任务总共有" + mRequestQueueCurr.size());
                mRequestQueueCurr.remove(httpRequest);
                Log.w(TAG,
                        "httpFrame finishHttpRequest 处理完此任务还剩下" + mRequestQueueCurr.size());
            }
        }

        // Blocks the calling worker on this listener's monitor until requestThread calls notify
        // for an action request. An interrupt is printed and the method returns as if woken.
        @Override
        public void requestWait(HttpThread httpThread) {
            // 请求等待
            synchronized (mHttpThreadAction) {
                try {
                    Log.i(TAG, "httpFrame Thread : " + httpThread.getName()
                            + " 正在等待中...");
                    // 等待
                    mHttpThreadAction.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    // 下载线程事件
    private HttpThreadListener mHttpThreadDown = new HttpThreadListener() {

        // Same as the action listener but picks only download requests, so download workers never
        // take action or upload requests.
        @Override
        public HttpRequest getHttpRequest() {
            // 获取下载类型的请求
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> it = mRequestQueue.iterator();
                    while (it.hasNext()) {
                        HttpRequest request = it.next();
                        if (request.getRequestType() == HttpRequest.REQUEST_TYPE_DOWNLOAD) {
                            mRequestQueue.remove(request);
                            mRequestQueueCurr.add(request);
                            return request;
                        }
                    }
                }
                return null;
            }
        }

        // Same in-progress bookkeeping as the action listener, without the logging.
        @Override
        public void finishHttpRequest(HttpRequest httpRequest) {
            synchronized (object) {
                mRequestQueueCurr.remove(httpRequest);
            }

        }

        // Waits on the download listener's monitor, which requestThread notifies only for download
        // requests.
        @Override
        public void requestWait(HttpThread httpThread) {
            // 请求等待
            synchronized (mHttpThreadDown) {
                try {
                    Log.i(TAG, "httpFrame Thread : " + httpThread.getName()
                            + " 正在等待中...");
                    // 等待
                    mHttpThreadDown.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // 上传线程事件
    private HttpThreadListener mHttpThreadUpload = new HttpThreadListener() {

        // Same as the action listener but picks only upload requests.
        @Override
        public HttpRequest getHttpRequest() {
            // 获取上传类型的请求
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> it = mRequestQueue.iterator();
                    while (it.hasNext()) {
                        HttpRequest request = it.next();
                        if (request.getRequestType() == HttpRequest.REQUEST_TYPE_UPLOAD) {
                            mRequestQueue.remove(request);
                            mRequestQueueCurr.add(request);
                            return request;
                        }
                    }
                }
                return null;
            }
        }

        // Same in-progress bookkeeping as the other listeners.
        @Override
        public void finishHttpRequest(HttpRequest httpRequest) {
            synchronized (object) {
                mRequestQueueCurr.remove(httpRequest);
            }

        }

        // Waits on the upload listener's monitor, which requestThread notifies only for upload
        // requests.
        @Override
        public void requestWait(HttpThread httpThread) {
            synchronized (mHttpThreadUpload) {
                try {
                    Log.i(TAG, "httpFrame Thread : " + httpThread.getName()
                            + " 正在等待中...");
                    // 等待
                    mHttpThreadUpload.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // 请求队列
    private Vector<HttpRequest> mRequestQueue = new Vector<HttpRequest>();
    // 当前处理的任务队列
    private Vector<HttpRequest> mRequestQueueCurr = new Vector<HttpRequest>();
    // 线程队列
    private ArrayList<HttpThread> mThreadList = new ArrayList<HttpThread>();
    // 过滤监听器
    private HttpSimpleListener mFilterListener;
    // 自身实例
    private static HttpConnector instance;

    // 获取过滤器监听对象
    public static HttpSimpleListener getHttpFilterListener() {
        // Returns null until init or sendHttpRequest has created the shared instance; an instance
        // created by sendHttpRequest carries a null filter.
        if (instance != null) {
            return instance.mFilterListener;
        }
        return null;
    }

    // 初始化过滤器监听
    public static void init(HttpSimpleListener httpFilterListener) {
        // Each call builds a fresh instance, so requests and workers held by an earlier instance
        // are no longer reached through the static methods.
        instance = new HttpConnector(httpFilterListener);
    }

    private HttpConnector(HttpSimpleListener httpFilterListener) {
        mFilterListener = httpFilterListener;
    }

    // 发送请求
    public static void sendHttpRequest(HttpRequest httpRequest) {
        Log.w(TAG, "httpFrame sendHttpRequest  新建一个任务 ");
        // A null request is ignored. A request failing isComplete never reaches a queue and is
        // finished at once with a STATE_CREATE_REQUEST_ERROR response.
        if (httpRequest != null && httpRequest.isComplete()) {
            // Class-level lock so that two first callers cannot each create their own instance.
            synchronized (HttpConnector.class) {
                if (instance == null) {
                    instance = new HttpConnector(null);
                }
            }
            instance.sendSynHttpRequest(httpRequest);
        } else if (httpRequest != null) {

            // A failure while posting the error response is treated as fatal: the wrapped error's
            // trace is printed and a RuntimeException goes to the caller.
            try {
                HttpThread.postHttpFinish(httpRequest,
                        httpRequest.createErrorResponse(
                                HttpResponse.STATE_CREATE_REQUEST_ERROR,
                                httpRequest));
            } catch (HttpOperateException e) {
                e.printStackTrace();
                throw new RuntimeException("程序崩溃");
            }
        }
    }

    /**
     * Holds the monitor of the listener for the request's type, the same monitor idle workers wait
     * on, while the request is queued and a worker is woken or started. A type other than the
     * three constants is only logged, and the request is dropped.
     */
    private void sendSynHttpRequest(HttpRequest httpRequest) {
        // 发送网络请求
        if (httpRequest.getRequestType() == HttpRequest.REQUEST_TYPE_ACTION) {
            synchronized (mHttpThreadAction) {
                // 如果没有重复的请求，则开启网络请求
                if (instance.handleHttpRequest(httpRequest)) {
                    instance.requestThread(httpRequest.getRequestType());
                }
            }

        } else if (httpRequest.getRequestType() == HttpRequest.REQUEST_TYPE_DOWNLOAD) {
            synchronized (mHttpThreadDown) {
                // 如果没有重复的请求，则开启网络请求
                if (instance.handleHttpRequest(httpRequest)) {
                    instance.requestThread(httpRequest.getRequestType());
                }
            }
        } else if (httpRequest.getRequestType() == HttpRequest.REQUEST_TYPE_UPLOAD) {
            synchronized (mHttpThreadUpload) {
                // 如果没有重复的请求，则开启网络请求
                if (instance.handleHttpRequest(httpRequest)) {
                    instance.requestThread(httpRequest.getRequestType());
                }
            }
        } else {
            // 程序出现bug啦
            Log.e(TAG,
                    "httpframe 无法识别的getRequestType："
                            + httpRequest.getRequestType());
        }

    }

    /**
     * Returns true when the request was added and a worker should be woken or started. Returns
     * false when it was dropped as a repeat or merged into an equal request. Example: with waiting
     * queue [A, B], a TOP request gives [new, A, B], while BOTTOM, SOON or an unknown priority
     * gives [A, B, new]; workers take from the front.
     */
    private boolean handleHttpRequest(HttpRequest httpRequest) {
        synchronized (object) {
            boolean isSyn = true;

            switch (httpRequest.getFirstLevel()) {
            case HttpRequest.FIRST_LEVEL_TOP:
                isSyn = addHttpRequest(false, httpRequest);
                break;
            case HttpRequest.FIRST_LEVEL_BOTTOM:
                isSyn = addHttpRequest(true, httpRequest);
                break;
            // Clear-top skips the equality check. Every waiting request whose priority is also
            // clear-top is removed, then this one is appended and true is returned; requests
            // already running are not touched.
            case HttpRequest.FIRST_LEVEL_CLEAR_TOP:
                int size = mRequestQueue.size();
                for (int i = 0; i < size; i++) {
                    HttpRequest hr = mRequestQueue.get(i);
                    if (hr.getFirstLevel() == httpRequest.getFirstLevel()) {
                        mRequestQueue.remove(hr);
                        // Stepping i and size back rechecks the element that shifted into slot i.
                        // Example: with [X, Y] both clear-top, X is removed at i=0, i returns to
                        // 0, and Y is removed too.
                        i--;
                        size--;
                    }
                }
                mRequestQueue.add(httpRequest);
                break;
            default:
                isSyn = addHttpRequest(true, httpRequest);
                break;
            }
            return isSyn;
        }

    }

    /**
     * Finds requests equal to this one in both queues. If any match says the new request repeats
     * it, the new request is dropped. Otherwise each match records the new request through
     * addSameRequest, and the new request is not queued on its own. Only with no match is it
     * inserted: at the end when isBottom is true, else at index 0.
     */
    private boolean addHttpRequest(boolean isBottom, HttpRequest httpRequest) {
        List<HttpRequest> sameRequestList = getAllSameRequestList(httpRequest);
        // 判断是否是重复的请求，如果是重复请求则不发送
        if (isRepeatRequest(sameRequestList, httpRequest)) {
            Log.w(TAG, "httpFrame isRepeatRequest  存在重复请求  "
                    + httpRequest.getClass().getSimpleName());
            return false;
        } else if (sameRequestList != null && sameRequestList.size() > 0) {
            // 不是重复请求，但是是相同的请求，则累加到相同请求的监听中
            Log.w(TAG, "httpFrame 出现相同请求  进行累加监听");
            for (int i = 0; i < sameRequestList.size(); i++) {
                HttpRequest tq = sameRequestList.get(i);
                tq.addSameRequest(httpRequest);
            }
            // Only logged; every match has already recorded the new request above.
            if (sameRequestList.size() > 1) {
                Log.e(TAG, "httpFrame 程序出现BUG,为什么出现两个相同请求存在队列中?");
            }
            return false;
        } else {
            Log.i(TAG,
                    "httpFrame 成功添加请求："
                            + httpRequest.getClass().getSimpleName());
            if (isBottom) {
                mRequestQueue.add(httpRequest);
            } else {
                mRequestQueue.add(0, httpRequest);
            }
            return true;
        }
    }

    // 判断是否是重复的请求
    private boolean isRepeatRequest(List<HttpRequest> sameRequestList,
            HttpRequest httpRequest) {
        // Asks each matching request whether the new one repeats it. The base
        // HttpRequest.isRepeatRequest returns false, so only subclasses that override it cause a
        // drop.
        if (sameRequestList != null) {
            for (int i = 0; i < sameRequestList.size(); i++) {
                HttpRequest item = sameRequestList.get(i);
                if (item != null) {
                    if (item.isRepeatRequest(httpRequest)) {
                        return true;
                    }
                } else {
                    Log.e(TAG, "httpFrame isRepeatRequest  请求队列中存在为空的请求");
                }
            }
        }
        return false;
    }

    // 获取相同的请求集合
    private List<HttpRequest> getSameRequestListFromList(
            HttpRequest httpRequest, Vector<HttpRequest> requestQueue) {
        // Returns null, not an empty list, when nothing in the given queue matches. Matching uses
        // equals, which HttpRequest itself does not override.
        List<HttpRequest> sameRequstList = null;
        for (int i = 0; i < requestQueue.size(); i++) {
            HttpRequest tq = requestQueue.get(i);
            if (tq != null) {
                if (tq.equals(httpRequest)) {
                    if (sameRequstList == null) {
                        sameRequstList = new ArrayList<HttpRequest>();
                    }
                    sameRequstList.add(tq);
                }
            } else {
                Log.e(TAG, "httpFrame getSameRequestListFromList  请求队列中存在为空的请求");
            }
        }
        return sameRequstList;
    }

    // 获取所有相同请求
    private List<HttpRequest> getAllSameRequestList(HttpRequest httpRequest) {
        // Waiting matches come first, then in-progress ones. The result is never null, so callers
        // only test its size.
        List<HttpRequest> sameWaitRequestList = getSameRequestListFromList(
                httpRequest, mRequestQueue);
        List<HttpRequest> sameDoingRequestList = getSameRequestListFromList(
                httpRequest, mRequestQueueCurr);
        List<HttpRequest> sameRequstList = new ArrayList<HttpRequest>();
        if (sameWaitRequestList != null && sameWaitRequestList.size() > 0) {
            sameRequstList.addAll(sameWaitRequestList);
        }
        if (sameDoingRequestList != null && sameDoingRequestList.size() > 0) {
            sameRequstList.addAll(sameDoingRequestList);
        }

        if (sameRequstList.size() > 1) {
            Log.e(TAG, "httpFrame getAllSameRequestList  相同的任务出现了"
                    + sameRequstList.size() + "个    其中正在处理的任务"
                    + (sameDoingRequestList != null ? sameDoingRequestList.size() : 0) + "个    等待处理的任务"
                    + (sameWaitRequestList != null ? sameWaitRequestList.size() : 0) + "个");
        }
        return sameRequstList;
    }

    // 请求某个线程
    private synchronized void requestThread(int requestType) {
        // 请求网络类型线程
        if (requestType == HttpRequest.REQUEST_TYPE_ACTION) {
            // If any worker of this type is WAITING, one notify wakes one waiter and nothing is
            // started. Otherwise the workers of this type are counted, and a new one starts while
            // the count is below the limit. Example: two busy action workers and no waiter give a
            // count of 2, so a third starts; with three busy, none starts and the request stays in
            // the waiting queue.
            int tsize = mThreadList.size();
            int tAlivesize = 0;

            for (int i = 0; i < tsize; i++) {
                HttpThread ht = mThreadList.get(i);

                if (ht.getHttpThreadListener() == mHttpThreadAction) {
                    // notify wakes whichever worker waits on the monitor, not necessarily ht; one
                    // waiter is enough because one request was added.
                    if (ht.getState() == Thread.State.WAITING) {
                        synchronized (mHttpThreadAction) {
                            mHttpThreadAction.notify();
                        }
                        Log.i(TAG, "httpFrame Thread : " + ht.getName()
                                + " 已经唤醒...");
                        return;
                    } else {
                        tAlivesize++;
                    }
                }
            }
            if (tAlivesize < MAX_THREAD_ACTION) {
                HttpThread ht = new HttpThread(mHttpThreadAction);
                ht.start();
                // Entries are only added, and only in this synchronized method, so the list holds
                // every worker this instance started.
                mThreadList.add(ht);
            }

        } else if (requestType == HttpRequest.REQUEST_TYPE_DOWNLOAD) {
            // Same pattern as the action branch, using the download listener and MAX_THREAD_DOWN.
            int tsize = mThreadList.size();
            int tAlivesize = 0;
            for (int i = 0; i < tsize; i++) {
                HttpThread ht = mThreadList.get(i);
                if (ht.getHttpThreadListener() == mHttpThreadDown) {
                    if (ht.getState() == Thread.State.WAITING) {
                        synchronized (mHttpThreadDown) {
                            mHttpThreadDown.notify();
                        }
                        Log.i(TAG, "httpFrame Thread : " + ht.getName()
                                + " 已经唤醒...");
                        return;
                    } else {
                        tAlivesize++;
                    }
                }
            }
            if (tAlivesize < MAX_THREAD_DOWN) {
                HttpThread ht = new HttpThread(mHttpThreadDown);
                ht.start();
                mThreadList.add(ht);
            }
        } else if (requestType == HttpRequest.REQUEST_TYPE_UPLOAD) {
            // Same pattern as the action branch, using the upload listener and MAX_THREAD_UPLOAD.
            int tsize = mThreadList.size();
            int tAlivesize = 0;
            for (int i = 0; i < tsize; i++) {
                HttpThread ht = mThreadList.get(i);
                if (ht.getHttpThreadListener() == mHttpThreadUpload) {
                    if (ht.getState() == Thread.State.WAITING) {
                        synchronized (mHttpThreadUpload) {
                            mHttpThreadUpload.notify();
                        }
                        Log.i(TAG, "httpFrame Thread : " + ht.getName()
                                + " 已经唤醒...");
                        return;
                    } else {
                        tAlivesize++;
                    }
                }
            }
            if (tAlivesize < MAX_THREAD_UPLOAD) {
                HttpThread ht = new HttpThread(mHttpThreadUpload);
                ht.start();
                mThreadList.add(ht);
            }
        }
    }

    // 清除所有请求
    public static void clearRequest() {
        // Type 0 matches none of the request type constants, so it stands for every waiting
        // request.
        clearRequest(0);
    }

    // 清除指定类型的等待请求，0为全部
    public static void clearRequest(int requestType) {
        // Does nothing before an instance exists, and only touches the waiting queue; requests
        // already handed to workers stay in the in-progress queue.
        if (instance != null) {
            synchronized (object) {
            if (requestType == 0) {
                instance.mRequestQueue.removeAllElements();
            } else {
                int size = instance.mRequestQueue.size();
                for (int i = 0; i < size; i++) {
                    HttpRequest hr = instance.mRequestQueue.get(i);
                    if (hr.getRequestType() == requestType) {
                        instance.mRequestQueue.remove(hr);
                        // Steps back so the element shifted into slot i is checked. Example: [A
                        // type 1, B type 1, C type 2] cleared for type 1 leaves [C].
                        i--;
                        size--;
                    }
                }
            }
            }
        }
    }
}
