package com.jalreto.zto.management.communication.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.management.CommunicationNewsAdapter;
import com.jalreto.zto.bean.management.NewsEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.commonBiz;
import com.jalreto.zto.management.staffmanage.ui.TestActivity;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

/**
 * Search screen over news rows in the local database. Results are rebuilt on every text change,
 * and the popup opened from the right icon filters them by type.
 */
public class CommunicationSearchNewsActivity extends BaseKtActivity<Entity> implements Handler.Callback{
	private ArrayList<NewsEntity> arr = new ArrayList<NewsEntity>();
	private ArrayList<NewsEntity> selectArr = new ArrayList<NewsEntity>();
	private ListView lv;
	private EditText searchEt;
	private CommunicationNewsAdapter adapter;
	private Context con;
	private CommunicationDao dao = new CommunicationDao();
	private Handler ppHandler;
	private PopupWindow ppWd;
	
	
	public void initview() {
		View view = inflater.inflate(R.layout.communication_search_result, null);
		baseViewLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		initLeftView();
		initTitleView(1, R.string.textview_management_title_staff_communication);
		initRightView(0, R.drawable.ic_more_btn);
		
		con = this;
		ppHandler = new Handler(this);
		db = DBUtil.getDB(this, true);
		
		lv = (ListView) findViewById(R.id.lv_info);
		
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.setFocusable(true);	
		searchEt.setFocusableInTouchMode(true);	
		searchEt.requestFocus();		
		
		
		searchEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // The list is cleared first so rows from the previous keyword never remain. Empty text
            // leaves an empty list. A new adapter over arr is set on every change, so any popup
            // filter shown earlier is replaced by the unfiltered results.
            public void afterTextChanged(Editable s) {
            	
            	arr.clear();
        		selectArr.clear();
        		String search = s.toString();
        		if(!MyUtils.isNull(search)){
        			searchResult(search);
        		}
        		
        		adapter = new CommunicationNewsAdapter(arr, con);
        		lv.setAdapter(adapter);
            	
            }
        });

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                return false;
            }
         });	
		
		
	}
	
	public void searchResult(String keyword){
		String title, time, message ;
		int type;
		String name = "";
		
		// Columns are read by position: 1 title, 2 time, 3 message, 4 type, 5 name. Column 0 is
		// not read. Changing the column order of the query breaks this mapping.
		Cursor c = dao.queryNewsByName(db, keyword);
		if (c.getCount() != 0) {
			for(int i=0; i<c.getCount(); i++){
				c.moveToPosition(i);
				NewsEntity entity = new NewsEntity();
				title = c.getString(1);
				time = c.getString(2);
				message = c.getString(3);
				type = c.getInt(4);
				name = c.getString(5);
				
				entity.setTitle(title);
				entity.setTime(time);
				entity.setMessage(message);
				entity.setType(type);
				entity.setName(name);
				
				arr.add(entity);
			}
		}
		c.close();
	}
	
	public void initData() {
		
	}

	public void initListener() {
		returnLL.setOnClickListener(this);
		rightIv.setOnClickListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(con, CommunicationNewsDetail.class);
				String reslut ;
				// If a popup filter has selected entries, the detail screen receives the filtered
				// list. Otherwise it receives all results.
				if(selectArr.size() != 0){
					reslut = JsonParser.object2Json(selectArr);
				}else{
					reslut = JsonParser.object2Json(arr);
				}
				
				intent.putExtra("list", reslut);
				con.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Type 2 keeps every entry. Any other type keeps only entries whose type is equal to it.
	 * selectArr is cleared and refilled, so every call returns the same list object.
	 */
	public ArrayList<NewsEntity> modifyArr(int type, ArrayList<NewsEntity> arr){
		selectArr.clear();
		if(2 == type){
			selectArr.addAll(arr);
		}else{
			for(NewsEntity entity : arr){
				if(entity.getType() == type){
					selectArr.add(entity);
				}
				
			}
		}		
		return selectArr;		
	}
	/**
	 * Maps the popup index to a type: 0 to all entries, 1 to type 1, 2 to type 0. Other indices
	 * leave the adapter list unchanged, but the adapter is still notified.
	 */
	public void selectNews(int staffType){
		
		switch (staffType) {
		case 0:
			adapter.setArr(modifyArr(2, arr));
			break;
		case 1:
			adapter.setArr(modifyArr(1, arr));
			break;
		case 2:
			adapter.setArr(modifyArr(0, arr));
			break;
		default:
			break;
		}		
		adapter.notifyDataSetChanged();
	}
	
	
	public void toNextActivity(int deptId){
		Intent intent;
		intent = new Intent(this, CommunicationScreenResultActivity.class);
		intent.putExtra("deptId", deptId);
		startActivity(intent);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.iv_right:
			TestActivity staff = new TestActivity();
			// The popup reports the chosen index back through ppHandler, which leads to
			// handleMessage.
			ppWd = staff.initPopuWindow2(con, commonBiz.getNewsListDate(),ppHandler,2);
			ppWd.showAsDropDown(rightIv, 0, -3);				
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// ppWd is assigned only in onClick, so messages are expected only after the popup has been
		// shown.
		ppWd.dismiss();
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			int staffType = data.getInt("selIndex");
			selectNews(staffType);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
