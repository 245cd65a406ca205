/*
 * Login-related business calls that report back through an Android Handler or by starting
 * components. login passes the phone and password to MyNetWorkUtil.Load. loginSetStart re-saves
 * the stored profile, starts XMPPService with action "reconnect" and opens MainActivity.
 * upLoadFile posts a file on a new background thread, and checkPhoneForPsd posts a phone check
 * through KtHttpClient. Both report their outcome as Handler message codes.
 */
package com.jalreto.zto.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.SignEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadMachine;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginBiz {
    //登陆
    public void login(String phone, String psd, Context con, Handler handler) {
        // phoneNumber and password are the request field names. Any reply reaches the caller only
        // through handler, via MyNetWorkUtil.
        HashMap<String, String> hs = new HashMap<>();
        hs.put("phoneNumber", phone);
        hs.put("password", psd);
        MyNetWorkUtil.Load(con, hs, handler);
    }

    //设置登陆相关启动操作
    public void loginSetStart(String phone, String psd, Context con, boolean isSavePhone) {
        // 登录成功，则保存用户信息
        User user = SpUtil.getCourierInfo(con);
        // Without isSavePhone, the stored phone and password stay as they were, but the profile is
        // still saved again.
        if (isSavePhone) {
            user.userPhoneNo = phone;
            user.userPassword = psd;
        }
        SpUtil.saveCourierInfo(con, user);
        // 启动后台保持与IMServer的长连接
        Intent xmppServiceIntent1 = new Intent(con, XMPPService.class);
        // XMPPService receives the action "reconnect". Both the service and MainActivity are
        // started from con, so con must be a context able to start them.
        xmppServiceIntent1.setAction("reconnect");
        con.startService(xmppServiceIntent1);
        Intent intent1 = new Intent(con, MainActivity.class);
        con.startActivity(intent1);
    }

    /**
     * 上传文件
     */
    public void upLoadFile(final HashMap<String, String> map, final String filePath, final String url, final String fileType, final Handler handler, Context con) {
        // Runs on its own thread because requestPost is called directly here. Results return only
        // as messages, so handler decides on which thread they are handled.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    String result = new LoadUpLoadMachine().requestPost(map, url, filePath, fileType);
                    if (result != null) {
                        msg.obj = result;
                        BaseEntity<SignEntity> signInfoEntity = (BaseEntity<SignEntity>) JsonParser.json2Object(result, new TypeToken<BaseEntity<SignEntity>>() {
                        }.getType());
                        if (signInfoEntity.result.equals("success")) {
                            Bundle bundle = new Bundle();
                            // The success bundle maps the fileType key to the uploaded path, so
                            // the receiver can tell which file went up.
                            bundle.putString(fileType, filePath);

                            // Code 21 means the server returned "success". Code 22 covers any
                            // other result, or a null reply, and obj holds the raw reply when
                            // there was one. Code 1000 covers any exception thrown while uploading
                            // or parsing.
                            msg.what = 21;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 22;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 22;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    //忘记密码，检查手机号

    public static void checkPhoneForPsd(HashMap<String, String> hs, final Handler handler) {
        KtHttpClient.getInstance().postWithURL(ConstantUrl.findBackPsd, hs, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives "" when result is absent, so a reply without it is treated like
                // a failure. "success" sends 163, any other value sends 164, and a Volley error
                // sends 1000.
                if (response.optString("result").equals("success")) {
                    response.optJSONObject("resultText");
                    Message msg = MyNetWorkUtil.createMsg(163, null);
                    handler.sendMessage(msg);
                } else {
                    Message msg = MyNetWorkUtil.createMsg(164, null);
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg = MyNetWorkUtil.createMsg(1000, null);
                handler.sendMessage(msg);
            }
        });
    }
}
