/*
 * Base class for one HTTP request handled by HttpConnector. It holds the URL, the GET or POST
 * method, headers, POST parameters, caller data, an optional Handler and listener, and a list of
 * equal requests merged into it. Subclasses supply the request type and priority the connector
 * queues by, abstract steps taking an HttpURLConnection, timeouts, and an error-response factory.
 * The connector checks isComplete before queueing, matches requests with equals and
 * isRepeatRequest, and calls addSameRequest on a queued or running request when an equal one
 * arrives.
 */
package com.jalreto.zto.im.http;

import android.os.Handler;

import com.jalreto.zto.im.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 
 * http请求类型
 * 
 */
public abstract class HttpRequest {

    // 接口处理类型表示请求动作、下载、上传三种类型
    public static final int REQUEST_TYPE_ACTION = 1;

    public static final int REQUEST_TYPE_DOWNLOAD = 2;

    public static final int REQUEST_TYPE_UPLOAD = 3;

    // 优先级
    public static final int FIRST_LEVEL_TOP = 1;

    public static final int FIRST_LEVEL_BOTTOM = 2;

    /**
     * The connector has no case for this value, so such a request is appended to the end like
     * FIRST_LEVEL_BOTTOM.
     */
    public static final int FIRST_LEVEL_SOON = 3;
    // 清除优先级重复的请求
    public static final int FIRST_LEVEL_CLEAR_TOP = 4;
    /**
     * isComplete accepts only these two method strings, compared case-sensitively.
     */
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    /**
     * Default for constructors that take no priority. The connector reads priority only through
     * getFirstLevel(), so a subclass decides whether this field is used.
     */
    protected int mFirstLevel = FIRST_LEVEL_TOP;

    /**
     * Holds either a String or a String map, depending on which setPostUrlParamData overload was
     * called last.
     */
    private Object mPostURLParam;
    // 是否回复
    private boolean isResponse = false;
    // 是否回调
    private boolean isExecute = false;

    private HashMap<String, Object> mHeaderMap;

    private Object[] mObArrary;
    // 请求地址
    protected String mUrl;

    protected HttpSimpleListener mHttpListener = null;

    private Handler mHandler;
    // 重复的请求
    private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();
    // 请求方式
    protected String mRequestMethod;

    /**
     * 
     * @param requestUrl
     *            网络请求地址
     * @param firstLevel
     *            优先级别
     * @param handler
     *            界面更新handle
     * @param requestMethod
     *            GET，POST请求
     * @param headerMap
     *            头部对象
     */
    public HttpRequest(String requestUrl, int firstLevel, Handler handler,
            String requestMethod, HashMap<String, Object> headerMap) {
        mUrl = requestUrl;
        mFirstLevel = firstLevel;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = headerMap;
    }

    /**
     * 普通无参数请求存在
     * 
     * @param requestUrl
     * @param handler
     * @param requestMethod
     */
    public HttpRequest(String requestUrl, Handler handler, String requestMethod) {
        // Leaves mFirstLevel at FIRST_LEVEL_TOP, as do the other constructors without a priority
        // argument.
        mUrl = requestUrl;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = null;
    }

    public HttpRequest(String requestUrl, Handler handler,
            String requestMethod, HashMap<String, Object> headerMap) {
        mUrl = requestUrl;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = headerMap;
    }

    /**
     * 线程内部进行使用，无需处理Handler
     * 
     * @param requestUrl
     * @param requestMethod
     */
    public HttpRequest(String requestUrl, String requestMethod) {
        mUrl = requestUrl;
        mHandler = null;
        mRequestMethod = requestMethod;
        mHeaderMap = null;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setHeaderMap(HashMap<String, Object> map) {
        this.mHeaderMap = map;
    }

    public HashMap<String, Object> getHeaderMap() {
        return mHeaderMap;
    }

    public void setData(Object... ob) {
        mObArrary = ob;
    }

    /**
     * A single stored value is returned on its own; two or more come back as the Object array. A
     * setData call with no arguments yields an empty array, not null.
     */
    public Object getData() {
        if (mObArrary != null) {
            if (mObArrary.length == 1) {
                return mObArrary[0];
            } else {
                return mObArrary;
            }
        }
        return null;
    }

    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean isResponse) {
        this.isResponse = isResponse;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public String getUrl() {
        return mUrl;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public HttpSimpleListener getHttpListener() {
        return mHttpListener;
    }

    /**
     * 
     * Post 请求参数内容
     * 
     * @param paramData
     */

    public void setPostUrlParamData(String paramData) {
        mPostURLParam = paramData;
    }

    public void setPostUrlParamData(HashMap<String, String> paramData) {
        mPostURLParam = paramData;
    }

    public Object getPostUrlParamData() {
        return mPostURLParam;
    }

    /**
     * 请求参数是否完整
     * 
     * @return
     */
    public boolean isComplete() {
        // Only a URL accepted by HttpHelper.hasProtocol together with exactly GET or POST passes.
        // Otherwise sendHttpRequest answers with a STATE_CREATE_REQUEST_ERROR response without
        // queueing the request.
        return (HttpHelper.hasProtocol(mUrl)
                && (REQUEST_METHOD_GET.equals(mRequestMethod) || REQUEST_METHOD_POST.equals(mRequestMethod)));

    }

    public void setHttpListener(HttpSimpleListener mHttpListener) {
        this.mHttpListener = mHttpListener;
    }

    /**
     * 是否是重复请求，此方法会被每次请求前调用
     * 
     * @return true验证为重复请求，false非重复请求
     */
    public boolean isRepeatRequest(HttpRequest reqeust) {
        // By default nothing counts as a repeat, so an equal request is merged through
        // addSameRequest rather than dropped.
        return false;
    }

    /**
     * 发现了相同的请求调用
     * 
     * @param sameRequest
     */
    protected void addSameRequest(HttpRequest sameRequest) {
        // Called by the connector on each waiting or running request equal to a newly sent one;
        // nothing here removes entries.
        mSameRequestList.add(sameRequest);
    }

    protected List<HttpRequest> getSameRequestList() {
        return mSameRequestList;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(String reqeustMethod) {
        mRequestMethod = reqeustMethod;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 获取请求的类型 1（http接口处理） 2（http下载处理） 3（http上传处理）
     * 
     * @return
     */
    public abstract int getRequestType();

    /**
     * The connector places a request by this value: TOP at the front of the waiting queue,
     * CLEAR_TOP at the end after removing other waiting CLEAR_TOP requests, anything else at the
     * end.
     */
    public abstract int getFirstLevel();

    /**
     * 此方法会在请求前被调用
     * 
     * @param conn
     * 
     * @throws Exception
     *             可以抛出异常，异常会被自动捕获
     */
    public abstract void onPreExecute(HttpURLConnection conn) throws Exception;

    /**
     * 请求交流
     * 
     * @return
     * @throws Exception
     */
    public abstract HttpResponse onPreExecute() throws Exception;

    /**
     * 创建服务器数据数据
     * 
     * @throws Exception
     *             可以抛出异常，异常会被自动捕获
     */
    public abstract HttpResponse onDoingExecute(HttpURLConnection conn)
            throws Exception;

    /**
     * 获取提交的请求数据
     * 
     * @return
     * @throws Exception
     *             可以抛出异常，异常会被自动捕获
     */
    public abstract Object getParamData() throws Exception;

    /**
     * 创建错误结果反馈数据
     * 
     * @param stateCode
     * @return
     */
    public abstract HttpResponse createErrorResponse(int stateCode,
            HttpRequest httpRequest);

    public abstract void onPostExecute(boolean isResponsed);

    public abstract long getConnectTimeout();

    public abstract long getReadTimeout();

}
