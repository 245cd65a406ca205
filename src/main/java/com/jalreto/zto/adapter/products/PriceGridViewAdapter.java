/*
 * Shows a list of strings as editable grid cells and reports each edit with its index through
 * ProductsListener.setChangeList. Cells in the first column, where index % columnNum is 0, are
 * disabled. Each holder keeps its current watcher so a recycled cell can drop it before being
 * refilled.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.jalreto.zto.R;
import com.jalreto.zto.products.biz.ProductsListener;

import java.util.ArrayList;

public class PriceGridViewAdapter extends BaseAdapter {
	private final String TAG=PriceGridViewAdapter.class.getSimpleName();
	/**
	 * Never changed here; edits go only to the listener, so this list keeps the strings it was
	 * given.
	 */
	private ArrayList<String>arr;
	private Context context;
	private LayoutInflater inflater;
	private ProductsListener productsListener;
	/**
	 * Must be positive: getView takes the index modulo columnNum, and zero would throw
	 * ArithmeticException.
	 */
	private int columnNum;

	public ArrayList<String> getArr() {
		return arr;
	}
	public void setArr(ArrayList<String> arr) {
		this.arr = arr;
	}
	public PriceGridViewAdapter(ArrayList<String>arr, Context con, ProductsListener productsListener, int columnNum){
		this.arr=arr;
		this.context=con;
		this.productsListener=productsListener;
		this.columnNum=columnNum;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.products_gridview_item, null);
			vh.nameEt=(EditText)convertView.findViewById(R.id.tv_center_info_service);
			convertView.setTag(vh);
		} else 
			vh = (ViewHolder)convertView.getTag();
		// With columnNum 4, for example, indices 0, 4 and 8 are disabled and the rest stay
		// editable.
		int id=index%columnNum;
		if(id==0){
			vh.nameEt.setEnabled(false);
		}else{
			vh.nameEt.setEnabled(true);
		}
		// a recycled cell must not report the new text under its previous index
		if(vh.watcher!=null){
			vh.nameEt.removeTextChangedListener(vh.watcher);
		}
		vh.nameEt.setText(arr.get(index));
		vh.nameEt.setTextColor(context.getResources().getColor(R.color.greyblack));
		// Added after setText so filling the cell reports nothing; the new watcher captures this
		// bind's index.
		vh.watcher=new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The text turns red as soon as an edit begins.
				vh.nameEt.setTextColor(context.getResources().getColor(R.color.red));
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Sends the whole current text with the index after every change.
				productsListener.setChangeList(index, s.toString());
			}
		};
		vh.nameEt.addTextChangedListener(vh.watcher);
		return convertView;
	}
	class ViewHolder {
		EditText nameEt;
		/**
		 * The watcher currently attached to nameEt, kept so the next bind can remove it.
		 */
		TextWatcher watcher;
	}
}
