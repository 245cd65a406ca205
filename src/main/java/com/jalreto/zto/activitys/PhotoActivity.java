/*
 * Full-screen photo viewer without a title bar that shows one image file from external storage and
 * hides the soft keyboard when the screen is touched.
 */
package com.jalreto.zto.activitys;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.MyUtils;

public class PhotoActivity extends BaseKtActivity<Entity> {

    private ImageView iv_photo;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumed hides the keyboard of the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to pass, so the touch is reported as
        // unhandled.
        if (focus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(),
                0);// 点击任意地方隐藏软键盘
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initview() {
        View view = inflater.inflate(R.layout.photoactivity, null);
        baseViewLL.addView(view);
        hideTitleMode();
        // Found through the activity, which works because the inflated layout was added to
        // baseViewLL just before.
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
    }

    @Override
    public void initData() {
        // The path is fixed under the external storage root, and the file is loaded through
        // MyUtils.getBigFitSizeImg with this activity as context.
        Bitmap bm = MyUtils.getBigFitSizeImg(Environment.getExternalStorageDirectory()+"/kuaitong/down3.jpg", this);

        iv_photo.setImageBitmap(bm);
    }

    @Override
    public void initListener() {

    }
}
