/*
 * Shows sign-in entries, each with an avatar, a name-and-company line, a consecutive sign-in count
 * and a ranking, the last two drawn in set colours through MyUtils.setTextAndColor. An empty or
 * null avatar gets a default drawable. Any other avatar value is handed to AsynImageLoader to show
 * in the row's circular image view. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.SignInEntity;
import com.jalreto.zto.common.imagecache.AsynImageLoader;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.view.CircleImageView;

import java.util.List;

public class PersionalSignInAdapter extends BaseAdapter{
	private Context context;
    private LayoutInflater inflater;
    public List<SignInEntity> arr;
    private final String TAG = PersionalSignInAdapter.class.getSimpleName();
    
    public PersionalSignInAdapter(  List<SignInEntity> arr, Context context) {
    	this.arr = arr;
    	this.context = context;
    	inflater = LayoutInflater.from(context);
	}
    
    @Override
    public int getCount(){
    	return arr.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh;
    	SignInEntity entity = arr.get(position);
    	if(convertView == null){
    		vh = new ViewHolder();
    		convertView = inflater.inflate(R.layout.persional_sign_in_item, null);
    		vh.infoTv    = (TextView)convertView.findViewById(R.id.tv_info       );
    		vh.signInTv  = (TextView)convertView.findViewById(R.id.tv_sign_in    );
    		vh.rankTv    = (TextView)convertView.findViewById(R.id.tv_rank       );
    		vh.headImgv  = (CircleImageView)convertView.findViewById(R.id.imgv_head       );
    		// Called once per newly inflated row, not on recycled ones.
    		AsynImageLoader.getInstance().loadImg();
    		convertView.setTag(vh);
    	} else {
    		vh = (ViewHolder)convertView.getTag();
    	}
    	/**加载头像*/
    	if (arr.get(position).getAvatar() == null||"".equals(arr.get(position).getAvatar())) {
    		// Setting the default also clears any image left behind by a recycled row.
    		vh.headImgv.setImageResource(R.drawable.center_info_logo);
		}else {
			AsynImageLoader.getInstance().showImg(arr.get(position).getAvatar(), vh.headImgv);
		}
    	/**设置个人信息*/
    	String info  = context.getResources().getString(R.string.textview_center_mine);
    	// The format string is filled with the name and then the company, each passed through
    	// MyUtils.resloveNull first.
    	info = String.format(info, MyUtils.resloveNull(entity.getName()),
    			MyUtils.resloveNull(entity.getCompanyName()));
    	vh.infoTv.setText(info);
    	/**设置签到*/
    	MyUtils myUtils = new MyUtils();
    	// The count is joined with "" to make it text. The colour is fully opaque (alpha 255).
    	myUtils.setTextAndColor(context, R.string.textview_continuously_signin, MyUtils.resloveNull(entity.getPunchcardCount()+""), vh.signInTv, Color.argb(255, 21, 168, 220));
    	/**设置排名*/
    	myUtils.setTextAndColor(context, R.string.textview_di_ranking, "" + MyUtils.resloveNull(entity.getPunchcardRanking()+""), vh.rankTv, Color.argb(255, 254, 136, 64));
    	return convertView;
    }
    
    class ViewHolder {
    	TextView infoTv;
    	TextView signInTv;
    	TextView rankTv;
    	CircleImageView headImgv;
    }

}
