/*
 * Shows a swipeable list of strings in the base activity's content area, filled with two
 * placeholder entries and bound to a MoveListAdapter. initview inflates move_list into baseViewLL,
 * sets up the left and title views, then creates the adapter. A touch listener calls lv.canClick()
 * on every finger-up and returns false, so the list still handles the gesture itself. The inner
 * MyAdapter renders the same arr with a delete button on each row.
 */
package com.jalreto.zto.activitys;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.adapter.MoveListAdapter;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.view.MySwipeListView;

import java.util.ArrayList;

public class MoveList extends BaseKtActivity<Entity>
{
	private final String TAG = MoveList.class.getSimpleName();
	private MySwipeListView lv;
	private MoveListAdapter adapter;
	@Override
	public void initview()
	{
		context = this;
		View view = inflater.inflate(R.layout.move_list, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_collect_notification);
		lv = (MySwipeListView) this.findViewById(R.id.list);
		
		for (int i = 0; i < 2; i++)
		{
			arr.add("你好");
		}
		
		adapter=new MoveListAdapter(arr, context);
		lv.setAdapter(adapter);
		
		lv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						lv.canClick();
						break;
				}
				return false;
			}
		});
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void initListener()
	{
	}

	@Override
	protected void onBackListener()
	{
		super.onBackListener();
		finish();
	}

	@Override
	protected void onFunctionListener()
	{
		super.onFunctionListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}

	}

	
	
	/**
	 * Created with the activity, so it already exists when initview fills it and passes it to
	 * MoveListAdapter.
	 */
	private ArrayList<String> arr=new ArrayList<String>();
	 class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public Object getItem(int position) {
			return arr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				convertView=View.inflate(context, R.layout.move_list_item, null);
			}
			TextView tv=(TextView) convertView.findViewById(R.id.tv);
			TextView delete=(TextView) convertView.findViewById(R.id.delete);
			
			tv.setText(arr.get(position));
			
			delete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Removes by the position bound to this row; notifyDataSetChanged rebinds the
					// rows so later rows get their new indexes, e.g. ["a","b"] minus row 0 leaves
					// ["b"] at row 0.
					arr.remove(position);
					notifyDataSetChanged();
					lv.turnToNormal();
				}
			});
			
			return convertView;
		}
		 
	 }
}
