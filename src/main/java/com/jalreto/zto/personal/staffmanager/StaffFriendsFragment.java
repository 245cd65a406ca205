/*
 * Loads the signed-in courier's friend list and shows it in an expandable list. Once the host
 * activity is created, requestFriends sends the courier's IM node as "uuid" through
 * StaffManageBiz, which answers on mHandler. Message 320 copies the result into mStaffs, a list
 * the adapter shares, and message 1000 shows an error toast. The host must be a
 * StaffMessageActivity, and the user is read in onAttach, so a request made before attachment does
 * nothing.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.dto.StaffFriendDto;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaffFriendsFragment extends Fragment {

	private ExpandableListView mExpandableListView;
	/**
	 * Created once, on the first non-empty reply, around the mStaffs list itself, so later replies
	 * refill that same list in place and only need a notify.
	 */
	private StaffFriendsAdapter rosterListAdapter;
	private List<StaffFriendDto> mStaffs;
	private static final String TAG = StaffFriendsFragment.class.getSimpleName();
	private StaffMessageActivity mActivity;
	private User user;

	public StaffFriendsFragment() {
		super();
	}

	public void notifyAdpater() {
		if (rosterListAdapter != null) {
			rosterListAdapter.notifyDataSetChanged();
		}
	}

	public void refreshFriends() {
		requestFriends();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the fragment is attached to any other activity.
		mActivity = (StaffMessageActivity) activity;
		user = SpUtil.getCourierInfo(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_contacts, null);
		mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.staff_contacts_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mExpandableListView is already set when the reply reaches
		// the handler.
		requestFriends();
	}

	// 更新好友列表
	public void notifyDataSetChanged() {
		if (rosterListAdapter != null) {
			rosterListAdapter.notifyDataSetChanged();
		}
	}

	public void setStaffList(List<StaffFriendDto> mStaffFriendDtos) {
		mStaffs = mStaffFriendDtos;
	}

	public List<StaffFriendDto> getStaffList() {
		return this.mStaffs != null ? mStaffs : null;
	}

	public void requestFriends() {
		HashMap<String, String> hs = new HashMap<String, String>();
		// Nothing is sent until onAttach has loaded a user; the reply arrives on mHandler.
		if (user != null) {
			LogUtil.i(TAG, user.im.node);
			hs.put("uuid", user.im.node);
			StaffManageBiz.getStaffFriends(hs, mHandler);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 320:
				List<StaffFriendDto> staffsDto = (List<StaffFriendDto>) msg.obj;
				// An empty reply is ignored, which leaves the list already on screen unchanged.
				if (staffsDto.size() != 0) {
					if (mStaffs != null) {
						mStaffs.clear();
					} else {
						mStaffs = new ArrayList<StaffFriendDto>();
					}
					mStaffs.addAll(staffsDto);
					if (rosterListAdapter == null) {
						rosterListAdapter = new StaffFriendsAdapter(mStaffs, mActivity);
						mExpandableListView.setAdapter(rosterListAdapter);
						// Only the first time the adapter is made is the first group opened.
						mExpandableListView.expandGroup(0);
					} else {
						// Re-attaches the adapter when the list view holds a different one, as
						// after a new view has been inflated.
						if (mExpandableListView.getExpandableListAdapter() != rosterListAdapter) {
							mExpandableListView.setAdapter(rosterListAdapter);
						}
						rosterListAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 1000:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.request_error, 1000).show();
				}
				break;
			}
		};
	};

}
