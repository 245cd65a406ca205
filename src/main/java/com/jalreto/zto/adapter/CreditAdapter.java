/*
 * Shows credit (points) records as list rows, choosing the row layout by the record's type. Type
 * -1 shows only the end section. Type 2 shows the top summary with the total integral, a text that
 * hides itself when tapped, and an exchange area that hands the integral to OnWithDrawListener.
 * Any other type shows an ordinary item. Name, time and signed count are filled in for every row,
 * whatever its type. setCreditDtoList swaps the list, but the adapter itself never calls
 * notifyDataSetChanged.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.dto.profile.CreditDto;
import com.jalreto.zto.util.UIUtils;

import java.util.List;

public class CreditAdapter extends BaseAdapter{
    private Context mContext;
    private List<CreditDto>creditDtoList;
    private CreditAdapter mAdapter;
    private TextView toastTv;
    private OnWithDrawListener onWithDrawListener;

    public List<CreditDto> getCreditDtoList() {
        return creditDtoList;
    }

    /**
     * Only replaces the reference; rows change once the caller triggers a redraw.
     */
    public void setCreditDtoList(List<CreditDto> creditDtoList) {
        this.creditDtoList = creditDtoList;
    }

    public CreditAdapter(Context mContext, List<CreditDto> creditDtoList, OnWithDrawListener onWithDrawListener){
        this.mContext=mContext;
        this.creditDtoList=creditDtoList;
        this.onWithDrawListener=onWithDrawListener;
    }
    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return creditDtoList.size();
    }

    @Override
    public CreditDto getItem(int position) {
        return creditDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreditDto creditDto=creditDtoList.get(position);
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_credit_item,null);
            viewHolder.nameText= (TextView) convertView.findViewById(R.id.credit_item_name_tv);
            viewHolder.timeText= (TextView) convertView.findViewById(R.id.credit_item_time_tv);
            viewHolder.countText= (TextView) convertView.findViewById(R.id.credit_item_count_tv);
            viewHolder.topLL = (LinearLayout) convertView.findViewById(R.id.ll_my_credit_top);
            viewHolder.exchangeLL = (LinearLayout) convertView.findViewById(R.id.credit_exchange_layout);
            viewHolder.scoreTv = (TextView) convertView.findViewById(R.id.credit_total_tv);
            viewHolder.itemLL = (LinearLayout) convertView.findViewById(R.id.ll_item);
            viewHolder.endLL = (LinearLayout) convertView.findViewById(R.id.ll_my_credit_end);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Sections are shown and hidden on every bind because a recycled view may have shown a
        // record of a different type.
        if(-1 == creditDto.getType()){
            viewHolder.topLL.setVisibility(View.GONE);
            viewHolder.itemLL.setVisibility(View.GONE);
            viewHolder.endLL.setVisibility(View.VISIBLE);
        }else if( 2==creditDto.getType()){
            // Looked up from this row's view at bind time and stored in the shared field. The tap
            // listener hides whichever view the field holds when the tap happens.
            toastTv = (TextView) convertView.findViewById(R.id.credit_toast_tv);
            viewHolder.topLL.setVisibility(View.VISIBLE);
            viewHolder.itemLL.setVisibility(View.GONE);
            viewHolder.endLL.setVisibility(View.GONE);
            viewHolder.scoreTv.setText(""+creditDto.integral);
            toastTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toastTv.setVisibility(View.GONE);
                }
            });
            viewHolder.exchangeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the integral of the record bound here, captured when the listener is
                    // set.
                    onWithDrawListener.onWithdraw(creditDto.integral);
                }
            });
        }else{
            viewHolder.topLL.setVisibility(View.GONE);
            viewHolder.itemLL.setVisibility(View.VISIBLE);
            viewHolder.endLL.setVisibility(View.GONE);
        }

        viewHolder.nameText.setText(creditDto.getName());
        viewHolder.timeText.setText(creditDto.getTime());
        // A negative count makes the text invisible while keeping its space. Otherwise type 0
        // prefixes "+" and any other type "-": a count of 5 shows "+5" for type 0 and "-5" for
        // type 2.
        if(creditDto.getCount()>=0){
            UIUtils.setViewVisibility(viewHolder.countText, View.VISIBLE);
            if(creditDto.getType()==0){
                viewHolder.countText.setText("+"+String.valueOf(creditDto.getCount()));
            }else{
                viewHolder.countText.setText("-"+String.valueOf(creditDto.getCount()));
            }
        }else{
            UIUtils.setViewVisibility(viewHolder.countText,View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView countText;
        TextView toastTv;

        TextView scoreTv;
        LinearLayout itemLL;
        LinearLayout endLL;
        LinearLayout topLL;
        LinearLayout exchangeLL;
    }


    public void setOnWithDrawListener(OnWithDrawListener onWithDrawListener) {
        this.onWithDrawListener = onWithDrawListener;
    }

    /**
     * Called with the record's integral when its exchange area is tapped.
     */
    public interface OnWithDrawListener{
        void onWithdraw(long integral);
    }

}
