/*
 * Shows rows that each hold two alternate panels. The first is visible and the second hidden until
 * the phone icon is tapped, which swaps them. The icon in the second panel swaps them back. The
 * row count comes from the itemViews array, which is sized once from the list at construction.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyListAdapter extends BaseAdapter {
	 	
	    private ArrayList<HashMap<String, String>> arr;
	    private List<Info> mlistInfo = new ArrayList();
	    private LayoutInflater inflater;
	    private Context context;
	    
	    View[] itemViews;

		public MyListAdapter(List<Info> mlistInfo, Context context) {
			this.context = context;
			this.mlistInfo = mlistInfo;
			// Only the length of this array is used. It fixes the row count to the list size at
			// construction time.
			itemViews = new View[mlistInfo.size()];
            inflater = LayoutInflater.from(context);
        }

	    @Override
	    public int getCount() {  
	        // Items added to mlistInfo after construction are not counted. The list grows only if
	        // a new adapter is made.
	        return itemViews.length;  
	    }  
	    	          
	    @Override
	    public Object getItem(int position) {  
	        return mlistInfo.get(position);  
	    }  
	    @Override
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
	 @Override  
	   public View getView(int position, View convertView, ViewGroup parent) {  
		  ViewHolder vh ;
	        if (convertView == null) {  
	        	vh = new ViewHolder();
	        	convertView = inflater.inflate(R.layout.mylist_test_item, null);
	            vh.testll = (LinearLayout)convertView.findViewById(R.id.ll_mylist);
	            vh.testDownll = (LinearLayout)convertView.findViewById(R.id.ll_mylist_down);
	            vh.iv_tel = (ImageView)convertView.findViewById(R.id.iv_tel);
	            vh.telDownImgv = (ImageView)convertView.findViewById(R.id.iv_tel_down);
	            convertView.setTag(vh);
	        } else {  
	            vh = (ViewHolder)convertView.getTag();
	        } 
	        for(int i = 0; i < mlistInfo.size(); i++){
        		Info info = mlistInfo.get(i);
        	}
	        // Every bind resets the row to the collapsed state. A recycled row that was expanded
	        // for another position shows collapsed, and expansion is not kept per item.
	        vh.testll.setVisibility(View.VISIBLE);
	        vh.testDownll.setVisibility(View.GONE);
	        // A final copy lets the anonymous click listeners below reach this row's holder.
	        final ViewHolder holder = vh;
	        (vh.iv_tel).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Collapses the first panel and shows the second within the same row only.
					holder.testll.setVisibility(View.GONE);
		            holder.testDownll.setVisibility(View.VISIBLE);
				}
	        	
	        });
	        
	        (vh.telDownImgv).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Restores the default layout that getView also applies on each bind.
					holder.testll.setVisibility(View.VISIBLE);
		            holder.testDownll.setVisibility(View.GONE);
				}
	        	
	        });

	        return convertView;
	   }
	   
	    class ViewHolder {
	    	LinearLayout testll;
	        LinearLayout testDownll;
	        ImageView iv_tel;
	        ImageView iv_local;
	        ImageView iv_read;
	        ImageView iv_say;
	        ImageView telDownImgv;
	        TextView tv_tel;
	        TextView tv_discribe;
	        TextView tv_userNm;
	    }    
	
	
}
