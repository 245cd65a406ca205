/*
 * Converts an amount between two currencies by asking a server. On create it posts a request for
 * the currency list, which fills the shared mCurrencys list. Tapping either currency field opens a
 * list dialog over that list, and the chosen row sets both the shown name and a code for that
 * side. Submitting validates the three fields, then posts the two codes and the amount, and the
 * raw reply is shown as the converted amount. One requestType flag tells onResponse which request
 * a reply belongs to, and rateFetcher pins that flag per request.
 */
package com.jalreto.zto.set;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.setting.CurrencyAdapter;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.setting.CurrencyDto;
import com.jalreto.zto.dto.setting.CurrencysDto;
import com.jalreto.zto.interfaces.VolleyReponse;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.QuoteVolleyRequest;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ListDialog;
import com.jalreto.zto.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXRageEnquiryActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnTouchListener, VolleyReponse {
	private final String TAG = FXRageEnquiryActivity.class.getSimpleName();
	
	private ProgressDialog mProgressDialog;
	
	private LinearLayout mCurrencySourceView;
	private LinearLayout mCurrencyDestinationView;
	private EditText mCurrencySourceEdit;
	private EditText mCurrencyDestinationEdit;
	private EditText mAmountEdit;
	private ImageView mSwapImage;
	private Button mSubmitButton;
	private TextView mResultText;
	
	private ListDialog mListDialog;
	private CurrencyAdapter mAdapter;
	/**
	 * Filled from the server reply in onResponse; the dialog adapter and onItemClick both read it,
	 * so a clicked row's position is a direct index into this list.
	 */
	private List<CurrencyDto> mCurrencys = new ArrayList<CurrencyDto>();
	
	/**
	 * Which side the next dialog pick writes to: false for source, true for destination.
	 */
	private boolean isDestination = false;
	/**
	 * Server codes of the picked currencies. They start empty and change only in onItemClick and
	 * swapAddress, while the edit texts hold the display names.
	 */
	private String mSourceCode = "";
	private String mDestinationCode = "";
	
	private boolean requestType = false;//true:汇率计算请求 false:币种请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquiry_rate);
		initializeViews();
		
		// Set before rateFetcher because rateFetcher copies the flag when it builds the request.
		requestType = false;
		rateFetcher(ConstantUrl.FX_RATE_CURRENCY_LIST_GET, null);
	}

	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.enquiry_rate);
		
		mCurrencySourceView = (LinearLayout) findViewById(R.id.rate_source_view);
		mCurrencyDestinationView = (LinearLayout) findViewById(R.id.rate_destination_view);
		mCurrencySourceEdit = (EditText) findViewById(R.id.rate_source_edit);
		mCurrencyDestinationEdit = (EditText) findViewById(R.id.rate_destination_edit);
		mAmountEdit = (EditText) findViewById(R.id.rate_amount_edit);
		mSwapImage = (ImageView) findViewById(R.id.rate_swap_image);
		mSubmitButton = (Button) findViewById(R.id.rate_enquiry_button);
		mResultText = (TextView) findViewById(R.id.rate_enquiry_result);
		
		mCurrencySourceEdit.setOnTouchListener(this);
		mCurrencyDestinationEdit.setOnTouchListener(this);
		
		mCurrencySourceView.setOnClickListener(this);
		mCurrencyDestinationView.setOnClickListener(this);
		mSwapImage.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This id belongs to the list dialog's dismiss view; showCurrencyDialog registers this
		// activity through setDeleteViewListener, so those clicks land here.
		case R.id.dialog_list_dismiss:
			mListDialog.dismiss();
			break;
		case R.id.rate_source_view:
			isDestination = false;
			showCurrencyDialog();
			break;
		case R.id.rate_destination_view:
			isDestination = true;
			showCurrencyDialog();
			break;
		case R.id.rate_swap_image:
			swapAddress();
			break;
		case R.id.rate_enquiry_button:
			doEnquiry();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the currency picker over the current mCurrencys. An empty list only adds a toast; the
	 * dialog still opens. The dialog is created once and reused, while a fresh CurrencyAdapter is
	 * built on each opening so it reflects the list as last loaded.
	 */
	protected void showCurrencyDialog() {
		if (mCurrencys.size() == 0) {
			UIUtils.showToast(getApplicationContext(), getString(R.string.rate_currency_is_null), Toast.LENGTH_SHORT);
		}
		if (mListDialog == null) {
			mListDialog = new ListDialog(this);
		}
		
		mAdapter = new CurrencyAdapter(mCurrencys, this);
		mListDialog.setTitle(getString(R.string.rate_dialog_title));
		mListDialog.setAdapter(mAdapter);
		mListDialog.setDeleteViewListener(this);
		mListDialog.getListView().setOnItemClickListener(this);
		mListDialog.show();
	}

	/**
	 * Builds six fixed entries with codes "1" to "6" and appends them to mCurrencys without
	 * clearing it first.
	 */
	protected void setUpList() {
		CurrencyDto currency1 = new CurrencyDto();
		currency1.setCode("1");
		currency1.setValue("人民币(CNY)");
		
		CurrencyDto currency2 = new CurrencyDto();
		currency2.setCode("2");
		currency2.setValue("港币(HKD)");
		
		CurrencyDto currency3 = new CurrencyDto();
		currency3.setCode("3");
		currency3.setValue("美元(USD)");
		
		CurrencyDto currency4 = new CurrencyDto();
		currency4.setCode("4");
		currency4.setValue("欧元(EUR)");
		
		CurrencyDto currency5 = new CurrencyDto();
		currency5.setCode("5");
		currency5.setValue("澳元(AUD)");
		
		CurrencyDto currency6 = new CurrencyDto();
		currency6.setCode("6");
		currency6.setValue("新台币(TWD)");
		
		mCurrencys.add(currency1);
		mCurrencys.add(currency2);
		mCurrencys.add(currency3);
		mCurrencys.add(currency4);
		mCurrencys.add(currency5);
		mCurrencys.add(currency6);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCurrencys, the list the adapter was built from. Picking the third row
		// while isDestination is true stores that entry's code in mDestinationCode and its name in
		// the destination field.
		mListDialog.dismiss();
		if (isDestination) {
			mDestinationCode = mCurrencys.get(position).getCode();
			mCurrencyDestinationEdit.setText(mCurrencys.get(position).getValue());
		} else {
			mSourceCode = mCurrencys.get(position).getCode();
			mCurrencySourceEdit.setText(mCurrencys.get(position).getValue());
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.rate_source_edit:
			showCurrencyDialog();
			isDestination = false;
			break;
		case R.id.rate_destination_edit:
			showCurrencyDialog();
			isDestination = true;
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Validation reads the visible field texts, while the request carries the stored codes.
	 * requestType is set to true just before rateFetcher so that the reply is treated as a
	 * conversion result.
	 */
	protected void doEnquiry() {
		String from = mCurrencySourceEdit.getText().toString();
		String to = mCurrencyDestinationEdit.getText().toString();
		String amount = mAmountEdit.getText().toString();
		if (validate(from, to, amount)) {
			mProgressDialog.setText(getString(R.string.common_enquiry_tips));
			mProgressDialog.show();
			requestType = true;
			rateFetcher(ConstantUrl.FX_RATE_CALCULATE, setUpRequestParams());
		}
	}

	protected Map<String, String> setUpRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		//组装请求参数
		params.put("source", String.valueOf(mSourceCode));
		params.put("destination", String.valueOf(mDestinationCode));
		params.put("amount", String.valueOf(mAmountEdit.getText().toString()));
		return params;
	}

	/**
	 * Swaps the display names and the codes together, so each field keeps the code of the name it
	 * shows. With source CNY and destination USD, both the texts and the codes come out reversed.
	 */
	protected void swapAddress() {
		String from = mCurrencySourceEdit.getText().toString();
		String to = mCurrencyDestinationEdit.getText().toString();
		
		String codeTemp = mDestinationCode;
		mDestinationCode = mSourceCode;
		mSourceCode = codeTemp;
		
		mCurrencySourceEdit.setText(to);
		mCurrencyDestinationEdit.setText(from);
		
		Log.i(TAG, ""+mSourceCode);
		Log.i(TAG, ""+mDestinationCode);
	}
	
	/**
	 * Checks the source, then the destination, then the amount, and shows a toast only for the
	 * first empty one. It returns true only when all three hold text; the amount is not checked as
	 * a number.
	 */
	protected boolean validate(String from, String to, String amount) {
		boolean flag = false;
		if (TextUtils.isEmpty(from)) {
			UIUtils.showToast(getApplicationContext(), getString(R.string.rate_source_not_null), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(to)) {
			UIUtils.showToast(getApplicationContext(), getString(R.string.rate_destination_not_null), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(amount)) {
			UIUtils.showToast(getApplicationContext(), getString(R.string.rate_amount_not_null), Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
     * 汇率相关请求
     * @param  params 请求参数
     */
	protected void rateFetcher(String url, final Map<String, String> params) {
		// The flag is copied at send time and written back in the success callback. onResponse
		// therefore sees the type of the request that produced this reply, even if another request
		// changed requestType in the meantime.
		final boolean type = requestType;
		QuoteVolleyRequest request = new QuoteVolleyRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				requestType = type;
				// This activity implements VolleyReponse, so the check holds and the reply goes to
				// its own onResponse.
				if (FXRageEnquiryActivity.this instanceof VolleyReponse) {
					FXRageEnquiryActivity.this.onResponse(arg0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (FXRageEnquiryActivity.this instanceof VolleyReponse) {
					FXRageEnquiryActivity.this.onErrorResponse(arg0);
				}
			}
		}, params);
		// The class-name tag marks this screen's requests on the shared queue.
		request.setTag(TAG);
		JalretoVolleyClient.getInstance(getApplicationContext()).getRequestQueue().add(request);
	}
	
	@Override
	public void onResponse(String response) {
		Log.i(TAG, response);
		// Conversion branch: doEnquiry showed the progress dialog, so it is closed here. The reply
		// is put into the rate_result format as the converted amount. The entered amount and the
		// reply are wrapped in font tags carrying the orange color resource's int value, and
		// Html.fromHtml renders the markup.
		if (requestType) {
			mProgressDialog.dismiss();
			String result = String.format(getString(R.string.rate_result), "<font color=\""+ getResources().getColor(R.color.orange) +"\">" + mAmountEdit.getText().toString() + "</font>", mCurrencySourceEdit.getText().toString(), "<font color=\""+ getResources().getColor(R.color.orange) +"\">" + response + "</font>", mCurrencyDestinationEdit.getText());
			mResultText.setText(Html.fromHtml(result));
		} else {
			// Currency-list branch. A parse failure, a null result or a result of "error" gives
			// the query-fail toast. A non-empty list replaces mCurrencys in place, while an empty
			// or missing list keeps the old entries.
			Gson gson = new Gson();
			CurrencysDto currencysDto = null;
			try {
				currencysDto = gson.fromJson(response, CurrencysDto.class);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				UIUtils.showToast(getApplicationContext(), getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
				return;
			}
			if (currencysDto == null || "error".equals(currencysDto.getResult())) {
				UIUtils.showToast(getApplicationContext(), getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			} else {
				List<CurrencyDto> restrictionDto = currencysDto.getResultText();
				if (restrictionDto != null && restrictionDto.size() != 0) {
					mCurrencys.clear();
					mCurrencys.addAll(restrictionDto);
					Log.i(TAG, "数组大小" + mCurrencys.size());
				} else {
					UIUtils.showToast(getApplicationContext(), getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Failures of both request types end here with the same query-fail toast, and the reason
		// is logged when Volley gives a message.
		mProgressDialog.dismiss();
		UIUtils.showToast(getApplicationContext(), getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
		Log.i(TAG, "onErrorResponse");
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			Log.e(TAG, error.getMessage());
		}
	}

}
