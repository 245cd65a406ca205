/*
 * Fetches an image with an HTTP GET and decodes it into a Bitmap, returning null for a bad URL, a
 * status other than 200, a missing body or any exception. getImageData makes a new client for each
 * call and closes it before returning. The body is read through FlushedInputStream, whose skip
 * keeps going until the requested count or end of stream, so a zero-length skip from the network
 * stream does not cut a skip short.
 */
package com.jalreto.zto.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;

import com.jalreto.zto.util.LogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;

class ImageHttpUtil {

    private static final String TAG = "ImageHttpUtil";
    /**
     * Both values are in milliseconds: 120 * 1000 gives two minutes.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 120*1000;//连接超时
    private static final int HTTP_SOCKET_TIMEOUT = 120*1000;//socket超时

    public static Bitmap getImageData(String url) {
        HttpClient mHttpClient = AndroidHttpClient.newInstance("Android");
        HttpGet getRequest;
        try {
            getRequest = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            ((AndroidHttpClient)mHttpClient).close();
            // A malformed URL fails here before the outer try is entered, so that try's finally
            // never runs and the client has to be closed in this branch.
            LogUtil.e(TAG, e, "Incorrect URL: ", url);
            return null;
        }
        mHttpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, HTTP_SOCKET_TIMEOUT);
        mHttpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);

        try {

            HttpResponse response = mHttpClient.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns null without decoding the body.
            if(statusCode != HttpStatus.SC_OK){
                LogUtil.w(TAG, "Error " + statusCode, " while retrieving bitmap from ",url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if(entity == null){
                return null;
            }

            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = entity.getContent();
                FlushedInputStream fit = new FlushedInputStream(inputStream);
                // decodeStream returns null if the bytes are not a decodable image, and that null
                // is passed back as is.
                bitmap = BitmapFactory.decodeStream(fit);
            } finally {
                // Closing the stream and consuming the entity run even if decoding throws, which
                // releases the connection.
                if(inputStream != null){
                    inputStream.close();
                }
                entity.consumeContent();
            }

            return bitmap;

        } catch (IOException e) {
            getRequest.abort();
            LogUtil.e(TAG, e, "I/O error while retrieving bitmap from ", url);
            return null;
        } catch (IllegalStateException e) {
            getRequest.abort();
            LogUtil.e(TAG, e, "Incorrect URL: ", url);
            return null;
        } catch (Exception e) {
            getRequest.abort();
            LogUtil.e(TAG, e, "Error while retrieving bitmap from ", url);
            return null;
        } finally {
            if((mHttpClient instanceof AndroidHttpClient)){
                ((AndroidHttpClient)mHttpClient).close();
            }
        }
    }

    /**
     * Its skip falls back to reading a single byte whenever the wrapped stream's skip returns 0.
     */
    static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while(totalBytesSkipped < n){
                // Example: with n = 10, in.skip returns 4, then 0, then read gives one byte for a
                // total of 5, and in.skip(5) returns 5, for a total of 10.
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if(bytesSkipped == 0L){
                    // A negative read means end of stream, so the loop stops and the returned
                    // total can be less than n.
                    int b = read();
                    if(b < 0){
                        break;//we reached EOF
                    } else {
                        bytesSkipped = 1;//we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
