/*
 * Presents the enquiry menu: three rows that each start one enquiry activity, for range,
 * restriction and exchange rate. The layout must be set in onCreate before initializeViews finds
 * the rows by id. One shared listener, this activity, routes each click by the row's view id to
 * its target screen. Any other id falls through to default and does nothing.
 */
package com.jalreto.zto.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;

public class EnquirysActivity extends BaseActivity implements OnClickListener {
	
	private RelativeLayout mRangeView;
	private RelativeLayout mContrabandView;
	private RelativeLayout mRateView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquirys);
		
		initializeViews();
	}

	protected void initializeViews() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.setting_enquirys);
		
		mRangeView = (RelativeLayout) findViewById(R.id.enquiry_range_view);
		mContrabandView = (RelativeLayout) findViewById(R.id.enquiry_restriction_view);
		mRateView = (RelativeLayout) findViewById(R.id.enquiry_rate_view);
		
		mRangeView.setOnClickListener(this);
		mContrabandView.setOnClickListener(this);
		mRateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case starts a new activity with no extras, so the opened screens get nothing from
		// this menu.
		case R.id.enquiry_range_view:
			Intent rangeIntent = new Intent(this, RangeEnquiryActivity.class);
			startActivity(rangeIntent);
			break;
		case R.id.enquiry_restriction_view:
			Intent restrictionIntent = new Intent(this, RestrictionEnquiryActivity.class);
			startActivity(restrictionIntent);
			break;
		case R.id.enquiry_rate_view:
			Intent rageIntent = new Intent(this, FXRageEnquiryActivity.class);
			startActivity(rageIntent);
			break;
			
		default:
			break;
		}
	}

}
