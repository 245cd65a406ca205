/*
 * Shows an editable list of hawb entries; each row has a weight field, a scanned code and two
 * icons, one for cancel and one for scan. Typing a weight writes it straight into the backing
 * entity. The whole list then goes to the DynamicPwd listener, and the total in a caller-supplied
 * TextView is recomputed. Icon taps reach the same listener as a type code plus the row position.
 * setDialogListen has to be called before any edit or tap, since those paths call the listener
 * without a check.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.WaybillDetailListActivity;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.util.MyUtils;

import java.util.ArrayList;

public class WaybillDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HawbEntity> arr;
	private Context context;
	/**
	 * Static, so every instance of this adapter shares it; whichever setDialogListen call ran
	 * last, on any instance, sets the listener all of them use.
	 */
	private static DynamicPwd dynamicPwd;
	/**
	 * A view owned by the caller; initTotalWeight overwrites its text with the sum of all weights.
	 */
	private TextView totalWeightTv;

    public WaybillDetailAdapter(ArrayList<HawbEntity> arr, Context con, TextView weightTv) {
        this.arr = arr;
        context = con;
        totalWeightTv = weightTv;
        inflater = LayoutInflater.from(con);
    }

    @Override
	public int getCount() {
		return arr.size();
	}

	public ArrayList<HawbEntity> getArr() {
		return arr;
	}

	public void setArr(ArrayList<HawbEntity> arr) {
		// Swapping the list does not by itself refresh the rows or the total.
		this.arr = arr;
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.waybill_weight_item, null);
			vh.weightEd = (EditText) convertView.findViewById(R.id.ed_waybill_weight);
			vh.scanResultEd = (TextView) convertView.findViewById(R.id.ed_waybill_code);
			vh.cancleImgv = (ImageView) convertView.findViewById(R.id.imgv_waybill_item_cancle);
			vh.barCodeImgv = (ImageView) convertView.findViewById(R.id.imgv_waybill_item_scanf);

			// Runs only when a row is inflated, not each time a recycled view is rebound.
			WaybillDetailListActivity.setPricePoint(vh.weightEd, 4);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Detach the watcher of the row this view showed before, so it does not write into that row
		if (vh.weightWatcher != null) {
			vh.weightEd.removeTextChangedListener(vh.weightWatcher);
		}

		// setText runs while no watcher is attached, so loading the stored weight neither writes
		// back to the list nor calls the listener.
		vh.weightEd.setText("" + arr.get(position).hawbWeight);
		// When MyUtils.isNull flags the id, the field is cleared so it does not keep the previous
		// row's code.
		if(MyUtils.isNull(arr.get(position).hawbId)) {
			vh.scanResultEd.setText("");
		} else {
			vh.scanResultEd.setText(arr.get(position).hawbId);
		}

		final ViewHolder holder = vh;
		vh.weightWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String weight = holder.weightEd.getText().toString();
				// When MyUtils.isNull flags the text, it is treated as "0", so clearing the field
				// sets the entity's weight to 0.
				if(MyUtils.isNull(weight)) {
					weight = "0";
				}
				// Writes into the entity at the position captured when this row was bound.
				arr.get(position).hawbWeight = Float.parseFloat(weight);
				dynamicPwd.changeHawbs(arr);
                initTotalWeight();
			}
		};
		vh.weightEd.addTextChangedListener(vh.weightWatcher);

		vh.cancleImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 stands for the cancel icon and 1 for the scan icon. The listener also
				// gets the row position to act on.
				dynamicPwd.setStateOnclick(0, position);
			}
		});
		vh.barCodeImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dynamicPwd.setStateOnclick(1, position);
			}
		});

		return convertView;
	}

	public void setDialogListen(DynamicPwd dynamicPwd) {
		WaybillDetailAdapter.dynamicPwd = dynamicPwd;
	}

	public interface DynamicPwd {
		void setStateOnclick(int type, int Position);
		void changeHawbs(ArrayList<HawbEntity> hawbs);
	}

    public void initTotalWeight() {
        // Sums hawbWeight over every entry. With an empty list the view shows "0.0", since "" + a
        // float zero gives that text.
        float totalWeight = 0;
        for(int i=0; i<arr.size(); i++) {
            totalWeight += arr.get(i).hawbWeight;
        }
        totalWeightTv.setText("" + totalWeight);
    }

	class ViewHolder {
		EditText weightEd;
		LinearLayout testll;
		LinearLayout testDownll;
		TextView kgTv;
		TextView scanResultEd;
		ImageView cancleImgv;
		ImageView barCodeImgv;
		TextWatcher weightWatcher;
	}

}
