/*
 * Binds each WeightSectionEntity in the inherited list to one row with a cumulative marker, a
 * packing-type label and four text items. getView inflates the row layout only when no view is
 * offered for reuse and keeps its child views in a ViewHolder set as the row's tag. It then
 * rewrites every view from the item at position, so a recycled row keeps nothing from its earlier
 * item.
 */
package com.jalreto.zto.adapter.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.products.WeightSectionEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.util.MyUtils;

import java.util.List;

public class WeightAdapter extends KtBaseAdapter<WeightSectionEntity> {

    public WeightAdapter(List<WeightSectionEntity> arr, Context con) {
        super(arr, con);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        if (convertView == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.products_weight_section_item, null);

            vh.cumulativeIv = (ImageView) convertView.findViewById(R.id.iv_cumulative);
            vh.typeTv = (TextView) convertView.findViewById(R.id.tv_goods_type);
            vh.item1Tv = (TextView) convertView.findViewById(R.id.tv_item1);
            vh.item2Tv = (TextView) convertView.findViewById(R.id.tv_item2);
            vh.item3Tv = (TextView) convertView.findViewById(R.id.tv_item3);
            vh.item4Tv = (TextView) convertView.findViewById(R.id.tv_item4);

            convertView.setTag(vh);
        } else {
            // A reused row already carries the ViewHolder set when it was inflated, so the child
            // views are not looked up again.
            vh = (ViewHolder) convertView.getTag();
        }

        if (arr.get(position).cumulative) {
            vh.cumulativeIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout when the item is not
            // cumulative.
            vh.cumulativeIv.setVisibility(View.INVISIBLE);
        }

        // Stays empty when packIng is none of DOC, WPX or PAK, null included, because each check
        // calls equals on the constant rather than on packIng.
        String type = "";

        if ("DOC".equals(arr.get(position).packIng)) {
            type = context.getResources().getString(R.string.textview_products_classification_document);
        }

        if ("WPX".equals(arr.get(position).packIng)) {
            type = context.getResources().getString(R.string.textview_products_classification_goods);
        }

        if ("PAK".equals(arr.get(position).packIng)) {
            type = context.getResources().getString(R.string.textview_products_classification_pak);
        }

        vh.typeTv.setText(type);

        boolean isFirstWeight;

        // Compares against the localized resource text, so segmentTypeTxt must match that string
        // in the current language exactly; a null segmentTypeTxt gives false.
        if (context.getResources().getString(R.string.textview_products_type_weight).equals(arr.get(position).segmentTypeTxt)) {
            isFirstWeight = true;
        } else {
            isFirstWeight = false;
        }

        MyUtils utiles = new MyUtils();

        utiles.initText(context, vh.item1Tv, R.string.textview_products_first_weight, arr.get(position).lstWeight);

        // Built by plain concatenation: a minWeight of 1 and a maxWeight of 30 give "1~30".
        String range = arr.get(position).minWeight + "~" + arr.get(position).maxWeight;

        utiles.initText(context, vh.item2Tv, R.string.textview_products_Range, range);

        // Only the label resource for item 3 depends on isFirstWeight; the value shown is
        // unitWeight in both branches.
        if (isFirstWeight) {
            utiles.initText(context, vh.item3Tv, R.string.textview_products_continued_heavy, arr.get(position).unitWeight);
        } else {
            utiles.initText(context, vh.item3Tv, R.string.textview_products_unit_weight, arr.get(position).unitWeight);
        }

        vh.item4Tv.setText(arr.get(position).segmentTypeTxt);


        return convertView;
    }

    class ViewHolder {

        ImageView cumulativeIv;
        TextView typeTv;
        TextView item1Tv;
        TextView item2Tv;
        TextView item3Tv;
        TextView item4Tv;
    }
}
