/*
 * Binds each PrizeEntity to a notice row with a logo, a prize name and description, a masked
 * messenger name and phone, and a month and day. Child views are looked up once per inflated row
 * and kept in a ViewHolder tag. Each call then resets every field from the item at position,
 * clearing or defaulting the views whose data is missing so reused rows show nothing stale.
 */
package com.jalreto.zto.adapter.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.redpacket.PrizeEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.common.imagecache.AsynImageLoader;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;

import java.util.List;

public class PrizeNoticeAdapter extends KtBaseAdapter<PrizeEntity> {
    private static final String TAG = PrizeNoticeAdapter.class.getSimpleName();

    public PrizeNoticeAdapter(List<PrizeEntity> arr, Context con) {
        super(arr, con);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.red_packet_prize_notice_item, null);

            vh.logoIv = (ImageView) convertView.findViewById(R.id.iv_prize_logo);

            vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            vh.desTv = (TextView) convertView.findViewById(R.id.tv_description);
            vh.messengerTv = (TextView) convertView.findViewById(R.id.tv_messenger_name);
            vh.phoneTv = (TextView) convertView.findViewById(R.id.tv_messenger_phone);
            vh.monthTv = (TextView) convertView.findViewById(R.id.tv_month);
            vh.dayTv = (TextView) convertView.findViewById(R.id.tv_day);

            // Called only when a new row is inflated, not when an existing one is reused.
            AsynImageLoader.getInstance().loadImg();

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Without an image URL the default drawable is set, which replaces any logo left from the
        // row's previous item.
        if (!TextUtils.isEmpty(arr.get(position).imageUrl)) {
            AsynImageLoader.getInstance().showImg(arr.get(position).imageUrl, vh.logoIv);
        } else {
            vh.logoIv.setImageResource(R.drawable.ic_zto_head);
        }

        String name = arr.get(position).messengerName;
        // Cleared first so that an empty name leaves the view blank instead of keeping an earlier
        // row's text.
        vh.messengerTv.setText("");

        if (!TextUtils.isEmpty(name)) {
            // Keeps the first character and appends two asterisks whatever the length, so "Abcd"
            // becomes "A**".
            name = name.substring(0, 1) + "**";
            vh.messengerTv.setText(name);
        }

        String phone = arr.get(position).messengerPhone;
        vh.phoneTv.setText("");

        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, hiding indexes 3 to
            // 6. "12345678901" becomes "123****8901", and the nine-character "123456789" becomes
            // "123****89". Values of 8 characters or fewer are only logged, and the view stays
            // empty.
            if (phone.length() > 8) {
                try {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                    vh.phoneTv.setText(phone);
                } catch (Exception e) {
                    // A failure while masking is only logged, and the phone view is left
                    // empty.
                    LogUtil.i(TAG, "phone 数据错误");
                }
            } else {
                LogUtil.i(TAG, "phone 数据错误");
            }
        }

        vh.nameTv.setText(MyUtils.resloveNull(arr.get(position).name));
        vh.desTv.setText(MyUtils.resloveNull(arr.get(position).description));
        vh.monthTv.setText(MyUtils.resloveNull(arr.get(position).month));
        vh.dayTv.setText(MyUtils.resloveNull(arr.get(position).day));

        return convertView;
    }

    class ViewHolder {
        ImageView logoIv;

        TextView nameTv;
        TextView desTv;
        TextView messengerTv;
        TextView phoneTv;
        TextView monthTv;
        TextView dayTv;
    }
}
