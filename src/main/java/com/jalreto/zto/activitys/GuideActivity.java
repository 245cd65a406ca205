/*
 * Shows the first-run guide: five images in a ViewPager with a row of dots, where the disabled dot
 * marks the current page and mCurrentIndex remembers it. Page swipes and dot taps both go through
 * setCurrentDot, and dot taps also move the pager. The adapter's StateOnclick callback opens
 * LoadActivity and finishes this screen. initview inflates the layout into the base container, and
 * initializeViews must run before initializeImageViews, which fills the view list and adapter that
 * initializeViews creates. The login navigation callbacks are empty.
 */
package com.jalreto.zto.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.GuideAdapter;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.im.data.JalretoConfiguration;
import com.jalreto.zto.interactor.listener.OnGuideViewListener;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.SystemUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GuideActivity extends BaseKtActivity<Entity> implements View.OnClickListener, ViewPager.OnPageChangeListener, OnGuideViewListener{
	
	private ViewPager mViewPager;
	private Button mButton;
	private GuideAdapter mAdapter;
	private ArrayList<View> mViews;
	private JalretoConfiguration mConfig;
	
	private LinearLayout linearLayout; // 小圆点
	private ImageView[] mPoints;
	/**
	 * Index of the current page and of the one disabled dot.
	 */
	private int mCurrentIndex;

	private final int[] mGuideImages = { R.drawable.bg_guide_one, R.drawable.bg_guide_two,
			R.drawable.bg_guide_three, R.drawable.bg_guide_four,
			R.drawable.bg_guide_five };
	
	@Override
	public void navigateToLogin() {

	}

	@Override
	public void navigateToHome() {
	}

	@Override
	public void setLoginError() {

	}
	
	@Override
	public void loginToIM() {
	}

	/**
	 * 初始化相关
	 */
	private void initializeViews() {
		// Stores the installed version code in preferences before the guide is built.
		SpUtil.setVersionCode(this, SystemUtil.getVersionCode(this));
		mViews = new ArrayList<View>();
		mViewPager = (ViewPager)findViewById(R.id.guide_view_pager);
		mButton = (Button)findViewById(R.id.guide_button);
		mAdapter = new GuideAdapter(mViews);
		mButton.setOnClickListener(this);
		// The button's tag is its id, so onClick can tell it apart from the dots, whose tags are
		// their indexes 0 to 4.
		mButton.setTag(R.id.guide_button);
	}

	private void initializeImageViews(){
		mConfig = KtApplication.getConfig(GuideActivity.this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		for(int i = 0; i < mGuideImages.length; i++){
			ImageView images = new ImageView(this);
			images.setLayoutParams(mParams);
			images.setBackgroundResource(mGuideImages[i]);
			mViews.add(images);
		}
		// The adapter holds mViews, filled by the loop just above, before it is attached to the
		// pager.
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mAdapter.setDialogListen(new GuideAdapter.StateOnclick() {
			@Override
			public void setStateOnclick(int code) {
				Intent intent = new Intent(GuideActivity.this,LoadActivity.class);
				startActivity(intent);
				finish();
			}
		});
		initializeDotViews();
	}
	
	private void initializeDotViews(){
		linearLayout = (LinearLayout)findViewById(R.id.guide_point);
		mPoints = new ImageView[mGuideImages.length];
		for(int i = 0; i < mGuideImages.length; i++){
			// The dot row must hold at least one child per image; dot i is the i-th child.
			mPoints[i] = (ImageView)linearLayout.getChildAt(i);
			mPoints[i].setEnabled(true);
			mPoints[i].setOnClickListener(this);
			mPoints[i].setTag(i);
		}
		mCurrentIndex = 0;
		// Dot 0 starts disabled to mark the first page.
		mPoints[mCurrentIndex].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (position) {
		// A tap on the guide button does nothing here.
		case R.id.guide_button:
			break;
		default:
			setCurrrentView(position);
			setCurrentDot(position);
			break;
		}
	}
	
	private void setCurrrentView(int position){
		// Indexes outside 0 to 4 are ignored.
		if(position < 0 || position>= mGuideImages.length){
			return;
		}
		mViewPager.setCurrentItem(position);
	}
	
	private void setCurrentDot(int positon) {
		// A repeated call for the current page returns early, so the dots are left as they are.
		if (positon < 0 || positon > mGuideImages.length - 1
				|| mCurrentIndex == positon) {
			return;
		}
		// On the last page, index 4, the dot row is hidden; any earlier page shows it again.
		if (positon == mGuideImages.length - 1) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
		// The new dot is disabled and the previous one enabled, then the index moves.
		mPoints[positon].setEnabled(false);
		mPoints[mCurrentIndex].setEnabled(true);
		mCurrentIndex = positon;
	}
	
	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.activity_guide, null);
		baseViewLL.addView(view);
		hideTitleMode();
		initializeViews();
		initializeImageViews();
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initListener() {
		
	}
	
}
