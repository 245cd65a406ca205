/*
 * Fragment that shows the courier's personal QR card. On view creation it binds the image and text
 * views. It then reads the saved courier profile, fills a MyCodeEntity with identity and company
 * fields, serializes it to JSON and renders it as a QR bitmap into the image view. The static
 * showHead and requestHead pair loads an avatar into any ImageView. It uses a locally stored
 * compressed copy when that copy's name matches the server avatar's file name, and otherwise falls
 * back to a network image load.
 */
package com.jalreto.zto.invite.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.MyCodeEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

/***
 * project :ZTO
 * 个人中心-我的二维码名片
 **/
public class PersionalInviteCard extends Fragment {

    private static final String TAG = "PersionalInviteCard";
    private TextView mineTV;
    private ImageView codeImgv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself. initview must run before initData, which writes into the views it binds.
        View v = inflater.inflate(R.layout.persional_my_card, container, false);
        initview(v);
        initData();
        return v;
    }

    public void initview(View v) {
        codeImgv = (ImageView) v.findViewById(R.id.imgv_my_code);//我的邀请二维码
        mineTV = (TextView) v.findViewById(R.id.tv_mine);
    }

    public void initData() {
        User user = SpUtil.getCourierInfo(getActivity());
        String data = getResources().getString(R.string.textview_center_mine);
        String result = String.format(data, user.realName, user.company.name);
        // 将名字，电话号码，公司名字信息加工成二维码
        MyCodeEntity entity = new MyCodeEntity();
        entity.setCourierId(user.courierId);
        entity.setCourierName(user.realName);
        entity.setPhoneNumber(user.userPhoneNo);
        entity.setUuid(user.im.node);
        entity.setCompanyId(user.company.id);
        entity.setCompanyName(user.company.name);
        entity.setCompanyLogoImg(user.company.logo);
        // Fixed codes 2 and 1 go into every card, and PersionalInviteClient builds the same entity
        // with the same values, so changing them here alone makes the two screens' courier codes
        // differ.
        entity.setAppType(2);
        entity.setDeviceType(1);
        String result1 = JsonParser.object2Json(entity);
        Bitmap bitmap = null;
        try {
            bitmap = MyUtils.Create2DCode(result1);
        } catch (WriterException e) {
            // If encoding throws, the exception is only logged, bitmap stays null and the image
            // view is not updated.
            LogUtil.e(TAG, e, e.getMessage());
        }
        if (bitmap != null) {
            codeImgv.setImageBitmap(bitmap);
        }
    }

    /*
    * type 为 0 时设为背景，否则设为图片
    */
    public static void showHead(ImageView head, Context con, int type) {
        //	1 获取当前用户信息
        User user = SpUtil.getCourierInfo(con);
        // Name of the avatar file stored earlier on the device. When MyUtils.isNull reports it
        // absent, nothing is cached and the avatar comes from the network.
        String headName = SpUtil.getCourierHeadNative(con);
        String uri = "";
        // 本地头像名为null的时候直接访问网络请求
        if (MyUtils.isNull(headName)) {
            // With no saved user, uri stays null and requestHead returns without doing anything.
            uri = user != null ? user.avatar : null;
            requestHead(uri, head, con);
        } else {
            if (user != null) {
                // Keeps only the last path segment, e.g. an avatar ending in "/a1b2_180.png" gives
                // "a1b2_180.png", which is compared with the stored name.
                uri = user.avatar.substring(user.avatar.lastIndexOf("/") + 1);//先截取网上得到的头像名
                if (uri.equals(headName)) {//如果名字一样，再去手机事先存储起来的地方检查那张用于显示的图片是否存在：
                    // Drops everything from the last "_" up to the first ".", so "a1b2_180.png"
                    // becomes "a1b2.png", the compressed copy looked up under headImageDir. The
                    // stored name must contain both "_" and "." for these substrings.
                    headName = headName.substring(0, headName.lastIndexOf("_")) + headName.substring(headName.indexOf("."), headName.length());//本地压缩头像名
                    Bitmap bitmap = MyUtils.getSmallImg(ConstantUrl.headImageDir + headName, con);
                    if (bitmap != null) {
                        // A type of 0 paints the bitmap as the view's background, and any other
                        // value sets it as the image content.
                        if (type == 0) {
                            head.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        } else {
                            head.setImageBitmap(bitmap);
                        }
                    } else {//如果要显示的图片本地不存在，就再去网上取
                        requestHead(user.avatar, head, con);
                    }
                } else {//如果按名字来寻找图片存不存在，由于网上的比较新，就要去取
                    requestHead(user.avatar, head, con);
                }
            }
        }
    }

    //联网指定链接获取头像
    public static void requestHead(String url, ImageView headImgv, Context con) {
        // A null URL, or one containing neither "http:" nor "https:", is ignored and the view
        // keeps what it showed. Otherwise loading is handed to KtHttpClient.
        if (url != null) {
            if (url.contains("http:") || url.contains("https:")) {
                //volley加载网络图片
                KtHttpClient.getInstance().loadImageView(url, headImgv);
            }
        }

    }
}
