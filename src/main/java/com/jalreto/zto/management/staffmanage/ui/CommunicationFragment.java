/*
 * Shows a two-tab screen: a staff list read from the local SQLite store and a news list fetched
 * from the server. onCreateView opens the database and then builds both tabs through initView,
 * which loads staff with quarryStaff and sends the news request, plus a full member request when
 * hasDate finds no department rows; only after that is the loading dialog created. Server replies
 * arrive on mHandler. News replies refresh list1 and are rewritten to the database on
 * MyNewsThread. Member replies are inserted on MyThread, which then posts message 3 to ppHandler
 * so the staff list is re-read. Both threads and onDestroy hold dbLock around database work, and
 * each thread returns early once the database is closed.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.adapter.management.CommunicationNewsAdapter;
import com.jalreto.zto.adapter.management.CommunicationStaffAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.CompanyMembersEntity;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.NewsEntity;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.biz.CommunicationBiz;
import com.jalreto.zto.management.communication.biz.CommunicationListener;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicationGroupSending;
import com.jalreto.zto.management.communication.ui.CommunicationNewsDetail;
import com.jalreto.zto.management.communication.ui.CommunicationScreenActivity;
import com.jalreto.zto.management.communication.ui.CommunicationSearchNewsActivity;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.util.ExportdbUtils;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommunicationFragment extends Fragment implements
		View.OnClickListener, Handler.Callback {
	private LinearLayout staffLL, newsLL;// tab对应的LinearLayout容器
	private View childView;
	private Context con;
	private LayoutInflater myInflater;
	/**
	 * Opened in onCreateView and closed in onDestroy under dbLock; the worker threads and message
	 * 3 check isOpen before using it.
	 */
	private SQLiteDatabase db;
	/**
	 * Shared by onDestroy and both worker threads, so the close cannot run while a thread is
	 * deleting or inserting rows.
	 */
	private final Object dbLock = new Object();
	/**
	 * Set from a 179 reply on the main thread and read afterwards by MyThread.
	 */
	private CompanyMembersEntity members;
	private CommunicationDao dao = new CommunicationDao();
	private CommunicationListener ccListener;
	private User user;
	/**
	 * Built in initView on this fragment as its callback, so its messages reach
	 * handleMessage(Message) below.
	 */
	private Handler ppHandler;
	/**
	 * True while the news tab is selected and false on the staff tab; the tab change listener
	 * keeps it current.
	 */
	private boolean isNews;

	/**
	 * Returns true when the courier has at least one department row. With none, it also empties
	 * the department and staff tables, so the full request that follows starts from an empty
	 * store.
	 */
	public boolean hasDate() {
		Cursor c = dao.queryDeptId(db, user.courierId);
		if (0 != c.getCount()) {
			c.close();
			return true;
		} else {
			dao.deleteAllDate(db, "t_Dept");
			dao.deleteAllDate(db, "t_staff");
			c.close();
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.communication_main, container, false);
		con = getActivity();
		myInflater = LayoutInflater.from(con);
		// The database must be open before initView, because building the staff tab already
		// queries it.
		db = DBUtil.getDB(getActivity(), true);

		initView(v);
		// Runs after initView, so the dialog exists by the time mHandler handles the first reply
		// on the main thread.
		initData();
		initListener();
		return v;
	}

	/**
	 * Stamps every entry with the given type in place; an empty list is left as it is.
	 */
	public void modifyList(ArrayList<NewsEntity> arr, int type) {
		for (int i = 0; i < arr.size(); i++) {
			arr.get(i).setType(type);
		}
	}

	private void initData() {
		loaddialog = ViewCreater.createLoadingDialog(con, "正在请求，请稍候...");
	}

	public void setDialogListen(CommunicationListener ccListener) {
		this.ccListener = ccListener;
	}

	public void exportDBToSdcard() {
		ExportdbUtils exportDB = new ExportdbUtils(db, ConstantUrl.DataDir,
				"dbContent.txt");
		exportDB.exportData();
	}

	/**
	 * Rebuilds list from the database. It clears the list and takes the department id from column
	 * 5 of the last department row for the courier. It then parses column 6 of each staff row in
	 * that department as StaffEntity JSON. For example, department rows A then B give B's id. With
	 * no department rows the list stays empty.
	 */
	public void quarryStaff() {
		list.clear();
		String deptId = null;
		Cursor c = dao.queryDeptId(db, user.courierId);
		if (0 != c.getCount()) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				deptId = c.getString(5);
			}
			c.close();
			c = dao.queryAllStaff(db, deptId);
			if (0 != c.getCount()) {
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String info = c.getString(6);
					StaffEntity entity = (StaffEntity) JsonParser.json2Object(
							info, new TypeToken<StaffEntity>() {
							}.getType());
					list.add(entity);
				}
				c.close();
			} else {
				c.close();
			}

		} else {
			c.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Taking the lock makes the close wait for any worker thread that is inside its database
		// work.
		synchronized (dbLock) {
			DBUtil.closeDB(db);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initListener() {
	}

	/**
	 * Writes every staff member together with its JSON form, then every department. Always returns
	 * true; MyThread calls it while holding dbLock.
	 */
	public boolean insertAll(CompanyMembersEntity members) {
		Iterator iterator = members.getStaff().iterator();
		while (iterator.hasNext()) {
			StaffEntity entity = (StaffEntity) iterator.next();
			String info = JsonParser.object2Json(entity);
			dao.insert(entity, db, info);
		}
		iterator = members.getDept().iterator();
		while (iterator.hasNext()) {
			Department entity = (Department) iterator.next();
			dao.insert(entity, db);
		}
		return true;
	}

	/**
	 * Inserts each entry in order; the value returned is the current isNews tab flag, not a result
	 * of the inserts.
	 */
	public boolean insertNews(ArrayList<NewsEntity> list) {
		for (NewsEntity entity : list) {
			dao.insert(db, entity);
		}
		return isNews;
	}

	/** ************************************staff******************************** */
	private CommunicationStaffAdapter adapter;
	private ArrayList<StaffEntity> list = new ArrayList<StaffEntity>();

	/** *************************************News**************************************** */
	private CommunicationNewsAdapter adapter1;
	private ArrayList<NewsEntity> list1 = new ArrayList<NewsEntity>();
	private int newsType = 0;
	private Dialog loaddialog;

	public void requestNews(int type) {
		newsType = type;
		HashMap<String, String> hs = new HashMap<String, String>();
		// Only the user's IM node is sent, as uuid; the reply comes back to mHandler as 177 on
		// success or 178 on failure.
		hs.put("uuid", user.im.node);
		CommunicationBiz.gedNewsRequest(hs, mHandler);
	}

	public void requestAll() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", user.courierId);
		// Sent with updateTime 0 after hasDate has emptied the tables; a reply arrives as 179
		// carrying a CompanyMembersEntity.
		hs.put("updateTime", "0");
		CommunicationBiz.gedAll(hs, mHandler);
	}

	/**
	 * 装载ChildView容器，生成员工中心和消息中心两个标签卡
	 */

	private void initView(View v) {
		// Set first, so the handler exists before any caller or thread can post to it.
		setPpHandler(new Handler(this));
		// hasDate, quarryStaff and both requests read user, and all of them run later in this
		// method.
		user = SpUtil.getCourierInfo(con);
		/** 生成员工中心标签 **/
		View niTab = LayoutInflater.from(con).inflate(
				R.layout.communication_tab, null);
		TextView niText = (TextView) niTab.findViewById(R.id.tab_label);
		niText.setText("员工中心");

		/** 生成消息中心标签 **/
		View woTab = LayoutInflater.from(con).inflate(
				R.layout.communication_tab, null);
		TextView woText = (TextView) woTab.findViewById(R.id.tab_label);
		woText.setText("消息中心");
		/** TabHost部分 **/
		TabHost tabHost = (TabHost) v.findViewById(R.id.tabhost);
		tabHost.setup(); // 初始化
		/** 为tabHost添加两个标签 **/
		tabHost.addTab(tabHost.newTabSpec("nitab").setIndicator(niTab)
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("wotab").setIndicator(woTab)
				.setContent(R.id.tab2));

		/** 获取两个子界面的LinearLayout容器 **/
		staffLL = (LinearLayout) v.findViewById(R.id.tab1);
		newsLL = (LinearLayout) v.findViewById(R.id.tab2);
		/** 为TabHost的选项卡切换事件添加事件侦听器 **/
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				// The tag nitab is the staff tab; any other tag counts as news.
				if ("nitab".equals(arg0)) {
					setNews(false);
				} else {
					setNews(true);
				}
			}
		});

		/** 装载两个标签页的子界面 **/
		modifyChildView(0);
		// Building the news tab sends the news request, and also the full member request when
		// hasDate finds no rows.
		newsLL.addView(setChildNewsListView());

	}

	/**
	 * 装载内部容器的块
	 * */
	public View setChildListView(List list) {
		childView = myInflater.inflate(R.layout.communication_staff_main, null);
		/** 获取ListView **/
		ListView staffLv = (ListView) childView.findViewById(R.id.lv_info);
		Button sendBtn = (Button) childView.findViewById(R.id.btn_sending);
		EditText searchEt = (EditText) childView.findViewById(R.id.et_search);
		commonBiz biz = new commonBiz();
		biz.setEditText(con, searchEt);
		// Fills list before the adapter is built on it; later refreshes reuse this same list
		// object.
		quarryStaff();
		adapter = new CommunicationStaffAdapter(list, con, db);
		staffLv.setAdapter(adapter);

		sendBtn.setOnClickListener(this);
		return childView;
	}

	public View setChildNewsListView() {
		childView = myInflater.inflate(R.layout.communication_news_list, null);
		ListView newsLv = (ListView) childView.findViewById(R.id.lv_info);
		// Sent before the list is wired, but the reply can only be handled after this main-thread
		// work returns, so adapter1 exists by then.
		requestNews(0);
		if (!hasDate())
			requestAll();
		EditText searchEt = (EditText) childView.findViewById(R.id.et_search);
		searchEt.setFocusable(false);
		searchEt.setFocusableInTouchMode(false); // 点击时不弹出软键盘
		searchEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						con,
						CommunicationSearchNewsActivity.class);     
				con.startActivity(intent);
			}
		});
		adapter1 = new CommunicationNewsAdapter(list1, con);
		newsLv.setAdapter(adapter1);

		newsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The whole news list is passed as JSON, not only the tapped row; the position is
				// not used.
				Intent intent = new Intent(con, CommunicationNewsDetail.class);
				String reslut = JsonParser.object2Json(list1);
				intent.putExtra("list", reslut);
				con.startActivity(intent);

			}
		});
		return childView;
	}

	public void modifyChildView(int type) {
		staffLL.removeAllViews();
		switch (type) {
		case 0:
			// Type 0 rebuilds the staff view from the database; other types add the current
			// childView back.
			childView = setChildListView(list);
			break;
		default:
			break;
		}
		staffLL.addView(childView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sending:
			/** 跳转至群发信息界面 **/
			Intent intent = new Intent(con, CommunicationGroupSending.class);
			// The full list is sent, so a filter chosen with selectStaff does not narrow it.
			String reslut = JsonParser.object2Json(list);
			intent.putExtra("list", reslut);
			con.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/** **************************************标签选择*********************************************** */
	/** **************************************staff******************************************************* */
	public void selectStaff(int staffType) {
		commonBiz biz = new commonBiz();
		// Index 0 shows everything, while 1 and 2 pass list through commonBiz.modifyArr with 1 or
		// 0; list itself is not reassigned here.
		switch (staffType) {
		case 0: /** 全部员工 */
			adapter.setArr(list);
			break;
		case 1: /** 在职员工 */
			adapter.setArr(biz.modifyArr(1, list));
			break;
		case 2: /** 离职员工 */
			adapter.setArr(biz.modifyArr(0, list));
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	/** **************************************news******************************************************* */
	public ArrayList<NewsEntity> modifyArr(int type, ArrayList<NewsEntity> arr) {
		// Keeps the entries whose type equals the argument, in order. For example, types 1, 0, 1
		// with type 1 give the first and third entries.
		ArrayList<NewsEntity> selectArr = new ArrayList<NewsEntity>();
		for (NewsEntity entity : arr) {
			if (entity.getType() == type) {
				selectArr.add(entity);
			}
		}
		return selectArr;

	}

	public void selectNews(int staffType) {
		switch (staffType) {
		case 0: /** 全部信息 */
			// Index 1 keeps type-1 entries and index 2 keeps type-0 entries; an unknown index
			// keeps the shown items but still notifies.
			adapter1.setArr(list1);
			break;
		case 1: /** 已阅 */
			adapter1.setArr(modifyArr(1, list1));
			break;
		case 2: /** 未阅 */
			adapter1.setArr(modifyArr(0, list1));
			break;
		default:
			break;
		}
		adapter1.notifyDataSetChanged();
	}

	/** **************************************Handler******************************************************* */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 177 carries the news JSON string and 179 an already parsed CompanyMembersEntity; 178
			// and 1000 only show a toast.
			case 177:
				String resultNews = (String) msg.obj;
				ArrayList<NewsEntity> newsEntitys = (ArrayList<NewsEntity>) JsonParser
						.json2Object(resultNews,  new TypeToken<ArrayList<NewsEntity>>() {}.getType());
				// Each news reply replaces list1 wholesale. MyNewsThread empties the news table
				// before it writes the new rows, so the table mirrors the latest reply.
				list1.clear();
				list1.addAll(newsEntitys);
				adapter1.setArr(list1);
				adapter1.notifyDataSetChanged();
				// The thread gets its own copy, so later clears of list1 on the main thread cannot
				// change what it writes.
				new MyNewsThread(new ArrayList<NewsEntity>(newsEntitys)).start();
				break;
			case 1000:
				Toast.makeText(con, R.string.request_error, 1000).show();
				break;
			case 178:
				Toast.makeText(con, "获取消息失败", 1000).show();
				break;
			case 179:
				// Stored in the field before the thread starts, so MyThread inserts this reply.
				members = (CompanyMembersEntity) msg.obj;
				new MyThread().start();
				break;
			default:
				break;
			}

			// Runs after every message code, unknown ones included.
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
			}
		}

	};

	@Override
	public boolean handleMessage(Message message) {
		Bundle b = message.getData();
		switch (message.what) {
		case 1:
			// ccListener must have been set through setDialogListen before a message 1 arrives.
			ccListener.setChangeList();
			int selIndex = b.getInt("selIndex");
			int type = b.getInt("type");
			// Type 1 applies the staff filter and any other type applies the news filter; a staff
			// index of 3 or more opens the screening activity.
			if (1 == type) {
				/*
				 * 0 全部 1 在职 2 离职 3 分组 4 筛选
				 */
				if (3 > selIndex) {
					selectStaff(selIndex);
				} else {
					Intent intent = new Intent(con, CommunicationScreenActivity.class);
					con.startActivity(intent);
				}
			} else {
				selectNews(selIndex);
			}
			break;
		case 2:
			requestNews(0);
			break;
		// Posted by MyThread after the members are inserted; the staff list is re-read only while
		// the database is still open.
		case 3:
			if (!db.isOpen())
				break;
			quarryStaff();
			adapter.setArr(list);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	public Handler getPpHandler() {
		return ppHandler;
	}

	public void setPpHandler(Handler ppHandler) {
		this.ppHandler = ppHandler;
	}

	public boolean isNews() {
		return isNews;
	}

	public void setNews(boolean isNews) {
		this.isNews = isNews;
	}

	/**
	 * Replaces the stored news with the given entries off the main thread, skipping the work once
	 * the database is closed.
	 */
	class MyNewsThread extends Thread {
		private final ArrayList<NewsEntity> news;

		MyNewsThread(ArrayList<NewsEntity> news) {
			this.news = news;
		}

		@Override
		public void run() {
			synchronized (dbLock) {
				// The isOpen check skips the work once onDestroy has closed the database.
				if (!db.isOpen())
					return;
				dao.deleteAllNews(db);
				insertNews(news);
			}
		}
	}

	/**
	 * Stores the members from the latest 179 reply, then asks ppHandler to reload the staff list.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			synchronized (dbLock) {
				if (!db.isOpen())
					return;
				insertAll(members);
			}
			// Sent outside the lock, and only after the inserts ran; the early return above skips
			// it.
			ppHandler.sendEmptyMessage(3);
		}
	}
}
