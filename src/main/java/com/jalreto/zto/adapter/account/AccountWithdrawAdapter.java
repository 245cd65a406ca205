/*
 * Binds withdrawal accounts to rows showing a logo, a title, a masked account number and a mark on
 * the default account. Account type "0" uses the ic_alipay_logo drawable and masks the number as
 * an email when it contains "@", otherwise as a phone number. Any other type is shown as a bank
 * card with a logo loaded from its URL and a card-kind suffix. Whenever masking throws, the error
 * is logged and the raw number is shown.
 */
package com.jalreto.zto.adapter.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.account.WithdrawAccountEntity;
import com.jalreto.zto.common.KtBaseAdapter;
import com.jalreto.zto.common.imagecache.AsynImageLoader;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.UIUtils;

import java.util.List;

/**@description:设置提现账号适配器
 */
public class AccountWithdrawAdapter extends KtBaseAdapter<WithdrawAccountEntity> {

	
	
	public AccountWithdrawAdapter(List<WithdrawAccountEntity> arr, Context con) {
		super(arr, con);
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final WithdrawAccountEntity entity = arr.get(position);
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.account_num_withdraw_item, null);
			vh.accountTv = (TextView) convertView.findViewById(R.id.tv_withdraw_account);
			vh.accountNumTv = (TextView) convertView.findViewById(R.id.tv_withdraw_account_num);
			vh.logoIv = (ImageView) convertView.findViewById(R.id.iv_account_logo);
			vh.selectIv = (ImageView) convertView.findViewById(R.id.iv_select_tag);
			// loadImg runs once per newly inflated row, not on every bind.
			AsynImageLoader.getInstance().loadImg();
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// Flag 1 shows the select tag and any other value hides it; setting both ways keeps
		// recycled rows from showing a stale tag.
		if(entity.getDefaultAccountFlag() == 1){
			vh.selectIv.setVisibility(View.VISIBLE);
		}else{
			vh.selectIv.setVisibility(View.GONE);
		}
		String showNo = "";
		String accountNo = entity.getAccountNo();
		// The type is compared as the string "0"; every other value takes the bank-card branch.
		if(entity.getAccountType().equals("0")){
			vh.logoIv.setImageResource(R.drawable.ic_alipay_logo);
			vh.accountTv.setText("支付宝账号");
			
			if(accountNo.contains("@")){
				try {
					showNo = UIUtils.hideEmail(accountNo);
					
				} catch (Exception e) {
					LogUtil.e("AccountWithdrawAdapter",e.getMessage());
					showNo = accountNo;
				}
			}else {
				try {
					showNo = UIUtils.hidePhoneNumber(accountNo);
					
				} catch (Exception e) {
					LogUtil.e("AccountWithdrawAdapter",e.getMessage());
					showNo = accountNo;
				}
			}
			
		}else{
			
			// An empty or null logo URL falls back to ic_zto_head, so a recycled row never keeps
			// the previous bank's logo.
			if(!TextUtils.isEmpty(entity.getBankLogoImg())){
				AsynImageLoader.getInstance().showImg(entity.getBankLogoImg(),vh.logoIv);
			}else {
				vh.logoIv.setImageResource(R.drawable.ic_zto_head);
			}
			
			try {
				showNo = UIUtils.hideBankNumber(accountNo);
				// bankType 1 appends the savings-card label and any other value the credit-card
				// label.
				if(entity.getBankType() == 1){
					showNo += "储蓄卡";
				}else{
					showNo += "信用卡";
				}
			} catch (Exception e) {
				LogUtil.e("AccountWithdrawAdapter",e.getMessage());
				// If masking throws, the raw number is shown without any card-kind suffix.
				showNo = accountNo;
			}
			vh.accountTv.setText(entity.getBankName());
		}
		vh.accountNumTv.setText(showNo);
		
		
		return convertView;
	}

	class ViewHolder{
		TextView accountTv;
		TextView accountNumTv;
		ImageView logoIv;
		ImageView selectIv;
	}
}
