package com.jalreto.zto.management.communication.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.PagerAdapter;
import com.jalreto.zto.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page pager. Page 0 is the group message list and page 1 is contacts. The tab label of the
 * current page is shown in green, and the other in grey.
 */
public class StaffContactsActivity extends BaseActivity {
    private static final String TAG = StaffContactsActivity.class.getSimpleName();
    private ViewPager mContentPager;
    private List<Fragment> mFragments;
    private TextView mGroupPage;
    private TextView mContactPage;
    private TextView mGroupCounter;  // 有未读时显示标记
    private TextView mContactCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_contacts);
        setTitleText("历史消息");
        setBackViewVisibility(View.VISIBLE);
        setFunctionViewVisibility(View.VISIBLE);
        setFunctionText("发消息");
        initliazeViews();
    }

    /**
     * The "发消息" function button only finishes this screen and returns to the previous one.
     */
    @Override
    protected void onFunctionListener() {
        finish();
    }

    protected void initliazeViews() {
        mGroupPage = (TextView) findViewById(R.id.staff_contacts_group);
        mContactPage = (TextView) findViewById(R.id.staff_contacts_contact);

        mContentPager = (ViewPager) findViewById(R.id.staff_contact_pager);
        mGroupCounter = (TextView) findViewById(R.id.staff_contacts_group_unread);
        mContactCounter = (TextView) findViewById(R.id.staff_contacts_contact_unread);

        mFragments = new ArrayList<Fragment>();
        StaffGroupFragment groupFragment = new StaffGroupFragment();
        StaffContactFragment contactFragment = new StaffContactFragment();
        mFragments.add(groupFragment);
        mFragments.add(contactFragment);

        mContentPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), mFragments));
        mContentPager.setCurrentItem(0);
        // The page change listener is attached after setCurrentItem(0), so the first selection
        // recolors nothing. The group label is colored by hand here, and the contact label keeps
        // its layout color.
        mGroupPage.setTextColor(getResources().getColor(R.color.common_green));
        mContentPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // The index passed to each TxtListener must match the order of mFragments.
        mGroupPage.setOnClickListener(new TxtListener(0));
        mContactPage.setOnClickListener(new TxtListener(1));
    }

    /**
     * The count only decides visibility. A "*" is shown instead of the number, and zero or below
     * hides the marker.
     */
    public void setGroupCount(int count) {
        LogUtil.i(TAG, "未读数:" + String.valueOf(count));
        mGroupCounter.setText("*");
        mGroupCounter.setVisibility(count > 0? View.VISIBLE : View.GONE);
    }

    public void setContactCount(int count) {
        LogUtil.i(TAG, "未读数:" + String.valueOf(count));
        mContactCounter.setText("*");
        mContactCounter.setVisibility(count > 0? View.VISIBLE : View.GONE);
    }

    /**
     * Indices other than 0 and 1 leave both colors unchanged.
     */
    public void changeTextViewColor(int index){
        switch (index) {
            case 0:
                mGroupPage.setTextColor(getResources().getColor(R.color.common_green));
                mContactPage.setTextColor(getResources().getColor(R.color.greyblacker));
                break;
            case 1:
                mGroupPage.setTextColor(getResources().getColor(R.color.greyblacker));
                mContactPage.setTextColor(getResources().getColor(R.color.common_green));
                break;
        }

    }

    public class TxtListener implements View.OnClickListener {
        private int index = 0;

        public TxtListener(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            // Recolors at once on a click. onPageSelected recolors again when the page actually
            // changes, which gives the same colors.
            mContentPager.setCurrentItem(index);
            changeTextViewColor(index);
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int status) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            changeTextViewColor(position);

        }
    }

}
