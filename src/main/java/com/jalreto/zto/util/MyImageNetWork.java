/*
 * Loads an image from a URL through the Volley request queue held by KtHttpClient, puts the
 * decoded bitmap into the given ImageView, and reports the outcome to the caller's Handler as a
 * message built by MyNetWorkUtil.createMsg from code 200 on success or 1000 on error.
 */
package com.jalreto.zto.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.jalreto.zto.common.KtHttpClient;

/**
 * 
 * Note:ImageView set Image
 */
public class MyImageNetWork {
    
    /**
     * ImageView set Image with address
     * @param url  // Image address
     * @param imageView // imageview
     * @param handler // callback handler
     */
    public static void setRequest(String url, final ImageView imageView,
            final Handler handler) {
        // Volley decodes the bitmap no larger than 480 by 360 in ARGB_4444, which uses two bytes
        // per pixel.
        ImageRequest imgRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        Message msg = MyNetWorkUtil.createMsg(
                                200, null);
                        handler.sendMessage(msg);
                    }
                }, 480, 360, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the view is left unchanged, and only the 1000 message reaches
                        // the handler.
                        Message msg = MyNetWorkUtil.createMsg(
                                1000, null);
                        handler.sendMessage(msg);
                    }
                });
        KtHttpClient.getInstance().mRequestQueue.add(imgRequest);
    }
}
