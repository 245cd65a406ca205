/*
 * Keeps one shared TCP socket, reached through a synchronized lazy singleton, and uses it for
 * line-based request and reply: sendMessage connects if needed, writes one line and blocks until
 * one reply line arrives, while close releases the streams and the socket.
 */
package com.jalreto.zto.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketClient {

    BufferedReader reader = null;
    PrintWriter writer = null;

    Socket mSocket;

    private static SocketClient instance;

    private SocketClient() {}

    /**
     * 单例模式
     * @return
     */
    synchronized public static SocketClient getInstance() {
        if (instance == null)
            instance = new SocketClient();
        return instance;
    }

    public String sendMessage(String message, String ip,
            String port) {
        // A port string that is not an integer throws NumberFormatException, which the IOException
        // handler below does not catch.
        int portInt = Integer.valueOf(port);
        Log.i("SocketClient", "111111111111");
        String content = "";
        try {
            // An existing socket is reused across calls, and a new reader and writer wrap its
            // streams each time.
            if (mSocket == null || !mSocket.isConnected()) {
                Log.i("SocketClient", "22222222222222222");
                mSocket = new Socket(ip, portInt);// 连接服务器
            }
            Log.i("SocketClient", "3333333333333333333");
            reader = new BufferedReader(new InputStreamReader(
                    mSocket.getInputStream()));
            writer = new PrintWriter(mSocket.getOutputStream());
            writer.println(message);// 发送消息
            writer.flush();
            content = reader.readLine();// 接收服务器的反馈
            // A null reply means the server ended the stream, so the connection is dropped and
            // null is returned; an IOException returns the empty string instead.
            if (content == null)
                close();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
        return content;
    }

    /**
     * 关闭操作流
     */
    public void close() {
        closeWrite();
        closeReader();
        if (mSocket != null && mSocket.isConnected()) {
            try {
                mSocket.close();
                mSocket = null;
                Log.i("SocketClient", "close");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeReader() {
        try {
            if (reader != null)
                reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeWrite() {
        if (writer != null)
            writer.close();
    }
}
