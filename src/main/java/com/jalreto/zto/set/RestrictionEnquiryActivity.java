/*
 * Lists delivery restrictions in an expandable list fetched once when the screen opens.
 * initializeViews shows a progress bar and posts to RESTRICTION_ENQUIRY with no parameters, and
 * onResponse or onErrorResponse hides the bar. A successful response replaces the contents of
 * mRestrictions and then either creates the adapter on the first data or tells the existing
 * adapter to refresh. Expand and collapse callbacks store each group's expanded flag on its
 * RestrictionDto.
 */
package com.jalreto.zto.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.setting.RestrictionEnquiryAdapter;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.dto.setting.RestrictionDto;
import com.jalreto.zto.dto.setting.RestrictionsDto;
import com.jalreto.zto.interfaces.VolleyReponse;
import com.jalreto.zto.util.JalretoVolleyClient;
import com.jalreto.zto.util.QuoteVolleyRequest;
import com.jalreto.zto.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestrictionEnquiryActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener, 
				ExpandableListView.OnGroupCollapseListener, VolleyReponse{
	
	private final String TAG = RestrictionEnquiryActivity.class.getSimpleName();
	
	private ExpandableListView mListView;
	
	/**
	 * A single list object handed to the adapter. It is cleared and refilled rather than
	 * reassigned, so the adapter keeps working with the same object.
	 */
	private List<RestrictionDto> mRestrictions = new ArrayList<RestrictionDto>();
	
	private RestrictionEnquiryAdapter mAdapter;
	
	private ProgressBar mProgressBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquiry_restriction);
		initializeViews();	
	}
	
	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.enquiry_restriction);
		
		mListView = (ExpandableListView) findViewById(R.id.restriction_enquiry_list);
		mProgressBar = (ProgressBar) findViewById(R.id.restriction_progress);
		UIUtils.setViewVisibility(mProgressBar, View.VISIBLE);
		// The request goes out as soon as the views are bound; params is null because this query
		// takes no filters.
		fetcher(ConstantUrl.RESTRICTION_ENQUIRY, null);
	}
	
	protected void setUpList(){
		RestrictionDto restriction1 = new RestrictionDto();
		restriction1.setName("航空件");
		restriction1.setValue("你大方大方的繁荣金额利润将诶人交往了进入了我就特让我");
		
		RestrictionDto restriction2 = new RestrictionDto();
		restriction2.setName("陆运件");
		restriction2.setValue("你大方大方的繁荣金额利润将诶人交往了进入了我就特让我");
		
		mRestrictions.add(restriction1);
		mRestrictions.add(restriction2);
		mAdapter = new RestrictionEnquiryAdapter(mRestrictions, this);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnGroupExpandListener(this);
		mListView.setOnGroupCollapseListener(this);
		
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// groupPosition indexes mRestrictions directly, so the list order must match the adapter's
		// group order; the refresh makes the rows rebind with the new flag.
		mRestrictions.get(groupPosition).setExpand(true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		mRestrictions.get(groupPosition).setExpand(false);
		mAdapter.notifyDataSetChanged();
	}
	
	public void fetcher(String url, Map<String, String> params){
		QuoteVolleyRequest request = new QuoteVolleyRequest(Method.POST, url, 
				new Response.Listener<String>(){  
					@Override
					public void onResponse(String response) {
						// The class implements VolleyReponse, so both callbacks always forward to
						// the handlers below.
						if(RestrictionEnquiryActivity.this instanceof VolleyReponse){
							RestrictionEnquiryActivity.this.onResponse(response);
						}
					}	  
	    }, new Response.ErrorListener() {  
	        
	            @Override  
	            public void onErrorResponse(VolleyError error) {  
	            	if(RestrictionEnquiryActivity.this instanceof VolleyReponse){
	            		RestrictionEnquiryActivity.this.onErrorResponse(error);
	            	}
	            }  
        }, params);  
		
		request.setTag(TAG);
		JalretoVolleyClient.getInstance(getApplicationContext()).getRequestQueue().add(request);
	}
	
	@Override
	public void onResponse(String response) {
		Log.i(TAG, response);
		// The bar is hidden before any checks, so it disappears on every outcome, success or
		// failure.
		UIUtils.setViewVisibility(mProgressBar, View.GONE);
		
		if(TextUtils.isEmpty(response)){
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			Log.e(TAG, "get data error");
			return;
		}
		
		Gson gson = new Gson();
		RestrictionsDto restrictionsDto;
		try{
			restrictionsDto = gson.fromJson(response, RestrictionsDto.class);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			return;
		}
		
		if("error".equals(restrictionsDto.getResult())){
			UIUtils.showToast(this.getApplicationContext(),
					getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
		}else{
			List<RestrictionDto> restrictionDto = restrictionsDto.getResultText();
			// A null or empty list is reported as a failure, and the rows shown before stay.
			if(restrictionDto == null || restrictionDto.size() == 0){
				UIUtils.showToast(this.getApplicationContext(),
						getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
			}else{
				// Clearing and then adding keeps the same list object; for example, a second
				// response with 3 items replaces 2 old ones, giving size 3.
				mRestrictions.clear();
				mRestrictions.addAll(restrictionDto);
				Log.i(TAG, "数组大小" + mRestrictions.size());
				// The adapter is created on the first successful response only; later responses
				// just notify it.
				if(mAdapter == null){
					mAdapter = new RestrictionEnquiryAdapter(mRestrictions, this);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}				
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		UIUtils.setViewVisibility(mProgressBar, View.GONE);
		UIUtils.showToast(this.getApplicationContext(),
				getString(R.string.common_query_fail), Toast.LENGTH_SHORT);
		Log.i(TAG, "onErrorResponse");
		// Log.e rejects a null message, so only a present message is logged.
		if(error != null && !TextUtils.isEmpty(error.getMessage())){
			Log.e(TAG, error.getMessage());
		}
	}
}
