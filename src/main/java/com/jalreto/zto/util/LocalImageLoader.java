/*
 * Hands local image loads to a queue: getLocalImage stores the path and callback on the view and
 * puts the view on KtHttpClient's local queue. A null filePath is ignored.
 */
package com.jalreto.zto.util;

import com.jalreto.zto.bean.LocalNetWorkView;
import com.jalreto.zto.common.KtHttpClient;

public class LocalImageLoader {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LocalImageLoader loader;

    public static LocalImageLoader getInstance() {
        if (loader == null) {
            loader = new LocalImageLoader();
        }

        return loader;
    }

    public void getLocalImage(String filePath, LocalNetWorkView lv,
                              GetLocalCallBack gCallBack) {
        // 加入本地加载队列
        if (filePath != null) {
            lv.filePath = filePath;
            lv.setGCallBack(gCallBack);
            KtHttpClient.getInstance().mLocalQueue.put(lv);
        }

    }

    public interface GetLocalCallBack {

        void localSuccess(Object obj);

        void localFalse(Object obj);
    }

}
