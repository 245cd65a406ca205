/*
 * Shows each Reward as a row with its cash amount and valid date. The red_packet_list_item layout
 * is inflated only when no view is offered for reuse, and the two text views are cached in a
 * ViewHolder kept as the row's tag.
 */
package com.jalreto.zto.adapter.redpacket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.redpacket.Reward;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

public class AllRedPacketAdapter extends KtBaseAdapter<Reward> {
    private static final String TAG = AllRedPacketAdapter.class.getSimpleName();

    public AllRedPacketAdapter(List<Reward> arr, Context con) {
        super(arr, con);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.red_packet_list_item, null);

            vh.cashTv = (TextView) convertView.findViewById(R.id.tv_cash);
            vh.validDateTv = (TextView) convertView.findViewById(R.id.tv_valid_date);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // Appending "" turns the value into a String, so a number is shown as text and is not
        // taken as a resource id by setText; if the field is a null reference the text reads
        // "null".
        vh.cashTv.setText(arr.get(position).cash + "");
        vh.validDateTv.setText(arr.get(position).validDate + "");

        return convertView;
    }

    class ViewHolder {
        TextView idTv;
        TextView cashTv;
        TextView validDateTv;
    }
}
