/*
 * Fragment for the server invite page. It reuses the persional_invite layout, sets the message,
 * title and logo, and renders one QR code from the server app download address with the courier's
 * IM node appended as uuid. initView binds the views and stores the activity context that initData
 * later uses to read the courier profile.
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
import com.jalreto.zto.constant.AppConfiguration;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

/***
 * project :ZTO
 * 邀请码页面
 **/
public class PersionalInviteServer extends Fragment {
    private static final String TAG = "PersionalInviteServer";
    private TextView mineTV;
    private ImageView logoIv;
    private ImageView appImgv;
    private TextView mesTv;
    private Context con;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with the client invite page. Only the four views bound in initView are
        // changed, and any other views keep their layout defaults.
        View v = inflater.inflate(R.layout.persional_invite, container, false);
        initView(v);
        initListener();
        initData();
        return v;
    }

    private void initData() {
        mesTv.setText(R.string.textview_invite_server);
        mineTV.setText(R.string.title_psrsonal_sacnf_server);
        logoIv.setImageResource(R.drawable.icon_log);
        // No separator is added before "uuid=", so the query separator must already end
        // APK_SERVER_URL. A missing saved profile would fail at this lookup.
        String result = AppConfiguration.APK_SERVER_URL + "uuid=" + SpUtil.getCourierInfo(con).im.node;//得到APP下载地址
        Bitmap bitmap = null;
        try {
            bitmap = MyUtils.Create2DCode(result);
        } catch (WriterException e) {
            // On encoding failure the exception is logged and appImgv is not updated.
            LogUtil.e(TAG, e, e.getMessage());
        }
        if (bitmap != null) {
            appImgv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListener() {
    }

    private void initView(View v) {
        con = getActivity();
        appImgv = (ImageView) v.findViewById(R.id.imgv_app_code);
        logoIv = (ImageView) v.findViewById(R.id.iv_logo);
        mesTv = (TextView) v.findViewById(R.id.tv_mes);
        mineTV = (TextView) v.findViewById(R.id.tv_mine);
    }

}
