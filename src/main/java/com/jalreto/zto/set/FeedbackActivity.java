/*
 * Sends the text the user types as feedback to the server. A click on submit hides the keyboard,
 * rejects empty text, shows a progress dialog and posts the text with an id taken from stored
 * courier info. The reply or the error closes the dialog and shows a toast. quoteFetcher routes
 * Volley's callbacks back into this activity's own onResponse and onErrorResponse.
 */
package com.jalreto.zto.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.setting.FeedbacksDto;
import com.jalreto.zto.interfaces.VolleyReponse;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.QuoteVolleyRequest;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements OnClickListener, VolleyReponse {
	private final String TAG = FeedbackActivity.class.getSimpleName();
	
	private ProgressDialog mProgressDialog;
	private EditText mEdit;
	private Button mButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initializeViews();
	}

	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.about_feedback);
		mEdit = (EditText) findViewById(R.id.feedback_edit);
		mButton = (Button) findViewById(R.id.feedback_submit_button);
		
		mButton.setOnClickListener(this);
		
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit_button:
			// The keyboard is hidden before the empty check, so it closes whether or not anything
			// is sent. On empty text the return leaves onClick before the progress dialog is
			// shown.
			UIUtils.hideInputMethod(FeedbackActivity.this);
			String content = mEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				UIUtils.showToast(getApplicationContext(), getString(R.string.input_condition_is_null), Toast.LENGTH_SHORT);
				return;
			} else {
				mProgressDialog.setText(getString(R.string.common_submit_tips));
				mProgressDialog.show();
				submitFeedback();
			}
			break;

		default:
			break;
		}
	}

	protected void submitFeedback() {
		quoteFetcher(ConstantUrl.ABOUT_FEEDBACK, setUpRequestParams());
	}
	
	/**
	 * Posts params to url on the shared queue held by JalretoVolleyClient, tagged with the class
	 * name. Both callbacks go to this activity's VolleyReponse methods.
	 */
	public void quoteFetcher(String url, final Map<String, String> params) {
		QuoteVolleyRequest request = new QuoteVolleyRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				if (FeedbackActivity.this instanceof VolleyReponse) {
					FeedbackActivity.this.onResponse(arg0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (FeedbackActivity.this instanceof VolleyReponse) {
					FeedbackActivity.this.onErrorResponse(arg0);
				}
			}
		}, params);
		request.setTag(TAG);
		JalretoVolleyClient.getInstance(getApplicationContext()).getRequestQueue().add(request);
	}

	public Map<String, String> setUpRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		//组装请求参数
		params.put("uuid", SpUtil.getCourierInfo(this).im.node);
		params.put("feedback", mEdit.getText().toString());
		return params;
	}

	@Override
	public void onResponse(String response) {
		// Dismissed first, so it closes on every path below, including a parse failure.
		mProgressDialog.dismiss();
		Gson gson = new Gson();
		FeedbacksDto feedbacksDto = null;
		try {
			feedbacksDto = gson.fromJson(response, FeedbacksDto.class);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			UIUtils.showToast(getApplicationContext(), getString(R.string.common_submit_fail), Toast.LENGTH_SHORT);
			return;
		}
		// Only a result of "error" counts as failure, and then the server's resultText is shown.
		// Any other reply, including JSON that parses to null, clears the field and shows the
		// success message.
		if (feedbacksDto != null && "error".equals(feedbacksDto.getResult())) {
			UIUtils.showToast(getApplicationContext(), feedbacksDto.getResultText(), Toast.LENGTH_SHORT);
		} else {
			mEdit.getText().clear();
			UIUtils.showToast(getApplicationContext(), R.string.about_feedback_suc, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The typed text is left in the field here, so the user can submit it again.
		mProgressDialog.dismiss();
		UIUtils.showToast(getApplicationContext(), getString(R.string.common_submit_fail), Toast.LENGTH_SHORT);
		Log.i(TAG, "onErrorResponse");
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			Log.e(TAG, error.getMessage());
		}
	}
	
}
