/*
 * Hosts invite fragments in a ViewPager with three indicator images. initView must run first
 * because initData attaches the adapter to vp. The adapter reads arrFragments directly, so the
 * list is filled before setAdapter. Only the client invite fragment is added, and all three
 * indicators are hidden. Page changes and taps call WhatIsSelected, which clears every indicator
 * and selects one.
 */
package com.jalreto.zto.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalreto.zto.R;
import com.jalreto.zto.invite.ui.PersionalInviteClient;

import java.util.ArrayList;

public class PersionalInviteMain extends FragmentActivity implements View.OnClickListener{

	private static final String TAG="PersionalInviteMain";
	protected LinearLayout returnLL;
	private ImageView setImgv,setPirceImgv,setCard;
	private ViewPager vp;
	private ArrayList<Fragment> arrFragments;
	private MyPagerAdapter adapter;
	
	public PersionalInviteMain(){
		// Created in the constructor so the list exists before onCreate fills it and the adapter
		// reads it.
		arrFragments=new ArrayList<Fragment>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_invite_main);
		initView();
		initData();
		initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initListener() {
		returnLL.setOnClickListener(this);
		setImgv.setOnClickListener(this);
		setPirceImgv.setOnClickListener(this);	
		// Keeps indicators in step with swiping; positions 0 to 2 go to WhatIsSelected, others are
		// ignored.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					WhatIsSelected(position);
					break;
				case 1:
					WhatIsSelected(position);
					break;
				case 2:
					WhatIsSelected(position);
					break;
				default:
					break;
				}
			}   
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initData() {
		/****1、通用邀请*。****/
		PersionalInviteClient clientFragment=new PersionalInviteClient();
		arrFragments.add(clientFragment);
		
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
	}
	private void initView() {
		returnLL=(LinearLayout) findViewById(R.id.ll_return);
		setImgv=(ImageView) findViewById(R.id.iv_point_one);
		setPirceImgv=(ImageView) findViewById(R.id.iv_point_two);
		setCard=(ImageView) findViewById(R.id.iv_point_three);
		vp = (ViewPager) findViewById(R.id.guide_view_pager);
		// Starting state matches WhatIsSelected(0), with the second image selected.
		setPirceImgv.setSelected(true);
		setCard.setSelected(false);
		setImgv.setVisibility(View.GONE);
		setPirceImgv.setVisibility(View.GONE);
		setCard.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.imgv_main_all_order:
			// Switches page and indicator together for the tapped id.
			vp.setCurrentItem(0);
			WhatIsSelected(0);
			break;
		case R.id.imgv_main_wait_get:
			vp.setCurrentItem(1);
			WhatIsSelected(1);
			break;
		default:
			break;
		}

	}
	/**
	 * Mapping: 0 selects the second image; 1 and 2 both select the third; other values leave all
	 * unselected.
	 */
	public void WhatIsSelected(int num) {
		setImgv.setSelected(false);
		setPirceImgv.setSelected(false);
		setCard.setSelected(false);
		switch (num) {
		case 0:
			setPirceImgv.setSelected(true);
			break;
		case 1:
			setCard.setSelected(true);;
			break;
		case 2:
			setCard.setSelected(true);;
			break;
		default:
			break;
		}		
	}

	/**
	 * Count and items come straight from arrFragments, so adding to it before setAdapter adds
	 * pages.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {  
        public MyPagerAdapter(FragmentManager fm) {  
            super(fm);  
        }  
          
        @Override  
        public int getCount() {  
            return arrFragments.size();
        }  
        
        @Override  
        public Fragment getItem(int position) {  
            return arrFragments.get(position);
        }  
  
    }

}
