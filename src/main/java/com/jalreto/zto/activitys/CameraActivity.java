/*
 * Previews a picture passed in as a byte array and uploads an image file from ConstantUrl.ImageDir
 * to one of two ID-card URLs, chosen by the "type" extra. Type 1 uploads correctImage to
 * upLoadIdCardA, and any other type uploads oppoImage to upLoadIdCardB. LoginBiz posts the result
 * to the handler. On message 21 the type is returned to the caller with RESULT_OK and the screen
 * closes.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;

public class CameraActivity extends BaseKtActivity<Entity> {
    private ImageView iv_one;
    private TextView cancleTv;
    private TextView upLoadTv;
    private Bitmap bitmap;
    private Context con;
    private int type;
    /**
     * Message codes come from LoginBiz.upLoadFile. 21 toasts success and finishes with a result,
     * 22 toasts failure and stays open, and 1000 reports a network problem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    Toast.makeText(CameraActivity.this, "成功", Toast.LENGTH_SHORT)
                            .show();
                    setResultTo(type);
                    break;
                case 22:
                    Toast.makeText(CameraActivity.this, "失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1000:
                    showToast("网络不给力");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * -1 is Activity.RESULT_OK. The caller gets the same type it sent, so it can tell which side
     * of the ID card was uploaded.
     */
    public void setResultTo(int type) {
        Intent intent = new Intent(con, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_upload:
                String fliePath;
                ActivationAccountEntity user = SpUtil.getRegistration(this);
                LoginBiz biz = new LoginBiz();
                HashMap<String, String> hs = new HashMap<String, String>();
                // courierId is sent only when a registration is stored; otherwise the upload
                // carries no form fields.
                if (user != null) {
                    hs.put("courierId", MyUtils.resloveNull(user.getCourierId()
                            + ""));
                }
                // type defaults to 1 in initData, so a caller that sends no type uploads the front
                // image.
                if (type == 1) {
                    fliePath = ConstantUrl.ImageDir + ConstantUrl.correctImage;
                    biz.upLoadFile(hs, fliePath, ConstantUrl.upLoadIdCardA,
                            "file", handler, con);
                } else {
                    fliePath = ConstantUrl.ImageDir + ConstantUrl.oppoImage;
                    biz.upLoadFile(hs, fliePath, ConstantUrl.upLoadIdCardB,
                            "file", handler, con);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.cameraactivity, null);
        baseViewLL.addView(view);
        hideTitleMode();
        iv_one = (ImageView) findViewById(R.id.imgv_show);
        cancleTv = (TextView) findViewById(R.id.tv_left);
        upLoadTv = (TextView) findViewById(R.id.tv_upload);
    }

    @Override
    public void initData() {
        // con has to be set here, before any upload, because upLoadFile and setResultTo both use
        // it.
        con = this;
        Intent fromIntent = getIntent();
        // The "bitmap" extra is required. If it is missing, getByteArrayExtra returns null and
        // bis.length throws.
        byte[] bis = fromIntent.getByteArrayExtra("bitmap");
        type = fromIntent.getIntExtra("type", 1);
        Bitmap headBitmap = BitmapFactory
                .decodeByteArray(bis, 0, bis.length);
        iv_one.setImageBitmap(headBitmap);
    }

    @Override
    public void initListener() {
        upLoadTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }
}
