/*
 * Editable list of waybill codes for the OrderDetail screen. Each row shows its 1-based number and
 * an EditText bound to the string at its position. Each edit is written back into the list, the
 * non-empty entries are counted into the counter TextView, and the status label moves from 待取件 to
 * 绑定中 once one code exists. With isWait set, rows are read-only and their cancel and scan icons
 * are hidden. Icon taps go to the static DynamicPwd callback with a state code and position. Focus
 * changes go to the activity's changeState.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.OrderDetail;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderWaybillAdapter extends BaseAdapter{
    private List<String> arr;
    private Context context;
    private LayoutInflater inflater;
    private TextView tv;
    private TextView statusTv;
    private boolean isWait;
    private OrderDetail activity;
    private static final String TAG = OrderWaybillAdapter.class.getSimpleName();
    
    public OrderWaybillAdapter(List<String> arr, Context context, TextView tv, TextView statusTv, boolean isWait){
    	this.arr = arr;
    	this.context = context;
    	this.statusTv = statusTv;
    	this.tv = tv;
    	this.isWait = isWait;
    	inflater = LayoutInflater.from(context);
    	// The context must be an OrderDetail. Any other Context makes this cast throw
    	// ClassCastException.
    	this.activity = (OrderDetail)this.context;
    }
    
    @Override
    public int getCount(){
    	return arr.size();
    }
    
    public List<String> getArr(){
    	return arr;
    }
    
    /**
     * Replaces the backing list without refreshing. Rows show the new list only after
     * notifyDataSetChanged.
     */
    public void setArr(List<String> arr){
    	this.arr = arr;
    }
    
    @Override
    public Object getItem(int position){
    	return arr.get(position);
    }
    
    @Override
    public long getItemId(int position){
    	return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
    	String ht = "";
    	ViewHolder vh;
    	ht = arr.get(position);
    	if(convertView == null){
    		vh = new ViewHolder();
    		convertView = inflater.inflate(R.layout.order_waybill_item, null);
    		vh.idTv = (TextView)convertView.findViewById(R.id.tv_waybill_id);
    		vh.scanResultEd = (EditText)convertView.findViewById(R.id.ed_waybill_code);
    		vh.cancleImgv = (ImageView)convertView.findViewById(R.id.imgv_waybill_item_cancle);
    		vh.barCodeImgv = (ImageView)convertView.findViewById(R.id.imgv_waybill_item_scanf);
    		vh.itemLL = (LinearLayout)convertView.findViewById(R.id.ll_item);
    		
    		convertView.setTag(vh);
    	}
    	else{
    		vh = (ViewHolder)convertView.getTag();
    	}
    	if (isWait){
    		vh.cancleImgv.setVisibility(View.INVISIBLE);
    		vh.barCodeImgv.setVisibility(View.INVISIBLE);
    		vh.scanResultEd.setEnabled(false);
    	}
    	else{
    		vh.cancleImgv.setVisibility(View.VISIBLE);
    		vh.barCodeImgv.setVisibility(View.VISIBLE);
    		vh.scanResultEd.setEnabled(true);
    	}
    	
    	// Numbering is 1-based: position 0 shows "1. ".
    	int pos = position + 1;
    	vh.idTv.setText(pos + ". ");
    	// The previous watcher is removed before setText. Otherwise filling a recycled row would
    	// fire the old watcher and write this row's code into the other row's slot.
    	if (vh.watcher != null){
    		vh.scanResultEd.removeTextChangedListener(vh.watcher);
    	}
    	// Values MyUtils.isNull flags are shown as an empty field.
    	if(MyUtils.isNull(ht)){
    		vh.scanResultEd.setText("");
    	}
    	else {
    		vh.scanResultEd.setText(ht);
		}
    	
    	Log.e(TAG, "是否为待支付:"+isWait);
    	vh.scanResultEd.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					activity.changeState(hasFocus);
			}
    		
    	});
    	
    	vh.watcher = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes the edit back into the shared list. The list passed in must support set,
				// or this throws UnsupportedOperationException.
				arr.set(position, s.toString());
				int num = 0;
				// Counts entries that are not exactly "". For example, ["123", "", "456"] gives 2.
				for (String str : arr){
					if (!"".equals(str)){
						num ++;
					}
				}
				MyUtils mu = new MyUtils();
				mu.initText(context, tv, R.string.order_tv_scanf_num, ""+num);
				
				// Only the exact label 待取件 is changed. Other statuses are left alone, and nothing
				// here reverts it when the count drops back to 0.
				if (num > 0 && "待取件".equals(statusTv.getText().toString())){
				statusTv.setText("绑定中");
				}
			}      
    		
    	};
    	// The watcher is attached after the text is filled in, so the initial fill does not
    	// trigger a write-back.
    	vh.scanResultEd.addTextChangedListener(vh.watcher);
    	vh.cancleImgv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                // dynamicPwd must have been set through setDialogListen before a tap.
                dynamicPwd.setStateOnclick(1, position);				
			}
    		
    	});
    	
    	vh.barCodeImgv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                dynamicPwd.setStateOnclick(0, position);
			}
    		
    	});
    	
    	return convertView;
    }
    
    class ViewHolder{
    	EditText scanResultEd;
    	TextView idTv;
    	TextWatcher watcher;
    	ImageView cancleImgv;
    	ImageView barCodeImgv;
    	LinearLayout itemLL;
    }
    
    // 运单条目按钮的回调
    public interface DynamicPwd {

        // state 为 1 表示取消，0 表示扫描
        public void setStateOnclick(int state, int pos);

		public void changeHawbs(ArrayList<HawbEntity> mArrayList);
    }
    /**
     * Static, so the callback set through any instance is shared by all OrderWaybillAdapter
     * instances.
     */
    private static DynamicPwd dynamicPwd;

    // 设置条目按钮的回调
    public void setDialogListen(DynamicPwd dynamicPwd) {
        OrderWaybillAdapter.dynamicPwd = dynamicPwd;
    }
}
