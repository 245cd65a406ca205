/*
 * Carries a file download result: a state code and, on success, the local path of the file.
 * Failure responses leave the path null.
 */
package com.jalreto.zto.im.http.download;

import com.jalreto.zto.im.http.HttpRequest;
import com.jalreto.zto.im.http.HttpResponse;

/**
 * 类名称：HttpDownloadResponse<br>
 * 类描述：文件下载返回体 .<br>
 */
public class HttpDownloadResponse extends HttpResponse {

    /**
     * 文件下载到本地后的地址，getStateCode()不为0时不要对mFilePath进行操作
     */
    private String mFilePath;

    protected HttpDownloadResponse(int state, HttpRequest httpRequest) {
        super(state, httpRequest);
    }

    protected HttpDownloadResponse(int state, HttpRequest httpRequest, String filePath) {
        super(state, httpRequest);
        mFilePath = filePath;
    }

    /**
     * 获取下载到的文件本地保存的路径
     */
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String toString() {
        if (getStateCode() == 0) {
            return "文件下载成功     保存到地址:" + mFilePath;
        } else {
            return "文件下载失败";
        }
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // Copies state and path into a response for another request.
        return new HttpDownloadResponse(getStateCode(), httpRequest, mFilePath);
    }
}
