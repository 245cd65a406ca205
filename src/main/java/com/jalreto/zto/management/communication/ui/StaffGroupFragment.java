package com.jalreto.zto.management.communication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.dto.GroupDto;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * First pager page. Loads the current user's group message list and reports the total unread count
 * to the host activity.
 */
public class StaffGroupFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    private ListView mListView;
    private StaffGroupChatAdapter mAdapter;
    private List<GroupDto> mGroups = new ArrayList<GroupDto>();
    private StaffContactsActivity mActivity;
    private User user;

    private int mTotalCount = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 312:
                    // A 312 reply replaces mGroups with the returned list and rebuilds the
                    // adapter. The unread marker is updated from the new list.
                    mGroups = (List<GroupDto>) msg.obj;
                    mAdapter = new StaffGroupChatAdapter(mGroups, mActivity);
                    mListView.setAdapter(mAdapter);
                    updateCounter();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_staff_group, null);
        mListView = (ListView) rootView.findViewById(R.id.staff_group_list);
        user =SpUtil.getCourierInfo(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a StaffContactsActivity, or this cast throws. user is set in
        // onCreateView, which runs before this method, so initializeList can read it.
        mActivity = (StaffContactsActivity) getActivity();
        initializeList();
    }

    protected void initializeList() {
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("fromuuid", user.im.node);
        StaffManageBiz.getStaffMessageList(hs, mHandler);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The group is marked read locally before the detail page opens, so the marker hides once
        // the total reaches 0. position indexes mGroups, which is the list the adapter shows.
        mGroups.get(position).setUnread(0);
        mAdapter.notifyDataSetChanged();
        updateCounter();

        Intent intent = new Intent(getActivity(), CommunicationShowContentAcitivty.class);
        intent.putExtra("staff_group_fragment_communication", mGroups.get(position));
        startActivity(intent);
    }

    /**
     * Sum of unread counts over all groups. An empty list gives 0 and hides the marker.
     */
    protected void updateCounter() {
        mTotalCount = 0;
        for (GroupDto group : mGroups) {
            mTotalCount += group.getUnread();
        }

        mActivity.setGroupCount(mTotalCount);
    }

}
