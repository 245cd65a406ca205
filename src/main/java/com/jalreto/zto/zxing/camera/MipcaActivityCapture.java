package com.jalreto.zto.zxing.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

/**
 * 扫描运单 / 子单, started for result. The answer is the extra "result":
 * <ul>
 * <li>no "id" extra (OrderDetail, add waybills): scanning goes on, each new number is collected and
 * ll_confirm returns them comma-separated;</li>
 * <li>"id" without "isAdd" (OrderDetail, rescan one waybill): the first number read;</li>
 * <li>"isAdd" ("true" add / "false" replace a sub-waybill): the first number read as a HawbEntity JSON,
 * hawbWeight taken from the "weight" extra when adding.</li>
 * </ul>
 * Frames come from the camera preview, or from onFrame / decodeFrame.
 */
public class MipcaActivityCapture extends ScanActivity {
	private PreviewDecoder previewDecoder;
	private TextView scanfNumTv;
	private TextView resultTv;
	private boolean isBatch;
	private boolean torchOn = false;
	private ArrayList<String> codes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TextView scanfTypeTv = (TextView) findViewById(R.id.tv_scanf_type);
		ImageView flashIv = (ImageView) findViewById(R.id.iv_flash);
		View confirmView = findViewById(R.id.ll_confirm);
		scanfNumTv = (TextView) findViewById(R.id.tv_scanf_num);
		resultTv = (TextView) findViewById(R.id.tv_result);
		flashIv.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		isBatch = !getIntent().hasExtra("id");
		scanfTypeTv.setText(getIntent().hasExtra("isAdd") ? "扫描子单" : "扫描运单");
		confirmView.setVisibility(isBatch ? View.VISIBLE : View.GONE);
		scanfNumTv.setText("0");
		previewDecoder = startPreview();
	}

	@Override
	public void onDecoded(String text) {
		if (isBatch) {
			if (!codes.contains(text)) {
				codes.add(text);
			}
			scanfNumTv.setText(String.valueOf(codes.size()));
			resultTv.setText(text);
			previewDecoder.requestFrame();
		} else if (getIntent().hasExtra("isAdd")) {
			HawbEntity hawbEntity = new HawbEntity();
			hawbEntity.hawbId = text;
			String weight = getIntent().getStringExtra("weight");
			if ("true".equals(getIntent().getStringExtra("isAdd")) && !MyUtils.isNull(weight)) {
				hawbEntity.hawbWeight = Float.valueOf(weight);
			}
			finishWithResult(JsonParser.object2Json(hawbEntity));
		} else {
			finishWithResult(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_flash:
			torchOn = !torchOn;
			previewDecoder.setTorch(torchOn);
			break;
		case R.id.ll_confirm:
			if (codes.size() == 0) {
				finish();
			} else {
				finishWithResult(TextUtils.join(",", codes));
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
