/*
 * Binds each PriceCnEntity to a row showing a zone number and name plus editable first-weight and
 * unit-weight prices. Tapping a price cell makes it focusable, and gaining focus attaches a
 * TextWatcher that stores each edit in the entity and calls PriceListener.setChangeList. Tapping
 * the zone name opens PartitionActivity for productId, and priceType 2 disables both price cells.
 * Watchers are kept in each EditText's tag so clearWatcher can detach them when a row is rebound,
 * and isSelect is a single flag shared by all rows.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.bean.products.PriceCnEntity;
import com.jalreto.zto.products.biz.PriceListener;
import com.jalreto.zto.products.ui.PartitionActivity;
import com.jalreto.zto.util.MyUtils;

import java.util.List;

public class PriceCnAdapter extends BaseAdapter {
	private final String TAG = PriceCnAdapter.class.getSimpleName();
	/**
	 * Public and edited in place, so callers read the entered prices straight from it.
	 */
	public   List<PriceCnEntity> arr;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * productId is sent to PartitionActivity as the extra "id"; priceType 2 makes every row
	 * read-only.
	 */
	private int productId,priceType;
	private PriceListener listener;
	private int isSelect=1;
	
	public PriceCnAdapter(List<PriceCnEntity>arr, Context con,
			int priceType,PriceListener listener, int productId) {
		this.arr = arr;
		this.context = con;
		this.listener = listener;
		this.productId = productId;
		this.priceType = priceType;
		inflater = LayoutInflater.from(con);
	}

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
		ViewHolder vh;
		final PriceCnEntity entity = arr.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.products_price_item_cn,
					null);
			vh.item1Tv = (TextView) convertView.findViewById(R.id.tv_item1);
			vh.item2Tv = (TextView) convertView.findViewById(R.id.tv_item2);
			vh.item3Tv = (EditText)convertView.findViewById(R.id.et_item3);
			vh.item4Tv = (EditText)convertView.findViewById(R.id.et_item4);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		// Replaced on every bind; the intent carries only productId, so each row opens the screen
		// with the same id.
		vh.item2Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PartitionActivity.class);
				intent.putExtra("id", productId);
				context.startActivity(intent);
			}
		});
		// Both branches set the enabled state, so every bound row gets it explicitly.
		switch(priceType){
		case 2://查看
			vh.item3Tv.setEnabled(false);
			vh.item4Tv.setEnabled(false);
			break;
		default:
			vh.item3Tv.setEnabled(true);
			vh.item4Tv.setEnabled(true);
			break;
		}
		WaybillDetailListActivity.setPricePoint(vh.item3Tv, 6);
		WaybillDetailListActivity.setPricePoint(vh.item4Tv, 6);
		// Must run before setText: a watcher left from this cell's previous row would otherwise
		// copy these values into that row's entity.
		clearWatcher(vh.item3Tv);
		clearWatcher(vh.item4Tv);
		vh.item1Tv.setText(entity.destZoneNo);
		vh.item2Tv.setText(entity.destZoneName);
		vh.item3Tv.setText(entity.firstWeightPrice);
		vh.item4Tv.setText(entity.unitWeightPrice);
		
		// Type 1 writes firstWeightPrice, type 2 unitWeightPrice.
		compare(vh.item3Tv, entity, position, 1);
		compare(vh.item4Tv, entity, position, 2);
		return convertView;
	}
	
    /**
     * The cell stays unfocusable until tapped; the tap resets isSelect to 1 and requests focus,
     * which triggers the focus listener below.
     */
    public void compare(final EditText searchEt, final PriceCnEntity entity, final int position, final int type) {
		searchEt.setFocusable(false);
		searchEt.setFocusableInTouchMode(false);
		searchEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelect=1;
				searchEt.setFocusable(true);
				searchEt.setFocusableInTouchMode(true);
				searchEt.requestFocus();  
				searchEt.requestFocusFromTouch(); 
			}
		});
		searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 监听焦点
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus sets isSelect to 2, so the next focus loss is ignored until
				// another tap resets it.
				if(1==isSelect){
					if(hasFocus){// 获得焦点
						isSelect=2;
						// Attaching the watcher here rather than in getView keeps the setText
						// calls made while binding from reaching the entity.
						searchEt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_editview));
						// 调用方法处理
						myEditTextChange(searchEt, entity, position, type);
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchEt, 0);
					}else{
						// Warns on an empty price but still leaves edit mode.
						if(MyUtils.isNull(searchEt.getText().toString())){
							Toast.makeText(context, "价格不能为空", 1000).show();
						}
						searchEt.setBackgroundColor(context.getResources().getColor(R.color.white));
						searchEt.setFocusable(false);
						searchEt.setFocusableInTouchMode(false);
					}
				}
			}
		});
	}
	
	private void clearWatcher(EditText et){
		Object old = et.getTag();
		if(old instanceof TextWatcher){
			et.removeTextChangedListener((TextWatcher) old);
			et.setTag(null);
		}
	}
	
	/**
	 * A previous watcher on the cell is removed first, so repeated focus does not stack watchers.
	 */
	public void myEditTextChange(final EditText searchEt, final PriceCnEntity entity, final int position, final int type){
		clearWatcher(searchEt);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchEt.setTextColor(context.getResources().getColor(R.color.orange));
				// Called on every keystroke, not once per edit.
				listener.setChangeList();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String result="";
				// Text that MyUtils.isNull flags is stored as an empty string.
				if(!MyUtils.isNull(s.toString()))
					result=s.toString();
				switch(type){
				case 1:
					entity.firstWeightPrice=result;
					arr.set(position, entity);
					break;
				case 2:
					entity.unitWeightPrice=result;
					arr.set(position, entity);
					break;
				}
				
			}
		};
		// Kept in the EditText's tag so clearWatcher can find and remove it later.
		searchEt.setTag(watcher);
		searchEt.addTextChangedListener(watcher);
	}
	
	class ViewHolder {
		TextView item1Tv;
		TextView item2Tv;
		EditText item3Tv;
		EditText item4Tv;
	}
}
