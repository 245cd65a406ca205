/*
 * Queries which areas a courier company serves and which it does not. The user picks a company
 * through CompanySelectActivity, and its result fills mCompanyId and the company label. The
 * function button runs doEnquiry, which checks that a company or country code is set, shows a
 * progress dialog and posts the codes to RANGE_ENQUIRY through the shared Volley queue. The
 * response callbacks dismiss the dialog and either fill the served and unserved text views or show
 * a query-failure toast.
 */
package com.jalreto.zto.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.activitys.CompanySelectActivity;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.setting.RangeDto;
import com.jalreto.zto.dto.setting.RangesDto;
import com.jalreto.zto.interfaces.VolleyReponse;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.QuoteVolleyRequest;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class RangeEnquiryActivity extends BaseActivity implements View.OnClickListener, VolleyReponse{
	
	private final String TAG = RangeEnquiryActivity.class.getSimpleName();
	
	private RelativeLayout mAddressView;
	
	private RelativeLayout mCompanyView;
	
	private TextView mAvaliableText;
	
	private TextView mUnAvaliableText;
	
	// 显示地址的地方
	private TextView mAddressText;
	
	private TextView mCompanyText;
	
	private ProgressDialog mProgressDialog;
	
	private String mAddress;
	
	/**
	 * Enterprise id of the chosen company; empty until a company is picked.
	 */
	private String mCompanyId;
	
	/**
	 * Region codes sent as request parameters; an enquiry needs either this or mCompanyId to be
	 * non-empty.
	 */
	private String mCountryCode;
	
	private String mProviceCode;
	
	private String mCityCode;
	
	private String mDistrictCode; 
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquiry_range);
		initializeViews();	
	}
	
	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.enquiry_range);
		setFunctionViewVisibility(View.VISIBLE);
		setFunctionText(R.string.common_enquiry);
	
		mAddressView = (RelativeLayout) findViewById(R.id.range_enquiry_address_view);
		mCompanyView = (RelativeLayout) findViewById(R.id.range_enquiry_company_view);
		mAvaliableText = (TextView) findViewById(R.id.range_enquiry_avaliable);
		mUnAvaliableText = (TextView) findViewById(R.id.range_enquiry_unavaliable);
		mAddressText = (TextView)findViewById(R.id.range_enquiry_address_text);
		mCompanyText = (TextView)findViewById(R.id.range_enquiry_company_text);
		
		mAddressView.setOnClickListener(this);
		mCompanyView.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
	}
	
	
	@Override
	protected void onFunctionListener(){
		super.onFunctionListener();
		doEnquiry();
	} 

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch(view.getId()){
		// Only the company row has a case here; request code 1 is not checked when the result
		// comes back.
		case R.id.range_enquiry_company_view:
			intent = new Intent(this, CompanySelectActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are ignored: any result whose data carries a selectCompany
		// extra replaces the current company id and label.
		if (data != null && data.getSerializableExtra("selectCompany") != null) {
			Company company = (Company) data.getSerializableExtra("selectCompany");
			mCompanyId = company.getEnterPriseId();
			mCompanyText.setText(company.getEnterprisename());
		}
	}
	
	protected void doEnquiry(){
		// When both are empty there is nothing to query, so a toast is shown and no request is
		// sent; a picked company with no country code still passes.
		if(TextUtils.isEmpty(mCompanyId) && TextUtils.isEmpty(mCountryCode)){
			UIUtils.showToast(this.getApplicationContext(), 
					getString(R.string.query_condition_is_null), Toast.LENGTH_SHORT);
		}else{
			mProgressDialog.setText(getString(R.string.common_enquiry_tips));
			mProgressDialog.show();
			// The dialog shown here is dismissed in onResponse or onErrorResponse.
			fetcher(ConstantUrl.RANGE_ENQUIRY, setUpRequestParams(mCompanyId));
		}
	}
	
	public void fetcher(String url, Map<String, String> params){
		QuoteVolleyRequest request = new QuoteVolleyRequest(Method.POST, url, 
				new Response.Listener<String>(){  
					@Override
					public void onResponse(String response) {
						// This class implements VolleyReponse, so the check holds and Volley's
						// callbacks are forwarded to this activity's own handlers.
						if(RangeEnquiryActivity.this instanceof VolleyReponse){
							RangeEnquiryActivity.this.onResponse(response);
						}
					}	  
	    }, new Response.ErrorListener() {  
	        
	            @Override  
	            public void onErrorResponse(VolleyError error) {  
	            	if(RangeEnquiryActivity.this instanceof VolleyReponse){
	            		RangeEnquiryActivity.this.onErrorResponse(error);
	            	}
	            }  
        }, params);  
		
		// Tagging with TAG groups this screen's requests, so the queue can cancel them together by
		// tag.
		request.setTag(TAG);
		JalretoVolleyClient.getInstance(getApplicationContext()).getRequestQueue().add(request);
	}
	
	/**
	 * Builds a new map on each call from the given company id and the current region fields. Unset
	 * fields go in as null values, which HashMap allows, and the district code is sent under the
	 * key areaCode.
	 */
	public Map<String,String> setUpRequestParams(String companyId){
		Map<String, String> params = new HashMap<String, String>();

		params.put("companyId", companyId);
		params.put("countryCode", mCountryCode);
		params.put("provinceCode", mProviceCode);
		params.put("cityCode", mCityCode);
		params.put("areaCode", mDistrictCode);
		
		return params;
	}

	@Override
	public void onResponse(String response) {
		Log.i(TAG, response);
		mProgressDialog.dismiss();
		
		// An empty body is reported the same way as a server error.
		if(TextUtils.isEmpty(response)){
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			Log.e(TAG, "get data error");
			return;
		}
		
		Gson gson = new Gson();
		RangesDto rangesDto = null;
		// Malformed JSON makes Gson throw; the exception is caught and reported as a query
		// failure.
		try{
			rangesDto = gson.fromJson(response, RangesDto.class);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			return;
		}
		
		// A result of "error", or a missing resultText, shows the failure toast and leaves the
		// previous texts in place.
		if("error".equals(rangesDto.getResult())){
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
		}else{
			RangeDto rangeDto = rangesDto.getResultText();
			if(rangeDto == null){
				UIUtils.showToast(this.getApplicationContext(),
						getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			}else{
				Log.i(TAG, "服务地区" + rangeDto.getAvailable());
				Log.i(TAG, "不服务地区" + rangeDto.getUnavailable());
				mAvaliableText.setText(rangeDto.getAvailable());
				mUnAvaliableText.setText(rangeDto.getUnavailable());
			}
		}	
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mProgressDialog.dismiss();
		UIUtils.showToast(this.getApplicationContext(),
				getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
		Log.i(TAG, "onErrorResponse");
		// Log.e rejects a null message, so the message is logged only when one is present.
		if(error != null && !TextUtils.isEmpty(error.getMessage())){
			Log.e(TAG, error.getMessage());
		}
	}
	
}
