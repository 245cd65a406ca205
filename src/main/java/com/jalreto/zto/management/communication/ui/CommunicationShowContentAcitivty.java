package com.jalreto.zto.management.communication.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.dto.GroupDetailDto;
import com.jalreto.zto.dto.GroupDto;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯沟通内容页面
 */
public class CommunicationShowContentAcitivty extends BaseActivity {

	private TextView tv_title;
	private TextView tv_content;
	private GridView gv_accept;
	private GroupDto groupDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_show_content);
		initView();
		initData();

	}

	private void initView() {
		setBackViewVisibility(View.VISIBLE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_accept = (GridView) findViewById(R.id.gv_accept);
	}

	/**
	 * Reads the GroupDto that StaffGroupFragment puts under this key. Without it, no request is
	 * sent and the page stays empty.
	 */
	private void initData() {
		groupDto = (GroupDto) getIntent().getSerializableExtra(
				"staff_group_fragment_communication");
		if (groupDto != null) {
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("autoId", groupDto.getAutoId());
			// The request pairs the entry's autoId with the current courier's IM node as uuid.
			hs.put("uuid",
					SpUtil.getCourierInfo(CommunicationShowContentAcitivty.this).im.node);
			StaffManageBiz.getStaffMessageDetail(hs, mHandler);

			// With an empty sender name, the title keeps its default.
			if (!TextUtils.isEmpty(groupDto.getFromName())) {
				setTitleText(groupDto.getFromName());
			}

		}

	}

	/*
	 * 处理返回的消息详情：标题、内容和接收人列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 314 is handled; its obj is read as a GroupDetailDto.
			case 314:
				GroupDetailDto detailDto = (GroupDetailDto) msg.obj;
				if (detailDto != null) {
					tv_title.setText(detailDto.getTitle());
					tv_content.setText(detailDto.getMessage());
					List<GroupDetailDto.receiver> receives = detailDto.getData();
					// The receiver grid is built only when at least one receiver is returned. With
					// none, the grid is left without an adapter.
					if (receives.size() != 0) {
						MessageDetailAdapter adapter = new MessageDetailAdapter(
								receives, CommunicationShowContentAcitivty.this);
						gv_accept.setAdapter(adapter);
						MyUtils.setListViewHeightBasedOnChildren(gv_accept, 4,
								true);
					}
				}
				break;

			default:
				break;
			}
		}
	};

}
