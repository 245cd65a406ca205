/*
 * Lets the user crop a head photo. The image arrives as encoded bytes in the bitmap extra and is
 * shown in ClipImageView; on confirm the cropped bitmap goes back to the caller through setResult.
 * Cancel only finishes, which leaves the result as RESULT_CANCELED.
 */
package com.jalreto.zto.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.view.clipimage.ClipImageView;

public class PersionalInfoClipHeadActivity extends BaseKtActivity<Entity>
	implements View.OnClickListener{
	private TextView cancleTv;
	private TextView sureTv;
	private Context con;
	private byte[] headCliped;
	private ClipImageView imageView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// clip() yields the cropped bitmap, which is encoded back to bytes because the result
			// intent carries the image as a byte array under the same bitmap key.
			Bitmap headBitmap = imageView.clip();
			headCliped = MyUtils.Bitmap2Bytes(headBitmap);
			Intent aintent = new Intent(con, PersionalInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putByteArray("bitmap", headCliped);
			aintent.putExtras(bundle);
			// The intent is only a carrier for the bundle; the result goes to whichever activity
			// started this one for a result.
			setResult(Activity.RESULT_OK, aintent);
			finish();
			break;
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_clip_main, null);
		baseViewLL.addView(view);
		hideTitleMode();
		
		cancleTv = (TextView) findViewById(R.id.tv_left);
		sureTv = (TextView) findViewById(R.id.tv_right);
		imageView = (ClipImageView) findViewById(R.id.src_pic);
	}

	@Override
	public void initData() {
		con = this;
		// Expects the extra to be present, since bis.length is read straight away;
		// BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
		byte[] bis = getIntent().getByteArrayExtra("bitmap");
		Bitmap headBitmap = BitmapFactory.decodeByteArray(bis, 0,
                bis.length);
		imageView.setImageBitmap(headBitmap);
	}

	@Override
	public void initListener() {
		cancleTv.setOnClickListener(this);
		sureTv.setOnClickListener(this);
	}

}
