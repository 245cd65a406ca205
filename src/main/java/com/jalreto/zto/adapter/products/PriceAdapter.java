/*
 * Binds each PriceDetailEntity to a row with a weight-segment label and six price cells. Four
 * cells are editable (strike, cost, promotion and upcoming price) and two are read-only (public
 * and gross). getView fills the cells, shows those listed in itemIds and arms each editable cell
 * through compare. A tap makes a cell focusable, and gaining focus attaches a TextWatcher through
 * myEditTextChange that writes each edit back into the entity and calls
 * PriceListener.setChangeList. Each cell's current watcher is kept in that EditText's tag so
 * clearWatcher can detach it on rebind, and the isSelect flag is a single field shared by every
 * row.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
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
import com.jalreto.zto.bean.products.PriceDetailEntity;
import com.jalreto.zto.products.biz.PriceListener;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

public class PriceAdapter extends BaseAdapter {
	private final String TAG=PriceAdapter.class.getSimpleName();
	/**
	 * Edits are written into these entities in place, so getArr returns the edited prices.
	 */
	private ArrayList<PriceDetailEntity>arr;
	/**
	 * Indices 0 to 5 of the price cells to make visible; getView ignores any other value.
	 */
	private ArrayList<Integer> itemIds;
	private Context context;
	private LayoutInflater inflater;
	private PriceListener listener;
	/**
	 * 1 lets focus changes be handled, 2 once a cell has gained focus; one value serves every cell
	 * in the list.
	 */
	private int isSelect=1;

	public ArrayList<PriceDetailEntity> getArr() {
		return arr;
	}
	public void setArr(ArrayList<PriceDetailEntity> arr) {
		this.arr = arr;
	}
	public PriceAdapter(ArrayList<PriceDetailEntity>arr, Context con, PriceListener listener, ArrayList<Integer> itemIds){
		this.arr=arr;
		this.context=con;
		this.listener=listener;
		this.itemIds=itemIds;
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
		// Fetched here so the listeners bound below capture this row's entity and position, not
		// those of whatever row the recycled view showed before.
		final PriceDetailEntity entity=arr.get(position);
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.products_price_detail_child_item, null);
			vh.item1Tv=(TextView)convertView.findViewById(R.id.tv_item1);
			vh.item1Et=(EditText)convertView.findViewById(R.id.et_item1);
			vh.item2Et=(TextView)convertView.findViewById(R.id.tv_item2);
			vh.item3Et=(EditText)convertView.findViewById(R.id.et_item3);
			vh.item4Et=(TextView)convertView.findViewById(R.id.tv_item4);
			vh.item5Et=(EditText)convertView.findViewById(R.id.et_item5);
			vh.item6Et=(EditText)convertView.findViewById(R.id.et_item6);
			convertView.setTag(vh);
		} else 
			vh = (ViewHolder)convertView.getTag();
		// The label depends on the end of segmentType: ending "001" with firstWeight "-1" and
		// unitWeight "0.5" gives "续重0.5", and with firstWeight "1" gives "首重1"; an ending of "010"
		// shows unitWeight alone; any other ending leaves the label empty.
		String result="";
		if(entity.segmentType.endsWith("001")){//首重
			if("-1".equals(entity.firstWeight)){//续重
				result="续重"+entity.unitWeight;
			}else{
				result="首重"+entity.firstWeight;
			}
		}else if(entity.segmentType.endsWith("010")){
			result=entity.unitWeight;
		}else if(entity.segmentType.endsWith("100")){//按公斤
			result="每公斤"+entity.unitWeight;
		}
		vh.item1Tv.setText(result);
		// Watchers are detached before setText, otherwise filling this row would fire a watcher
		// left on a recycled cell and write these values into its previous row's entity.
		clearWatcher(vh.item1Et);
		clearWatcher(vh.item3Et);
		clearWatcher(vh.item5Et);
		clearWatcher(vh.item6Et);
		vh.item1Et.setText(entity.strikePrice);
		vh.item2Et.setText(entity.publicPrice);
		vh.item3Et.setText(entity.costPrice);
		vh.item4Et.setText(entity.grossPrice);
		vh.item5Et.setText(entity.promotionPrice);
		vh.item6Et.setText(entity.upcomingPrice);
		// This loop only makes listed cells visible; cells not listed keep whatever visibility
		// they already have.
		int size=itemIds.size();
		for(int i=0;i<size;i++){
			switch (itemIds.get(i)) {
			case 0:
				vh.item1Et.setVisibility(View.VISIBLE);
				break;
			case 1:
				vh.item2Et.setVisibility(View.VISIBLE);
				break;
			case 2:
				vh.item3Et.setVisibility(View.VISIBLE);
				break;
			case 3:
				vh.item4Et.setVisibility(View.VISIBLE);
				break;
			case 4:
				vh.item5Et.setVisibility(View.VISIBLE);
				break;
			case 5:
				vh.item6Et.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		WaybillDetailListActivity.setPricePoint(vh.item1Et, 6);
		WaybillDetailListActivity.setPricePoint(vh.item3Et, 6);
		WaybillDetailListActivity.setPricePoint(vh.item5Et, 6);
		WaybillDetailListActivity.setPricePoint(vh.item6Et, 6);
		vh.item1Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		vh.item2Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		vh.item3Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		vh.item4Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		vh.item5Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		vh.item6Et.setTextColor(context.getResources().getColor(R.color.greyblack));
		// The type code picks the entity field the watcher writes: 1 strike, 3 cost, 5 promotion,
		// 6 upcoming price.
		compare(vh.item1Et, entity, position, 1);
		compare(vh.item3Et, entity, position, 3);
		compare(vh.item5Et, entity, position, 5);
		compare(vh.item6Et, entity, position, 6);
		
		
		
		return convertView;
	}

	/**
	 * The cell stays unfocusable until tapped, so binding or scrolling cannot open the keyboard;
	 * the tap resets isSelect to 1 and requests focus, which runs the focus listener.
	 */
	public void compare(final EditText searchEt, final PriceDetailEntity entity, final int position, final int type) {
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
				// Gaining focus sets isSelect to 2, so a following focus loss skips both branches
				// until another tap resets it to 1.
				if(1==isSelect){
					if(hasFocus){// 获得焦点
						isSelect=2;
						// The watcher is attached only after focus is gained, so text set while
						// binding never reaches the entity or the listener.
						searchEt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_editview));
						// 调用方法处理
						myEditTextChange(searchEt, entity, position, type);
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchEt, 0);
					}else{
						// An empty price only raises a warning; the cell still leaves edit mode
						// and the entity keeps whatever the watcher stored.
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
	
	/**
	 * Any earlier watcher on this cell is removed first, so repeated focus never leaves two
	 * watchers reporting for one cell.
	 */
	public void myEditTextChange(final EditText searchEt, final PriceDetailEntity entity, final int position, final int type){
		clearWatcher(searchEt);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each keystroke: the edited text turns orange and the listener is told
				// the list changed.
				searchEt.setTextColor(context.getResources().getColor(R.color.orange));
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
					entity.strikePrice=result;
					// entity is the object arr already holds at position, so this set puts the
					// same edited object back.
					arr.set(position, entity);
					break;
				case 3:
					entity.costPrice=result;
					arr.set(position, entity);
					break;
				case 5:
					entity.promotionPrice=result;
					arr.set(position, entity);
					break;
				case 6:
					entity.upcomingPrice=result;
					arr.set(position, entity);
					break;
				}
				
			}
		};
		// The watcher goes in the EditText's own tag; the row view's tag holds the ViewHolder.
		searchEt.setTag(watcher);
		searchEt.addTextChangedListener(watcher);
	}

	/**
	 * Only a TextWatcher found in the tag is removed; any other tag value is left as it is.
	 */
	private void clearWatcher(EditText et) {
		Object old = et.getTag();
		if (old instanceof TextWatcher) {
			et.removeTextChangedListener((TextWatcher) old);
			et.setTag(null);
		}
	}
	
	/**
	 * item2Et and item4Et hold plain TextViews, the others EditTexts.
	 */
	class ViewHolder {
		TextView item1Tv;
		EditText item1Et;
		TextView item2Et;
		EditText item3Et;
		TextView item4Et;
		EditText item5Et;
		EditText item6Et;
	}
}
