/*
 * Fragment for the client invite page, which shows two QR codes. After binding views, initData
 * sets the title and logo and encodes the client app download address, with the courier's IM node
 * appended as uuid, into the first QR bitmap. It then encodes a JSON MyCodeEntity holding the
 * courier's identity and company into the second code. Finally it asks
 * PersionalCenterFragment.showHead to place the courier's avatar as image content (type 1). Both
 * codes read the courier profile stored through SpUtil.
 */
package com.jalreto.zto.invite.ui;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.jalreto.zto.constant.AppConstants;
import com.jalreto.zto.personal.PersionalCenterFragment;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

/***
 * project :ZTO
 * 邀请码页面
 **/
public class PersionalInviteClient extends Fragment {
    private static final String TAG = "PersionalInviteClient";
    private TextView mineTV;
    private ImageView logoIv;
    private ImageView appImgv;
    private ImageView courierIv;
    private ImageView courierLogoIv;
    private Context con;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because it stores the activity in con and binds every view that
        // initData then fills.
        View v = inflater.inflate(R.layout.persional_invite, container, false);
        initView(v);
        initListener();
        initData();
        return v;
    }

    private void initData() {
        mineTV.setText(R.string.title_psrsonal_sacnf_client);
        logoIv.setImageResource(R.drawable.ic_client_log);
        // No "?" or "&" is inserted here, so any query separator must come from the end of
        // APK_CLIENT_URL. Only the IM node identifies the courier in this code.
        String result = AppConstants.APK_CLIENT_URL + "uuid=" + SpUtil.getCourierInfo(con).im.node;//得到APP下载地址
        Bitmap bitmap = null;
        try {
            bitmap = MyUtils.Create2DCode(result);
        } catch (WriterException e) {
            // A failed encoding is only logged, and appImgv is left unset.
            LogUtil.e(TAG, e, e.getMessage());
        }
        if (bitmap != null) {
            appImgv.setImageBitmap(bitmap);
        }

        // The profile is read a second time, here through getActivity(), which is the same context
        // initView stored in con.
        User user = SpUtil.getCourierInfo(getActivity());
        // 将名字，电话号码，公司名字信息加工成二维码
        MyCodeEntity entity = new MyCodeEntity();
        entity.setCourierId(user.courierId);
        entity.setCourierName(user.realName);
        entity.setPhoneNumber(user.userPhoneNo);
        entity.setUuid(user.im.node);
        entity.setCompanyId(user.company.id);
        entity.setCompanyName(user.company.name);
        entity.setCompanyLogoImg(user.company.logo);
        // These are the same fixed codes as on the personal card, so one profile gives identical
        // courier QR payloads on both screens.
        entity.setAppType(2);
        entity.setDeviceType(1);
        String result1 = JsonParser.object2Json(entity);
        Bitmap bitmap1 = null;
        try {
            bitmap1 = MyUtils.Create2DCode(result1);
        } catch (WriterException e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
        if (bitmap1 != null) {
            courierIv.setImageBitmap(bitmap1);
        }
        // Type 1 makes showHead set the avatar as image content rather than as background.
        PersionalCenterFragment.showHead(courierLogoIv, getActivity(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
    }

    private void initView(View v) {
        con = getActivity();
        appImgv = (ImageView) v.findViewById(R.id.imgv_app_code);//app二维码
        logoIv = (ImageView) v.findViewById(R.id.iv_logo);//右上logo
        mineTV = (TextView) v.findViewById(R.id.tv_mine);
        courierIv = (ImageView) v.findViewById(R.id.imgv_courier_code);//客户二维码
        courierLogoIv = (ImageView) v.findViewById(R.id.iv_courier_logo);//客户二维码Logo
    }
}
