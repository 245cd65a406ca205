/*
 * Runs a worker thread that loops forever, taking requests from a shared HttpThreadListener and
 * calling requestWait whenever none is available. For each request, onPreExecute may return a
 * ready response and skip the network; otherwise the thread opens an HTTP or HTTPS connection,
 * applies timeouts, cookies and headers, and writes any POST body. It then requires status 200,
 * lets the request parse the body, and follows any chained continue requests. Begin, progress and
 * finish callbacks go to the request and to every entry of its same-request list, posted to the
 * request's Handler when one is set or invoked inline on this thread otherwise. The mHttpRequest
 * and urlConnection fields hold per-request state and are cleared after every request.
 */
package com.jalreto.zto.im.http;

import android.os.Handler;
import android.util.Log;

import com.jalreto.zto.im.http.listener.HttpListener;
import com.jalreto.zto.im.http.listener.HttpProgressListener;
import com.jalreto.zto.im.http.listener.HttpSimpleListener;
import com.jalreto.zto.im.http.listener.HttpWriteParamCallback;
import com.jalreto.zto.im.http.util.FileUtil;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpThread extends Thread {
    private static final String TAG = HttpThread.class.getSimpleName();

    /**
     * Source of work for this thread; its monitor is also held while a request is fetched, so
     * threads sharing one listener take turns calling getHttpRequest.
     */
    private HttpThreadListener mHttpThreadListener;

    /**
     * Request currently being served; postHttpError and the catch blocks read it, and it is
     * cleared in finally once the listener has been told it is finished.
     */
    private HttpRequest mHttpRequest;

    /**
     * Connection of the current attempt; each httpConnect call replaces it, so during a continue
     * chain only the most recent connection is held.
     */
    private HttpURLConnection urlConnection;

    public HttpThread(HttpThreadListener listener) {
        this.mHttpThreadListener = listener;
    }

    @Override
    public void run() {
        Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread : " + getName() + " 开始运行!! ");
        while (true) {
            // Fetching and the empty-queue requestWait call happen while holding the listener's
            // monitor; after requestWait returns the loop asks again instead of assuming a request
            // has arrived.
            synchronized (mHttpThreadListener) {
                mHttpRequest = mHttpThreadListener.getHttpRequest();
                if (mHttpRequest == null) {
                    mHttpThreadListener.requestWait(this);
                    continue;
                }
            }
            try {
            		// A non-null result here intercepts the request: listeners get that response
            		// with no network access, and onPostExecute is not called on this path.
            		HttpResponse httpResponse = mHttpRequest.onPreExecute();
                    if (httpResponse != null) {//是否拦截请求
                         postHttpFinish(mHttpRequest, httpResponse);
                    } else {
                        Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread : " + getName() + "  开始请求==> "+mHttpRequest.getUrl());
                        postHttpBegin(mHttpRequest);    //回调正在联网   开始请求
                        httpResponse = httpConnect(mHttpRequest);
                        if (httpResponse != null) {
                            HttpRequest nextRequest = null;
                            // Each continue request is connected in turn and its response replaces
                            // the previous one, so only the last response in the chain reaches the
                            // listeners; the log still shows the first request's URL.
                            while ((nextRequest = httpResponse.getHttpContinueRequest()) != null) {//判断是否要连续请求
                                Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread : " + getName() + "  开始连续请求==> "+mHttpRequest.getUrl());
                                httpResponse = httpConnect(nextRequest);
                            }
                        }
                        // Finish callbacks are dispatched before onPostExecute; a state code of 0
                        // is reported as success and any other code as failure.
                        postHttpFinish(mHttpRequest, httpResponse);
                        if (httpResponse.getStateCode() == 0) {   //根据状态码回调执行结果
                            mHttpRequest.onPostExecute(true);
                        } else {
                            mHttpRequest.onPostExecute(false);
                        }
                    }

            } catch (HttpOperateException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                // Any other failure (bad URL, non-200 status, I/O error, a request hook throwing)
                // disconnects the current connection and delivers an error response through
                // postHttpError.
                e.printStackTrace();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                postHttpError();//回调连接失败
                Log.e(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread 连接失败 ：url ==> " + mHttpRequest.getUrl()+" Exception:"+e.toString());
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it
                // takes the same error path but does not disconnect.
                e.printStackTrace();;
                postHttpError();//回调连接失败
                Log.e(TAG,"threadName:"+Thread.currentThread().getName()+" 内存溢出");
            } finally {//恢复请求线程状态
                // Runs on every outcome, so the listener always gets the request back and the next
                // loop iteration starts with empty per-request fields.
                mHttpThreadListener.finishHttpRequest(mHttpRequest);
                mHttpRequest = null;
                urlConnection = null;
            }
        }
    }

    private void postHttpError() {
        try {
            // The error response is built with code 1 and goes through the normal finish fan-out;
            // if those callbacks throw, the exception is only printed and onPostExecute(false)
            // still runs.
            postHttpFinish(mHttpRequest, mHttpRequest.createErrorResponse(1, mHttpRequest));
        } catch (HttpOperateException e) {
            e.printStackTrace();
        }
        mHttpRequest.onPostExecute(false);
    }

    /**
     * 联网开始    累加监听回调
     *
     * @param httpRequest
     * @throws HttpOperateException
     */
    private void postHttpBegin(HttpRequest httpRequest) throws HttpOperateException {
        // The primary request is notified first, then each same request in list order; an inline
        // listener failure throws out of the loop and skips the remaining entries.
        updateHttpBegin(httpRequest);   //当前
        List<HttpRequest> list = httpRequest.getSameRequestList();
        for (int i = 0; i < list.size(); i++) {
            Log.w(TAG, "postHttpBegin 累加监听回调");
            updateHttpBegin(list.get(i));
        }
    }

    /**
     * 回调联网开始
     * 线程
     *
     * @param httpRequest
     * @throws HttpOperateException
     */
    private void updateHttpBegin(final HttpRequest httpRequest) throws HttpOperateException {
        // Only HttpListener listeners get a begin callback. With a Handler the call is queued to
        // that Handler's thread, and exceptions there are not caught here; without one it runs on
        // this worker thread and failures are wrapped in HttpOperateException.
        if (httpRequest.getHttpListener() instanceof HttpListener) {
            Handler handler = httpRequest.getHandler();
            final HttpListener httpLinstener = (HttpListener) httpRequest.getHttpListener();
            if (handler != null) {//判断所在线程   UI线程处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "updateHttpBegin UI线程  " + httpRequest.getUrl());
                        httpLinstener.onHttpBegin(httpRequest);
                    }
                });
            } else {//非UI线程处理
                Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" updateHttpBegin 非UI线程  " + httpRequest.getUrl());
                try {
                    httpLinstener.onHttpBegin(httpRequest);
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    /**
     * 回调请求结束   累加监听回调
     *
     * @param httpRequest
     * @param httpResponse
     * @throws HttpOperateException
     */
    public static void postHttpFinish(HttpRequest httpRequest, HttpResponse httpResponse) throws HttpOperateException {
        try {//过滤回调同步
            // The global filter listener sees every finished response first, synchronously on the
            // calling thread; its exceptions are swallowed so they cannot stop delivery to the
            // request listeners.
            HttpSimpleListener httpFilterListener = HttpConnector.getHttpFilterListener();
            if(httpFilterListener!=null)httpFilterListener.onHttpFinish(httpResponse);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The primary request receives the response object itself, while each same request gets
        // the result of createSameResponse for its own request (isSameRequest true).
        updateHttpFinish(httpRequest, httpResponse, false);
        List<HttpRequest> list = httpRequest.getSameRequestList();
        for (int i = 0; i < list.size(); i++) {
            Log.w(TAG, "postHttpFinish 累加监听回调");
            updateHttpFinish(list.get(i), httpResponse, true);
        }
    }

    /**
     * 回调请求结束
     *
     * @param httpRequest
     * @param httpResponse
     * @throws HttpOperateException
     */
    public static void updateHttpFinish(final HttpRequest httpRequest, final HttpResponse httpResponse, final boolean isSameRequest) throws HttpOperateException {
        // Only HttpSimpleListener listeners are notified. When a Handler is set,
        // createSameResponse is also called later on the Handler's thread, inside the posted
        // Runnable.
        if (httpRequest.getHttpListener() instanceof HttpSimpleListener) {
            Handler handler = httpRequest.getHandler();
            final HttpSimpleListener httpLinstener = (HttpSimpleListener) httpRequest.getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "updateHttpFinish UI线程     httpResponse:" + httpResponse.toString());
                        if (isSameRequest)
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                        else
                            httpLinstener.onHttpFinish(httpResponse);
                    }
                });
            } else {
                Log.i(TAG, "threadName:"+Thread.currentThread().getName()+"  updateHttpFinish  httpResponse:" + httpResponse.toString());
                try {
                    if (isSameRequest)
                        httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                    else
                        httpLinstener.onHttpFinish(httpResponse);
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    /**
     * 回调上传文件进度或者文件下载进度   累加监听回调
     *
     * @param httpRequest
     * @param Length
     * @param sumLength
     * @throws HttpOperateException
     */
    public static void postUploadProgress(HttpRequest httpRequest, long Length, long sumLength) throws HttpOperateException {
        // Percent complete as a float, e.g. Length 512 of sumLength 2048 gives 25.0; float
        // division by a sumLength of 0 yields Infinity (or NaN for 0/0) rather than throwing.
        final float percent = (float) Length / (float) sumLength * 100;
        final long downloadLength = Length;
        final long SumLength = sumLength;
        updateUploadProgress(httpRequest, percent, downloadLength, SumLength);
        List<HttpRequest> list = httpRequest.getSameRequestList();
        for (int i = 0; i < list.size(); i++) {
            Log.w(TAG, "postUploadProgress 累加监听回调");
            // Same requests receive the same percent and byte counts as the primary request.
            updateUploadProgress(list.get(i), percent, Length, sumLength);
        }
    }

    /**
     * 回调上传文件进度或者文件下载进度
     *
     * @param httpRequest
     * @param percent
     * @param Length
     * @param sumLength
     * @throws HttpOperateException
     */
    public static void updateUploadProgress(final HttpRequest httpRequest, final float percent, final long Length, final long sumLength) throws HttpOperateException {
        Log.i(TAG, "httpFrame updateProgress 正在处理回调  Length:" + Length + "  sumLength:" + sumLength);
        // Only HttpProgressListener listeners receive progress; other listener types are skipped
        // without error.
        if (httpRequest.getHttpListener() instanceof HttpProgressListener) {
            Handler handler = httpRequest.getHandler();
            final HttpProgressListener httpLinstener = (HttpProgressListener) httpRequest.getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "httpFrame updateProgress 回调 UI线程   Length:" + Length + "  sumLength:" + sumLength);
                        httpLinstener.onProgress(httpRequest, percent, Length, sumLength);
                    }
                });
            } else {
                Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" updateProgress 回调 非UI线程  Length:" + Length + "  sumLength:" + sumLength);
                try {
                    httpLinstener.onProgress(httpRequest, percent, Length, sumLength);
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception {
            // The order is required: establishConnection creates urlConnection, and headers must
            // be set before the connection opens. For a POST with a body, getOutputStream in
            // requestHandler already connects, so the later connect() call is ignored.
            establishConnection(httpRequest);   //连接建立     配置参数
            setHttpProperty(httpRequest);   //设置参数
            requestHandler(httpRequest);    //根据请求方法及参数处理
            Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread  准备开始建立连接");
            urlConnection.connect();    //连接
            Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread  已经成功建立连接");
            if (handleResponseHead()) {//判断连接请求结果
            	// Response cookies are stored from the headers before the request reads the body.
            	HttpCookie.getResponseCookies(urlConnection);
                return handleResponseData(httpRequest);//处理返回结果
            }
            return null;
    }


    /**
     * 连接建完成      建立连接    配置参数
     *
     * @throws Exception
     */
    private void establishConnection(HttpRequest httpRequest) throws Exception {
        URL url;
        String urlPath;
        // For POST, the URL query comes from getPostUrlParamData and getParamData goes into the
        // body; any other method, including null, has getParamData encoded into the URL.
        if ("POST".equals(httpRequest.getRequestMethod())) {
            urlPath = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getPostUrlParamData());
            Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" POST 打开连接：");
        } else {
            urlPath = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData());
            Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" GET 打开连接：");
        }
        // A null URL becomes an Exception, which run treats as a connection failure.
        if (urlPath == null)
            throw new Exception("请求url地址错误  url:" + urlPath);
        url = new URL(urlPath);
        // openConnection returns an HttpsURLConnection for https URLs, so the cast holds; the
        // prefix test is case-sensitive.
        if(urlPath.startsWith("https")){//https 处理
        	urlConnection =  (HttpsURLConnection)url.openConnection();
		}else{//http 处理
			urlConnection = (HttpURLConnection) url.openConnection();
		}
        urlConnection.setDoInput(true);// 设置输入流
    }



    private void setHttpProperty(HttpRequest httpRequest) throws Exception {
        // Timeouts are in milliseconds; the (int) cast keeps only the low 32 bits, so values must
        // fit in an int, and 0 means no timeout.
        urlConnection.setConnectTimeout((int) httpRequest.getConnectTimeout());// 设置连接超时时间
        urlConnection.setReadTimeout((int) httpRequest.getReadTimeout());// 读取超时 毫秒
        String cookie = null;
        Object Object = HttpCookie.getRequestCookies(httpRequest.getUrl());
        if (Object != null) {
            cookie = Object.toString();
        }
        urlConnection.setRequestProperty("Cookie", cookie);
        urlConnection.setRequestProperty("connection", "keep-alive");
        urlConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        urlConnection.setRequestProperty("Accept-Language", "zh-CN");
        urlConnection.setRequestProperty("Charset", "UTF-8");// 设置编码
        // Order matters: default headers are set first, then the request's own hook, then the
        // header map. setRequestProperty replaces an earlier value for the same key, so header-map
        // entries win.
        httpRequest.onPreExecute(urlConnection);
        HashMap<String, Object> paramMap = httpRequest.getHeaderMap();
        if (paramMap != null) {
            Set<String> set = paramMap.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object = paramMap.get(key);
                String value;
                // byte[] header values are decoded with the platform default charset; other values
                // are converted by string concatenation, so a null becomes "null".
                if (Object instanceof byte[]) {
                    value = new String((byte[]) Object);
                } else
                    value = Object + "";
                urlConnection.setRequestProperty(key, value);
            }
        }
    }

    private void requestHandler(HttpRequest httpRequest) throws Exception {
        if ("POST".equals(httpRequest.getRequestMethod())) {//post 请求
            Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST 正在设置参数");
            // Must be set before getOutputStream is called, or the stream cannot be opened.
            urlConnection.setDoOutput(true);//设置输出流，采用 post 方式提交参数有用
            urlConnection.setRequestMethod("POST");// 设置以POST方式
            Object paramData = httpRequest.getParamData();
            // A POST whose paramData is null is sent with no body.
            if (paramData != null) {
                // The body format follows the runtime type: byte[] is written raw, JSONObject as
                // its text, HashMap encoded by getRequestURLParam, HttpWriteParamCallback writes
                // itself, and anything else as its string form through PrintStream, which uses the
                // platform default charset.
                if (paramData instanceof byte[]) {//二进制
                    byte[] bytes = (byte[]) ((byte[]) paramData);
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());// 创建输出流
                    try {
                        dos.write(bytes, 0, bytes.length);
                    } finally {
                        dos.close();
                    }
                    Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST paramData 二进制数据");
                } else if (paramData instanceof JSONObject) {   //json 参数
                    JSONObject jsonParam = (JSONObject) paramData;
                    String json = jsonParam.toString();
                    PrintStream ps = new PrintStream(urlConnection.getOutputStream());
                    ps.print(httpRequest.getParamData());
                    ps.close();
                    Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST JsonParam :" + json);
                } else if(paramData instanceof HashMap){//map 参数
                   String mapParam = HttpHelper.getRequestURLParam(paramData);
                    PrintStream ps = new PrintStream(urlConnection.getOutputStream());
                    ps.print(mapParam);
                    ps.close();
                    Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST mapParam :" + mapParam);
                }else if(paramData instanceof HttpWriteParamCallback){//自定义参数
                	((HttpWriteParamCallback)paramData).writeParam(urlConnection);
                    Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST paramData 自定义格式  ");
                }else{
                	PrintStream ps = new PrintStream(urlConnection.getOutputStream());
                    ps.print(httpRequest.getParamData());
                    ps.close();
                    Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST paramData ："+httpRequest.getParamData());
                }
                Log.d(TAG, "threadName:"+Thread.currentThread().getName()+" handleParam  POST 设置参数完毕");
            }
        } else {
            Log.i(TAG, "threadName:"+Thread.currentThread().getName()+" HttpThread  本次请求是GET");
            urlConnection.setRequestMethod("GET");
        }
    }

    private boolean handleResponseHead() throws Exception {
        int reponseCode = urlConnection.getResponseCode();            //连接结果
        Log.w(TAG, "threadName:"+Thread.currentThread().getName()+" handleResponseHead reponseCode = " + reponseCode);
        // Only exactly 200 counts as success; any other status is logged with its message and
        // error body, disconnected, and thrown, which run turns into an error response.
        if (reponseCode != urlConnection.HTTP_OK) {                     //判断是否成功
            String responseMessage = urlConnection.getResponseMessage();
            String errorMsg = FileUtil.inputStream2String(urlConnection.getErrorStream());
            Log.e(TAG, "threadName:"+Thread.currentThread().getName()+" handleResponseHead reponseCode = " + reponseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg);
            urlConnection.disconnect();
            throw new Exception("网络请求错误");
        } else {
            return true;
        }
    }

    private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception {
        // The request itself reads and parses the response body and builds the HttpResponse.
        return httpRequest.onDoingExecute(urlConnection);
    }

    public HttpThreadListener getHttpThreadListener() {
        return mHttpThreadListener;
    }
}
