/*
 * Lets the user pick message recipients from two pages, a colleague list and a grouped friend list
 * in a ViewPager, and then hands the picked staff to CommunicationContentActivity. The chosen
 * staff live in mSelectedSet, while each page's entities carry their own isSelect flag;
 * addRecipients and removeRecipients update both and refresh the counter text. The select-all
 * image shows whether every counted entry of the current page is flagged, as worked out by
 * setSelectState and setSelectcountState. When the content screen returns with request code 318,
 * its recipient list, title and content replace the local ones, and both pages' flags are resynced
 * to that list.
 */
package com.jalreto.zto.personal.staffmanager;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.adapter.PagerAdapter;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.dto.StaffFriendDto;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;
import com.jalreto.zto.management.communication.ui.StaffContactsActivity;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StaffMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = StaffMessageActivity.class.getSimpleName();

	private List<Fragment> mFragments;
	StaffColleagueFragment colleagueFragment;
	StaffFriendsFragment friendsFragment;

	private TextView mGroupPage;
	private TextView mContactPage;
	private ViewPager mContentPager;
	private TextView mSelectNumberTextView;
	private ImageView mCheckbox;
	private Button mSendButton;
	/**
	 * Holds the recipients across both pages; getRecipients hands out this same set object, so
	 * callers see and change the live selection.
	 */
	public Set<StaffEntity> mSelectedSet = new HashSet<StaffEntity>();
	/**
	 * Refilled from mSelectedSet just before sending and replaced by the returned list in
	 * onActivityResult, where its contains() decides each entity's flag.
	 */
	List<StaffEntity> messageStaffs = new ArrayList<StaffEntity>();

	private CommunicationDao dao = new CommunicationDao();
	//当前页
	private int selectIndex = 0;

	/**
	 * Set from setSelectcountState on each select-all click and flipped after the bulk change; it
	 * is only read inside that click handler.
	 */
	private boolean isChecked = false;
	// 当前页的staff集合
	private ArrayList<StaffEntity> staffLists = new ArrayList<StaffEntity>();
	
	//数据库
	 private SQLiteDatabase db;
	 /**
	  * mTitle and mContent stay null until the content screen returns, then are sent back on the
	  * next send so the draft survives the round trip.
	  */
	 private String mTitle;
	 private String mContent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_message);

		setTitleText("发消息");
		setBackViewVisibility(View.VISIBLE);
		setFunctionViewVisibility(View.VISIBLE);
		setFunctionText("历史消息");
		// Must run after setContentView, because it looks up views from that layout.
		initliazeViews();
	}
	
	@Override
	protected void onFunctionListener() {
		// Opens the history screen without asking for a result, so nothing here changes when it
		// closes.
		Intent intent = new Intent(StaffMessageActivity.this,StaffContactsActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 318 is the request code used by the send button in onClick.
		switch (requestCode) {
		case 318:
			if (data != null) {
				// The unchecked cast assumes the extra holds StaffEntity items under the same key
				// the send branch writes.
				messageStaffs = (List<StaffEntity>) data
						.getSerializableExtra("communication_messenger_list");

				mTitle = data.getStringExtra("staff_communication_title");
				mContent = data.getStringExtra("staff_communication_content");
				
				// 同步两个页面的选中状态
				 List<StaffEntity> colleage = colleagueFragment.getStaffList();
				 if (colleage != null) {
					for (int k = 0; k < colleage.size(); k++) {
						StaffEntity entity = colleage.get(k);
						// Each colleague's flag becomes 1 or 0 by membership in the returned list;
						// null entries are left untouched.
						if (entity != null && messageStaffs.contains(entity)) {
							entity.setIsSelect(1);
						}else if (entity != null && !messageStaffs.contains(entity)){
							entity.setIsSelect(0);
						}
					 }
				}
				 
				// Friends are grouped, so every member of every group is checked in the same way.
				List<StaffFriendDto> friends = friendsFragment.getStaffList();
				if (friends != null) {
					for (int i = 0; i < friends.size(); i++) {
						for (int j = 0; j < friends.get(i).getMembers().size(); j++) {
							StaffEntity staffEntity = (StaffEntity) friends.get(i).getMembers().get(j);
							if (staffEntity != null && messageStaffs.contains(staffEntity)) {
								staffEntity.setIsSelect(1);
							}else if (staffEntity != null && !messageStaffs.contains(staffEntity)){
								staffEntity.setIsSelect(0);
							}
						}
					}
				}
				friendsFragment.setStaffList(friends);
				// The set is replaced wholesale, so recipients dropped on the content screen
				// disappear here too.
				mSelectedSet.clear();
				mSelectedSet.addAll(messageStaffs);
				setSelectCount();
				colleagueFragment.notifyDataSetChanged();
				friendsFragment.notifyDataSetChanged();

			// Recomputes the select-all image for whichever page is currently shown.
			setSelectState(selectIndex);
				
			}
			break;

		default:
			break;
		}
	}

	protected void initliazeViews() {
		mGroupPage = (TextView) this.findViewById(R.id.staff_contacts_group);
		mContactPage = (TextView) this
				.findViewById(R.id.staff_contacts_contact);
		mContentPager = (ViewPager) this
				.findViewById(R.id.staff_contact_pager);
		mCheckbox = (ImageView) this.findViewById(R.id.staff_message_staff);

		// 查寻列表
		mFragments = new ArrayList<Fragment>();
		// Order matters: index 0 is the colleague page and index 1 the friend page, which
		// TxtListener, setSelectState and changeTextViewColor all rely on.
		colleagueFragment = new StaffColleagueFragment();
		friendsFragment = new StaffFriendsFragment();

		mFragments.add(colleagueFragment);
		mFragments.add(friendsFragment);

		mContentPager.setAdapter(new PagerAdapter(
				getSupportFragmentManager(), mFragments));
		mContentPager.setCurrentItem(0);
		// Highlights the first tab by hand to match page 0 at start-up.
		mGroupPage.setTextColor(this.getResources().getColor(
				R.color.common_green));
		mContentPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 点击显示
		mGroupPage.setOnClickListener(new TxtListener(0));
		mContactPage.setOnClickListener(new TxtListener(1));

		mSelectNumberTextView = (TextView) this
				.findViewById(R.id.staff_commucation_select_textview);
		mSendButton = (Button) this.findViewById(R.id.staff_commucation_send);
		
		db = DBUtil.getDB(this, true);
		
		mSendButton.setOnClickListener(this);
		mCheckbox.setOnClickListener(this);

	}

	/**
	 * 设置全选的状态
	 * */
	public void setCheckboxState(boolean selected) {
		// The abnormal drawable is the one the select-all click also uses for the all-selected
		// state.
		if (selected) {
			mCheckbox
					.setImageResource(R.drawable.ic_quote_filter_checkbox_abnormal);
		} else {
			mCheckbox
					.setImageResource(R.drawable.ic_quote_filter_checkbox_normal);
		}
	}
	
	public void notifyFriendsDataSetChanged(){
		// Guarded so a call arriving before initliazeViews has created the fragments does nothing.
		if (friendsFragment != null) {
			friendsFragment.notifyAdpater();
		}
	}

	/**
	 * 添加接收人，并把uuid相同的联系人设为已选状态
	 * 
	 * @param staffEntity
	 * @param page 1时同步好友页面，否则同步同事页面
	 */
	public void addRecipients(StaffEntity staffEntity, int page) {
		// The set is updated first, so the count changes even if no list entry matches.
		// staffEntity must have a non-null uuid, because its getUuid() is dereferenced in every
		// comparison.
		mSelectedSet.add(staffEntity);
		setSelectCount();
		// Matching is by uuid rather than by object, so a person listed in several friend groups
		// gets flagged in each group.
		if (page == 1) {
			final List<StaffFriendDto> mLists = friendsFragment.getStaffList();
			if (mLists != null) {
				for (int i = 0; i < mLists.size(); i++) {
					for (int j = 0; j < mLists.get(i).getMembers()
							.size(); j++) {
						StaffEntity staff = (StaffEntity) mLists.get(i).getMembers()
								.get(j);
						if (staff != null
								&& !TextUtils.isEmpty(staff.getUuid())) {
						if (staffEntity.getUuid().equals(staff.getUuid())) {
								staff.setIsSelect(1);
							}
						}
					}

				}
			}
			friendsFragment.notifyDataSetChanged();
		} else {
			final List<StaffEntity> mLists = colleagueFragment.getStaffList();
			if (mLists != null) {
				for (int i = 0; i < mLists.size(); i++) {
					StaffEntity staff = mLists.get(i);
					if (staff != null && !TextUtils.isEmpty(staff.getUuid())) {
						if (staffEntity.getUuid().equals(staff.getUuid())) {
							staff.setIsSelect(1);
						}
					}
				}
			}
			colleagueFragment.notifyDataSetChanged();
		}

	}

	/**
	 * Only items with a non-empty uuid are added; unlike addRecipients, the page flags and
	 * adapters are left unchanged.
	 */
	public void addRecipientsList(List<StaffEntity> staffEntity) {
		for (StaffEntity item : staffEntity) {
			if (!TextUtils.isEmpty(item.getUuid())) {
				mSelectedSet.add(item);
			}
		}
		setSelectCount();
	}

	protected void setSelectCount() {
		// The label shows the set size, so three recipients display the number 3.
		LogUtil.i(TAG, "选择人数:" + mSelectedSet.size());
		mSelectNumberTextView.setText("已选" + mSelectedSet.size() + "人");
	}

	/**
	 * 刷新好友列表
	 */
	public void refreshFriendsList() {
		friendsFragment.refreshFriends();
	}

	/**
	 * 移除所有接收人
	 */
	public void removeAllRecipients() {
		// Only the set is cleared; isSelect flags on both pages keep their values.
		mSelectedSet.clear();
		setSelectCount();
	}

	/**
	 * 移除某个接收人
	 * 
	 * @param staffEntity
	 * @param page 1时同步好友页面，否则同步同事页面
	 */
	public void removeRecipients(StaffEntity staffEntity, int page) {
		// Mirrors addRecipients: the entry leaves the set, and every uuid match on the chosen page
		// gets flag 0.
		mSelectedSet.remove(staffEntity);
		setSelectCount();
		if (page == 1) {
			List<StaffFriendDto> mLists = friendsFragment.getStaffList();
			if (mLists != null) {
				for (int i = 0; i < mLists.size(); i++) {
					for (int j = 0; j < mLists.get(i).getMembers()
							.size(); j++) {
						StaffEntity staff = (StaffEntity) mLists.get(i).getMembers()
								.get(j);

						if (staff != null
								&& !TextUtils.isEmpty(staff.getUuid())) {
							if (staffEntity.getUuid().equals(staff.getUuid())) {
								staff.setIsSelect(0);
							}
						}
					}
				}
			}
			friendsFragment.notifyDataSetChanged();
		} else {
			List<StaffEntity> mLists = colleagueFragment.getStaffList();
			if (mLists != null) {
				for (int i = 0; i < mLists.size(); i++) {
					StaffEntity staff = mLists.get(i);
					if (staff != null && !TextUtils.isEmpty(staff.getUuid())) {
						if (staffEntity.getUuid().equals(staff.getUuid())) {
							staff.setIsSelect(0);
						}
					}
				}
			}
			colleagueFragment.notifyDataSetChanged();
		}
	}

	public Set<StaffEntity> getRecipients() {
		return mSelectedSet;
	}

	/**
	 * 按钮监听事件
	 */
	public class TxtListener implements View.OnClickListener {
		/**
		 * The page this tab opens, 0 for colleagues or 1 for friends.
		 */
		int index = 0;

		public TxtListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mContentPager.setCurrentItem(index);
			changeTextViewColor(index);
			// selectIndex is what the select-all checkbox and result handling read; this tab click
			// and page swipes update it.
			selectIndex = index;
			// A tab click recomputes the image from the page data, while a swipe only resets it to
			// unselected.
			setSelectState(index);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swiping recolors the tabs, updates selectIndex and resets the checkbox image.
			selectIndex = arg0;
			changeTextViewColor(arg0);
			setCheckboxState(false);
		}
	}

	/**
	 * Values other than 0 and 1 leave both tab colors unchanged.
	 */
	public void changeTextViewColor(int idx) {
		switch (idx) {
		case 0:
			mGroupPage.setTextColor(this.getResources().getColor(
					R.color.common_green));
			mContactPage.setTextColor(this.getResources().getColor(
					R.color.greyblacker));
			break;
		case 1:
			mGroupPage.setTextColor(this.getResources().getColor(
					R.color.greyblacker));
			mContactPage.setTextColor(this.getResources().getColor(
					R.color.common_green));
			break;
		}

	}

	/**
	 * 根据当前页的选中情况设置全选的状态
	 * */
	@SuppressWarnings("unchecked")
	private void setSelectState(int index ) {

		// Besides setting the image, this stores the current page's entities in staffLists for the
		// select-all click. The colleague list is cast to ArrayList, and friends are flattened
		// across groups.
		if (index == 0) {
			ArrayList<StaffEntity> staffList = (ArrayList<StaffEntity>) colleagueFragment
					.getStaffList();
			setCheckboxState(setSelectcountState(staffList,index));

			staffLists = staffList;
		} else {
			List<StaffFriendDto> staffList = friendsFragment.getStaffList();
			ArrayList<StaffEntity> smLists = new ArrayList<StaffEntity>();
			// If the friend list is null, staffLists keeps its previous value and the empty
			// smLists yields an unselected image.
			if (staffList != null) {
				for (int i = 0; i < staffList.size(); i++) {
					for (int j = 0; j < staffList.get(i).getMembers()
							.size(); j++) {
						StaffEntity staffEntity = (StaffEntity) staffList.get(i).getMembers()
								.get(j);
						smLists.add(staffEntity);
					}
				}
				staffLists = smLists;
			}

			setCheckboxState(setSelectcountState(smLists,index));
		}
	}

	/**
	 * Returns true only when at least one entry is counted and all counted entries are flagged; an
	 * empty list gives false. On page 0 only entries with a nonzero courierId count. For example,
	 * colleagues with courierIds 5, 0, 7 and flags 1, 0, 1 give a total of 2 and a selected count
	 * of 2, so the result is true.
	 */
	private boolean setSelectcountState(ArrayList<StaffEntity> staffList,int index) {
		int selectTotalCount = 0;
		int selectCount = 0;
		for (StaffEntity item : staffList) {
			if (index == 0) {
				if (item.getCourierId() != 0) {
					selectTotalCount++;
					if (item.getIsSelect() == 1) {
						selectCount++;
					}
				}
			} else {
				// On the friend page every member counts, whatever its courierId.
				selectTotalCount++;
				if (item.getIsSelect() == 1) {
					selectCount++;
				}
			}
		}
		if (selectTotalCount == 0 || selectTotalCount != selectCount ) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staff_commucation_send:
			//显示重置一下
			setCheckboxState(false);
			if(mSelectedSet.size() ==0)
			{
				// With no recipients, a toast is shown and the screen stays open.
				UIUtils.showToast(getApplicationContext(), "请选择要发送消息的对象", 0);
				return;
			}
			
			messageStaffs.clear();
			// messageStaffs is refilled from the set, so its order follows the HashSet iteration.
			messageStaffs.addAll(mSelectedSet);
			Intent intent = new Intent(StaffMessageActivity.this,
					CommunicationContentActivity.class);
			intent.putExtra("communication_messenger_list",(Serializable)messageStaffs);
			// Title and content go along only when non-empty, so a first send carries just the
			// recipients.
			if(!TextUtils.isEmpty(mTitle)){
				intent.putExtra("staff_communication_title", mTitle);
			}
			if(!TextUtils.isEmpty(mContent)){
				intent.putExtra("staff_communication_content", mContent);
			}
			startActivityForResult(intent, 318);
			break;
		case R.id.staff_message_staff:
			 // Any exception during the bulk toggle is logged and swallowed, and the adapter
			 // refresh at the end is then skipped.
			 try {
				 //获得当前的状态
				 setSelectState(selectIndex);
				 isChecked = setSelectcountState(staffLists, selectIndex);
				// If the page is not fully selected, every entry with a uuid is selected;
				// otherwise every such entry is cleared. On the colleague page this covers entries
				// whose courierId is 0, which the state check did not count.
				if (!isChecked) {// 全部改为选中状态1
					if (selectIndex == 0) {
						List<StaffEntity> colleage = colleagueFragment.getStaffList();
						if (colleage != null) {
							for (int k = 0; k < colleage.size(); k++) {
								StaffEntity item = colleage.get(k);
								if (item != null
										&& !TextUtils.isEmpty(item.getUuid())) {
										item.setIsSelect(1);
										// addRecipients also adds the entry to mSelectedSet and
										// refreshes the count; page 1 makes it rescan the friend
										// groups for the same uuid.
										addRecipients(item,1);
								}
							}
						}
					} else {
						List<StaffFriendDto> friends = friendsFragment.getStaffList();
						if (friends != null) {
							for (int i = 0; i < friends.size(); i++) {
								for (int j = 0; j < friends.get(i).getMembers()
										.size(); j++) {
									StaffEntity staffEntity = (StaffEntity) friends.get(i).getMembers().get(j);
									if ( staffEntity != null
											&& !TextUtils.isEmpty(staffEntity
													.getUuid())) {
											staffEntity.setIsSelect(1);
											// Page 2 makes addRecipients rescan the colleague list
											// for the same uuid.
											addRecipients(staffEntity,2);
									}
								}
							}
						}
					}
					mCheckbox
							.setImageResource(R.drawable.ic_quote_filter_checkbox_abnormal);
					isChecked = true;
				} else {
					// 都改为未选中状态0
					if (selectIndex == 0) {
						List<StaffEntity> colleage = colleagueFragment.getStaffList();
						if (colleage != null) {
							for (int k = 0; k < colleage.size(); k++) {
								StaffEntity item = colleage.get(k);
								if (item != null && !TextUtils.isEmpty(item.getUuid())) {
										item.setIsSelect(0);
										// removeRecipients drops the entry from the set; page 1
										// makes it clear the flag on matching friend-group
										// members.
										removeRecipients(item,1);
								}
							}
						}
					} else {
						List<StaffFriendDto> friends = friendsFragment.getStaffList();
						if (friends != null) {
							for (int i = 0; i < friends.size(); i++) {
								for (int j = 0; j < friends.get(i).getMembers().size()
										; j++) {
									StaffEntity staffEntity = (StaffEntity) friends.get(i).getMembers().get(j);
									if (staffEntity!= null && !TextUtils.isEmpty(staffEntity
											.getUuid())) {
										
											staffEntity.setIsSelect(0);
											// Page 2 makes removeRecipients clear the flag on
											// matching colleague entries.
											removeRecipients(staffEntity,2);
									}
								}
							}
						}
					}
					mCheckbox
							.setImageResource(R.drawable.ic_quote_filter_checkbox_normal);
					isChecked = false;
				}
				// Both pages are refreshed because uuid syncing may have changed flags on either
				// one.
				colleagueFragment.notifyDataSetChanged();
				friendsFragment.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
			break;
		}
	}

}
