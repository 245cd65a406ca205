/*
 * Result of one HttpRequest. It carries a state code from the constants below, the request it
 * answers and, only when built with the three-argument constructor, a follow-up request.
 * Subclasses build the response given to merged equal requests through createSameResponse.
 */
package com.jalreto.zto.im.http;

/**
 *
 * http返回
 *
 */
public abstract class HttpResponse {

    public static final int STATE_SUCCESS = 0;

    public static final int STATE_FAILED = 1;

    public static final int STATE_HTTP_FALSE = 2;

    public static final int STATE_READ_FALSE = 3;

    public static final int STATE_MEMORY_NOT_ENOUGH = 4;

    public static final int STATE_CREATE_REQUEST_ERROR = 5;

    public static final int STATE_NETWORK_ENABLE = 101;

    private HttpRequest mHttpTask;

    private HttpRequest mHttpContinueTask;

    private int mStateCode;

    public HttpResponse(int stateCode, HttpRequest httpRequest) {
        mStateCode = stateCode;
        mHttpTask = httpRequest;
    }

    public HttpResponse(int stateCode, HttpRequest httpRequest,
            HttpRequest httpContinueRequest) {
        mStateCode = stateCode;
        mHttpTask = httpRequest;
        mHttpContinueTask = httpContinueRequest;
    }

    public HttpRequest getHttpContinueRequest() {
        // Null unless the three-argument constructor was used.
        return mHttpContinueTask;
    }

    /**
     * 生成重复请求的Response
     *
     * @param oldRequest
     * @return
     */
    public abstract HttpResponse createSameResponse(HttpRequest oldRequest);

    @Override
    public String toString() {
        // Needs a non-null request, since it reads that request's URL.
        return "mStateCode:" + mStateCode + "  url:" + mHttpTask.getUrl();
    }

    public int getStateCode() {
        return mStateCode;
    }

    public HttpRequest getHttpRequest() {
        return mHttpTask;
    }

}
